/*
 * Shows the font size rows built by loadFontSizeData in a RecyclerView and applies a size when a
 * row's apply control is tapped. Each bound row layout carries its Data as a tag. The shared click
 * listener reads that Data and uses its fragId as an index into the same list, which works because
 * loadFontSizeData sets fragId to the list position. Applying goes through the settings service
 * interface held in Utilities; on success it sets a "restartwizard" preference and sends the
 * wizard back to its main page. The context must be the LiquidWizard activity, as the cast there
 * requires.
 */
package com.galdador.android.liquidwizard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galdador.android.home.R;
import com.galdador.android.utils.L;
import com.android.launcher3.LauncherAppState;

import java.util.ArrayList;

public class FontSizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    String TAG = "FontSizeAdapter";
    private final Context mContext;
    private final int mItemLayout;
    private ArrayList<Data> mData;

    public FontSizeAdapter(Context context, ArrayList<Data> fontSizeData, int itemLayout){
        mContext=context;
        mData=fontSizeData;
        mItemLayout=itemLayout;
    }

    @Override
    public int getItemCount(){
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        VHItem m_VHItem= (VHItem)viewHolder;
        String defaultFSize = Utilities.DefaultFontSize;
        // Marks the row whose title equals Utilities.DefaultFontSize. That field must be non-null
        // here or this call throws.
        m_VHItem.setDefaultItem(defaultFSize.equals(mData.get(i).getTitle()));
        m_VHItem.adeptLayout(null, mData.get(i).getTitle(), mOnApplyClicked);
        m_VHItem.setFontStuff(mData.get(i).getEntryValue());

        final Data item=mData.get(i);
        // The click listener reads a Data from the clicked view's tag, which is set here on the
        // row layout.
        m_VHItem.getItemLayout().setTag(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the item layout
        View v = LayoutInflater.from(parent.getContext()).inflate(mItemLayout, parent, false);
        // create ViewHolder
        return new VHItem(v);
    }

    private final View.OnClickListener mOnApplyClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Data mData = (Data) v.getTag();
            int applyItem = mData.getFragId();
            // Equal titles mean the size is already in use, so only a toast is shown.
            if (Utilities.DefaultFontSize.compareTo(FontSizeAdapter.this.mData.get(applyItem).getTitle()) !=0) {
                setDefaultFontSize(applyItem);
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.currently_use), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void setDefaultFontSize(int position) {
        boolean result = false;
        // With no service yet, this only calls checkSettingService. result stays false, so this
        // tap applies nothing and the user must tap again.
        if (Utilities.mAidlInterface ==null) {
            Utilities.checkSettingService(mContext.getApplicationContext());
            L.d("LiquidWizard", "Service connectting ...");
        } else {
            try {
                result = Utilities.mAidlInterface.setFontSize(mData.get(position).getEntryValue());
            }catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (result) {
            Toast.makeText(mContext, R.string.font_apply_toast, Toast.LENGTH_SHORT).show();
            SharedPreferences sharedPrefs = mContext.getSharedPreferences(LauncherAppState.getSharedPreferencesKey(),
                    Context.MODE_PRIVATE);
            sharedPrefs.edit().putBoolean("restartwizard", true).apply();
            ((LiquidWizard) mContext).switchPage(Settings.MainPage);
        }
    }

}
