/*
 * Shows theme entries in a RecyclerView and asks for confirmation before applying one. A row click
 * stores the tapped item's fragment id in mApplyItem, and getAlertDialog then builds the dialog
 * from mDatas at that index. The current default theme gets a notice with only Cancel, while any
 * other theme gets an OK button that passes the item to setDefaultTheme.
 */
package com.galdador.android.liquidwizard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdador.android.home.R;

import java.util.ArrayList;

/**
 * The theme adapter.
 */
class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final ArrayList<Data> mDatas;
    /**
     * Shared between the click listener and the dialog callbacks; it holds the index of the last
     * tapped theme.
     */
    private int mApplyItem = 0;
    private final int mItemLayout;

    /**
     *  Instantiates theme adapter
     *  to store the data to display
     *
     * @param context the context
     * @param themeDatas the data to display
     * @param itemLayout  the item layout for theme fragment
     */
    public ThemeAdapter(Context context, ArrayList<Data> themeDatas, int itemLayout) {
        mContext = context;
        mDatas = themeDatas;
        mItemLayout = itemLayout;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Ids are row positions, so an item's id changes if the list order changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        VHItem m_VHItem = (VHItem) viewHolder;

        Data themeData = mDatas.get(position);
        m_VHItem.adeptLayout(themeData.getImage(), themeData.getName(), mOnApplyClicked);
        Data item = mDatas.get(position);
        // The apply listener reads this Data back from the clicked view's tag.
        m_VHItem.getItemLayout().setTag(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(mItemLayout, parent, false);
        return new VHItem(v);
    }

    private final View.OnClickListener mOnApplyClicked = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // The fragment id is used as an index into mDatas, so it must match the item's
            // position.
            mApplyItem = ((Data) v.getTag()).getFragId();

            final AlertDialog alertDialog = getAlertDialog(mContext, mContext.getResources().getString(R.string.apply_dialog_theme_title),
                    mContext.getResources().getString(R.string.apply_dialog_theme));
            alertDialog.show();
        }
    };

    // popup dialog here to check whether apply theme
    private AlertDialog getAlertDialog(Context context, String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        alertDialog.setTitle(title);
        // Compares by name against Utilities.DefaultTheme; a match means the theme is already in
        // use.
        if (Utilities.DefaultTheme.compareTo(mDatas.get(mApplyItem).getName()) != 0) {
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // mApplyItem is read when OK is pressed, not when the dialog was built.
                    setDefaultTheme(mDatas.get(mApplyItem));
                }
            });
        } else {
            alertDialog.setMessage(mContext.getResources().getString(R.string.currently_use));
        }

        // no click
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return alertDialog.create();
    }

    private void setDefaultTheme(Data data) {
    }
}
