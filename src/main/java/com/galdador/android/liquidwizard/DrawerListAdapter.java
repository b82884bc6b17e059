/*
 * Feeds the navigation drawer with one row per string in the drawer_menu array, using a normal or
 * highlighted icon from two arrays indexed by position. getView records which holder shows each
 * position in a map, so setCurrentFragmentIndex can restyle the rows on screen without rebinding
 * them, and getItem and getItemId read the same map. A row is highlighted when its position equals
 * Settings.CurrPage at bind time, or when it is passed to setCurrentFragmentIndex. Both icon
 * arrays have five entries, so drawer_menu can have no more items than that.
 */
package com.galdador.android.liquidwizard;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdador.android.home.R;

import java.util.HashMap;

public class DrawerListAdapter extends BaseAdapter {

    /**
     * Highlighted icons, in the same order as drawer_menu.
     */
    private final int[] CurrentIconResID = new int[] {
        R.drawable.ic_wd_home_p, //Launcher
        R.drawable.ic_wd_wpaper_p,//Wallpaper
        R.drawable.ic_wd_fsize_p,    //Font size
        R.drawable.ic_wd_ringtone_p, //Ringtone
        R.drawable.ic_wd_noti_p, //Notification
    };
    
    /**
     * Unselected icons; same indexing as CurrentIconResID.
     */
    private final int[] iconResID = new int[] {
            R.drawable.ic_wd_home_n, //Launcher
            R.drawable.ic_wd_wpaper_n,//Wallpaper
            R.drawable.ic_wd_fsize_n,    //Font size
            R.drawable.ic_wd_ringtone_n, //Ringtone
            R.drawable.ic_wd_noti_n, //Notification
        };

    private final Context mContext;
    private final String[] drawer_menu;
    private final LayoutInflater mInflater;
    /**
     * Maps a position to the holder currently bound to it. getView removes an entry when that
     * holder's view is recycled for another position.
     */
    private HashMap<Integer, ViewHolder> mVHHashMap;

    public DrawerListAdapter(Context context){
        mContext=context;
        drawer_menu = mContext.getResources().getStringArray(R.array.drawer_menu);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mVHHashMap =new HashMap<>();
    }

    @Override
    public int getCount(){
        return drawer_menu.length;
    }

    @Override
    public Object getItem(int position){
        // Returns the row's holder, not menu data. Positions never bound, or whose view was
        // recycled away, give null.
        return mVHHashMap.containsKey(position) ? mVHHashMap.get(position) : null;
    }

    @Override
    public long getItemId(int position){
        return mVHHashMap.containsKey(position) ? mVHHashMap.get(position).mPosition : position;
    }

    public void setCurrentFragmentIndex(int position) {
        // Resets every bound row before highlighting one, so only the chosen row ends up
        // highlighted.
        for(int i=0;i<getCount();i++){
            ViewHolder mVH = (ViewHolder) getItem(i);
            if(mVH!=null){
                mVH.mImage.setImageResource(iconResID[i]);
                mVH.mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.main_font_color));
            }
        }
        ViewHolder selectedHolder =  (ViewHolder) getItem(position);
        if(selectedHolder != null){
            selectedHolder.mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_color));
            selectedHolder.mImage.setImageResource(CurrentIconResID[position]);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder mVH;
        if (convertView==null) {
            mVH = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lw_drawer_list_item, parent, false);
            mVH.mTitle = (TextView) convertView.findViewById(R.id.title);
            mVH.mImage = (ImageView) convertView.findViewById(R.id.imgIcon);
            convertView.setTag(mVH);
        } else {
            // A recycled view's holder is taken from the view's tag; its old position no longer maps to it.
            mVH = (ViewHolder) convertView.getTag();
            // Removes the entry only if it still points at this holder, so a position already
            // rebound to another holder keeps its entry.
            if (mVHHashMap.get(mVH.mPosition) == mVH) {
                mVHHashMap.remove(mVH.mPosition);
            }
        }
        mVH.mPosition = position;
        mVH.mTitle.setText(drawer_menu[position]);
        if (position == Settings.CurrPage) {
            mVH.mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_color));
            mVH.mImage.setImageResource(CurrentIconResID[position]);
        } else {
            mVH.mImage.setImageResource(iconResID[position]);
            mVH.mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.main_font_color));
        }
        mVHHashMap.put(position, mVH);
        return convertView;
    }


    private class ViewHolder{
        public ImageView mImage;
        public int mPosition;
        public TextView  mTitle;
    }

}
