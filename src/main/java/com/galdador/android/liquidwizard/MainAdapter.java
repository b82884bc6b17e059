/*
 * Binds the main page's list of Data entries to VHMainItem rows, each showing an image and a
 * title. A tap reads the Data stored as the tag of the clicked view and asks the hosting
 * LiquidWizard to switch to that entry's page.
 */
package com.galdador.android.liquidwizard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private ArrayList<Data> mData;
    private final Context mContext;
    private final int mItemLayout;
    String TAG = "FontSizeAdapter";

    /**
     * One listener serves all rows; it needs the clicked view to carry the row's Data as its tag
     * and the context to be a LiquidWizard, otherwise the cast throws.
     */
    private final View.OnClickListener mOnApplyClicked = new View.OnClickListener() 
    {
        @Override
        public void onClick(View view) 
        {
            Data data = (Data) view.getTag();
            ((LiquidWizard)mContext).switchPage(data.getFragId());
        }
    };
    
    /**
     * Keeps the list it is given rather than a copy.
     */
    public MainAdapter(Context context, ArrayList<Data> data_set, int item_layout){
        mContext        = context;
        mData       = data_set;
        mItemLayout = item_layout;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they stay stable only while the list keeps its order.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VHMainItem m_VHMain = (VHMainItem)holder;
        m_VHMain.adeptLayout(mData.get(position).getImage(),mData.get(position).getTitle() ,mOnApplyClicked);
        Data item = mData.get(position);
        // Tagged on every bind, so a recycled row always carries the Data of its current position.
        m_VHMain.getItemLayout().setTag(item);
            
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(mItemLayout, parent, false);
        // Every row uses the single layout passed to the constructor; viewType is ignored.
        return new VHMainItem(v);
    }

}
