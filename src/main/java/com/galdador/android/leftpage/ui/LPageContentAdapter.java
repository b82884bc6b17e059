/*
 * Feeds a RecyclerView on a staggered grid: one list of CommonData becomes a fixed header row, one
 * row per item, and a closing end row, or a single empty row when the list is empty. Row kinds are
 * worked out from positions and item categories, and each kind gets its own holder class that does
 * the binding. The adapter also keeps the item popup menu, whose actions persist bookmark or
 * delete flags through the green DAO loader and then remove the row. The constructor resets the
 * static system-row position, and getItemViewType records that position as a side effect.
 */
package com.galdador.android.leftpage.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galdador.android.home.R;
import com.galdador.android.leftpage.Settings;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.leftpage.greendao.CommonData.Category;
import com.galdador.android.utils.AnalyticsTag;
import com.galdador.android.utils.AnalyticsWrapper;
import com.galdador.android.utils.L;
import com.galdador.android.utils.Utils;
import com.android.launcher3.Utilities;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.List;

/**
 * Adapter position p for 1 <= p <= size maps to list index p - 1, because row 0 is always the
 * place holder.
 */
public class LPageContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // The name of the class
    static final String TAG = "LPageContentAdapter";

    // Instance fields
    private PopupWindow mPopupWindow;
    /**
     * Held by reference, so updateContentItem clears and refills the same list object that the
     * caller passed in.
     */
    private List<CommonData> mContentDatas;
    private LPageLayout mLeftPage;
    private LPageGreenDaoLoader mLPageDataLoader;
    /**
     * Set through updatePlaceItem and read when the place holder row is clicked, so it may be null
     * until then.
     */
    private CommonData mCampaignData;
    /**
     * May be null or replaced later through setnativeAdsList, and ad rows are bound only when it
     * holds at least one unique ad.
     */
    private NativeAdsManager mNativeAdsManager;
    private LPageTileTheme mLPageTileTheme;
    private LayoutInflater mInflater;

    /**
     * The three negative ids mark the synthetic rows, and getItemViewType compares ids against
     * them to decide those row types.
     */
    public static final int PLACE_HOLDER_ID = -100;
    public static final int EMPTY_ITEM_ID = -102;
    public static final int END_ITEM_ID = -103;
    /**
     * TYPE_CONTENT and TYPE_AD share one layout and one holder class; they differ only in the type
     * code.
     */
    public static final int TYPE_PLACE_HOLDER = 0;
    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_END = 2;
    public static final int TYPE_CONTENT = 3;
    public static final int TYPE_SCHEDULE = 4;
    public static final int TYPE_WEATHER = 5;
    public static final int TYPE_NEWS_SUMMARY = 6;
    public static final int TYPE_AD = 7;
    public static final int TYPE_SYSTEM = 8;
    public static final int TYPE_FACEBOOK_AD = 9;

    // store the context for easy access
    static Context mContext;

    // store system data's position
    private static int mSystemPosition;

    public LPageContentAdapter(Context context, LPageLayout leftLayout, List<CommonData> contentDatas, NativeAdsManager nativeAdsManager) {
        mLeftPage = leftLayout;
        mContext = context.getApplicationContext();
        mLPageDataLoader = LPageGreenDaoLoader.getInstance(mContext);

        //Init theme
        mLPageTileTheme = new LPageTileTheme();
        // Style code 0 is used when the classic style setting is on and 1 otherwise;
        // updateContentItemTheme applies the same mapping later.
        mLPageTileTheme.init(Settings.isClassicStyleEnable(context)? 0 : 1);

        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // addEmptyItem must run after this assignment, because it reads the list to decide whether
        // row 1 is the empty row.
        mContentDatas = contentDatas;
        addEmptyItem();
        // Static, so it is shared by every adapter instance; -1 means no system row has been seen
        // yet.
        mSystemPosition = -1;
        mNativeAdsManager = nativeAdsManager;
    }

    //region Overridden Stuff

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The default branch comes first in the switch but still catches only types with no case
        // of their own, such as TYPE_EMPTY.
        RecyclerView.ViewHolder viewHolder = null;
        View singleContent;
        switch (viewType) {
            case TYPE_PLACE_HOLDER:
                singleContent = mInflater.inflate(R.layout.lpage_personal_place_holder_layout,
                        parent, false);
                viewHolder = new VHPlaceHolder(singleContent);
                break;
            default:
                singleContent = mInflater.inflate(R.layout.lpage_empty_item,
                        parent, false);
                viewHolder = new VHEmpty(singleContent);
                break;
            case TYPE_END:
                singleContent = mInflater.inflate(R.layout.lpage_end_item_layout,
                        parent, false);
                viewHolder = new VHEndItem(singleContent);
                break;
            case TYPE_CONTENT:
            case TYPE_AD:
                singleContent = mInflater.inflate(R.layout.lpage_content_item,
                        parent, false);
                viewHolder = new VHContent(mContext, singleContent, this);
                break;
            case TYPE_SCHEDULE:
                singleContent = mInflater.inflate(R.layout.lpage_schedule_item,
                        parent, false);
                viewHolder = new VHSchedule(mContext, singleContent, this);
                break;
            case TYPE_WEATHER:
                singleContent = mInflater.inflate(R.layout.lpage_weather_item,
                        parent, false);
                viewHolder = new VHWeather(singleContent, mContext, this);
                break;
            case TYPE_NEWS_SUMMARY:
                singleContent = mInflater.inflate(R.layout.lpage_news_summary_item,
                        parent, false);
                viewHolder = new VHNewsSummary(singleContent, mContext, this);
                break;
            case TYPE_SYSTEM:
                singleContent = mInflater.inflate(R.layout.lpage_system_item,
                        parent, false);
                viewHolder = new VHSystem(singleContent, mContext, this);
                break;
            case TYPE_FACEBOOK_AD:
                // A fixed height of 1 is passed to the ad holder.
                int height = 1;
                singleContent = mInflater.inflate(R.layout.lpage_facebook_ad_content,
                        parent, false);
                viewHolder = new VHFacebookAd(singleContent, mContext, this, height);
                break;

        }
        return viewHolder;
    }

    /**
     * Synthetic rows get their layout params here, while data rows hand the list item at position
     * - 1 to their holder's setLayout.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StaggeredGridLayoutManager.LayoutParams lp;

        Resources resource = mContext.getResources();
        switch (getItemViewType(position)) {
            // Place holder and end rows span every column with a fixed height and a left margin of
            // lpage_padding, so they sit across the whole grid.
            case TYPE_PLACE_HOLDER: { //For place holder item
                int paddingHolder = resource.getDimensionPixelSize(R.dimen.lpage_padding);
                int sizeHolder = resource.getDimensionPixelSize(R.dimen.personal_margin_top_size);
                lp = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, sizeHolder);
                lp.setFullSpan(true);
                lp.setMargins(paddingHolder, 0, 0, 0); //left, top, right, bottom
                holder.itemView.setLayoutParams(lp);
            }
            break;
            case TYPE_EMPTY: { //For empty item
                // The empty row fills the parent in both directions, so its message takes up the
                // whole visible page.
                lp = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT);
                lp.setFullSpan(true);
                lp.setMargins(0, 0, 0, 0); //left, top, right, bottom
                holder.itemView.setLayoutParams(lp);

                ((VHEmpty) holder).setLayout();
            }
            break;
            case TYPE_END: { //For end item
                int paddingEnd = resource.getDimensionPixelSize(R.dimen.lpage_padding);
                int sizeEnd = resource.getDimensionPixelSize(R.dimen.tile_end_item_size);
                lp = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, sizeEnd);
                lp.setFullSpan(true);
                lp.setMargins(paddingEnd, 0, 0, 0); //left, top, right, bottom
                holder.itemView.setLayoutParams(lp);
            }
            break;
            case TYPE_CONTENT:
            case TYPE_AD:
                ((VHContent) holder).setLayout(mContentDatas.get(position - 1));
                break;
            case TYPE_SCHEDULE:
                ((VHSchedule) holder).setLayout(mContentDatas.get(position - 1));
                break;
            case TYPE_WEATHER:
                ((VHWeather) holder).setLayout(mContentDatas.get(position - 1));
                break;
            case TYPE_NEWS_SUMMARY:
                ((VHNewsSummary) holder).setLayout(mContentDatas.get(position - 1));
                break;
            case TYPE_SYSTEM:
                ((VHSystem) holder).setLayout(mContentDatas.get(position - 1));
                break;
            case TYPE_FACEBOOK_AD:
                Log.d("AdDebug", "TYPE_FACEBOOK_AD  mNativeAdsList = " + mNativeAdsManager );

                // An ad row is left unbound when there is no manager or it holds no ads, so the
                // inflated view keeps its default content.
                if(mNativeAdsManager != null && mNativeAdsManager.getUniqueNativeAdCount() > 0){
                    Log.d("AdDebug", "TYPE_FACEBOOK_AD2  mNativeAdsList position = " + position );

                    // A new ad is taken from the manager on every bind, so a recycled or rebound
                    // row can show a different ad than before.
                    NativeAd currentAd = mNativeAdsManager.nextNativeAd();

                    ((VHFacebookAd) holder).setLayout(mContentDatas.get(position - 1), currentAd);
                }
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // Checked in order: position 0 is the place holder; the last position is the end row only
        // when there is data; with no data the remaining row is the empty row; otherwise the
        // item's own data id is used. For 3 items the count is 5, so position 4 gives END_ITEM_ID
        // and position 2 gives the id of list item 1.
        return position == 0 ? PLACE_HOLDER_ID : position == getItemCount() - 1 && mContentDatas.size() > 0 ? END_ITEM_ID : mContentDatas.size() < 1 ? EMPTY_ITEM_ID : mContentDatas.get(position - 1).getDataID();
    }

    @Override
    public int getItemCount() {
        // Header plus rows plus end row: 3 items give 1 + 3 + 1 = 5, while an empty list gives 1 +
        // 1 + 0 = 2, the header and the empty row.
        return  1 + (mContentDatas.size() < 1 ? 1 : mContentDatas.size()) + (mContentDatas.size() < 1 ? 0 : 1); // If there is no data, show empty item
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Type is derived from the id, so a data item whose getDataID equals one of the negative
        // marker ids would be read as that synthetic row.
        if (getItemId(position) == PLACE_HOLDER_ID) {
            type = TYPE_PLACE_HOLDER;
        } else if (getItemId(position) == END_ITEM_ID) {
            type = TYPE_END;
        } else if (getItemId(position) == EMPTY_ITEM_ID) {
            type = TYPE_EMPTY;
        } else {
            // Calendar and Schedule share the schedule holder, and any category without its own
            // case falls through to TYPE_CONTENT.
            Category category = Category.findByName(mContentDatas.get(position - 1).getCategory());
            switch (category) {
                case Calendar:
                case Schedule:
                    type = TYPE_SCHEDULE;
                    break;
                case WeatherView:
                    type = TYPE_WEATHER;
                    break;
                case NewSummary:
                    type = TYPE_NEWS_SUMMARY;
                    break;
                case Ad:
                    type = TYPE_AD;
                    break;
                case System:
                    // Records where the system row sits so removeSystemItem can find it later; the
                    // value goes stale if rows shift and the type is not asked for again.
                    mSystemPosition = position;
                    type = TYPE_SYSTEM;
                    break;
                case FacebookAD:
                    type = TYPE_FACEBOOK_AD;
                    break;
                default:
                    type = TYPE_CONTENT;
                    break;
            }
        }
        return type;
    }

    //endregion

    //region ------ Methods

    public void updateContentItem(List<CommonData> contentData) {
        // A null argument leaves the adapter unchanged; a non-null empty list shows the empty row.
        if (contentData != null) {
            // The removal is announced before the list is cleared, because getItemCount must still
            // reflect the old size. With 3 old items it removes 4 rows starting at position 1,
            // leaving only the place holder.
            notifyItemRangeRemoved(1, getItemCount() - 1);
            mContentDatas.clear();
            mContentDatas.addAll(contentData);
            // For empty item
            if (mContentDatas.size() > 0) {
                // Here the count already reflects the new list, so 2 new items insert 3 rows, the
                // two items and the end row.
                notifyItemRangeInserted(1, getItemCount() - 1);
            } else {
                // For an empty result, only the empty row is inserted at position 1.
                notifyItemRangeInserted(1, 1);
            }
            // After a full replace, the view returns to the top so the first new item is visible.
            mLeftPage.scrollContentViewToTop();
        }
    }

    public void setnativeAdsList(NativeAdsManager manager) {
        mNativeAdsManager = manager;
    }

    /**
     * Does nothing when the list is empty, since only data rows are restyled.
     */
    public void updateContentItemTheme() {
        if (mContentDatas != null && mContentDatas.size() > 0) {
            int style = Settings.isClassicStyleEnable(mContext)? 0 : 1;
            mLPageTileTheme.setStyle(style);
            // Only data rows from 1 to size are rebound; the place holder and end rows keep their
            // look.
            notifyItemRangeChanged(1, mContentDatas.size());
        }
    }

    /**
     * Only row 0 is rebound; the stored data is read when the place holder is clicked.
     */
    public void updatePlaceItem(CommonData data) {
        mCampaignData = data;
        notifyItemChanged(0);
    }

    /**
     * removePosition is an adapter position, hence the minus one when indexing the list.
     */
    public void removeItem(int removePosition) {
        mContentDatas.remove(removePosition - 1);
        notifyItemRemoved(removePosition);
        // For empty item
        addEmptyItem();
    }

    public void removeSystemItem(){
        // The stored position is checked against the current count and type first, because rows
        // may have moved since it was recorded.
        if(mSystemPosition != -1 && mSystemPosition < getItemCount() && getItemViewType(mSystemPosition) == TYPE_SYSTEM){
            CommonData data = mContentDatas.get(mSystemPosition - 1);
            data.setBookmarked(false);
            // if content wall is not bookmark, delete system
            if (mLeftPage.getMenuSelected() != R.id.nav_bookmark) {
                // Outside the bookmark menu a removal marks the item deleted; inside it the item
                // is only unbookmarked, and the matching analytics event is written.
                data.setDeleted(true);
                AnalyticsWrapper.writeEvent(data, new AnalyticsTag(AnalyticsTag.tContentWall, AnalyticsTag.aDelete));
            } else {
                AnalyticsWrapper.writeEvent(data, new AnalyticsTag(AnalyticsTag.tContentWall, AnalyticsTag.aUnBookMark));
            }
            // The flag changes are persisted before the row is dropped from the list.
            mLPageDataLoader.updateBookmark( data);
            removeItem(mSystemPosition);
            Log.d(TAG, "remove SystemItem success");
        }
    }

    public void addEmptyItem() {
        // Rebinds row 1 only when there is no data, which is the case where row 1 is the empty
        // row.
        if (mContentDatas == null || mContentDatas.size() < 1) {
            notifyItemChanged(1);
        }
    }

    /**
     * The reference is cleared after dismiss, so a repeated call does nothing.
     */
    public void removeMenu() {
        if (mPopupWindow != null) {
            L.d(TAG, "removeMenu  mPopupWindow=" + mPopupWindow.toString());
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * position is the adapter position of the item's row and is passed to removeItem; -1 turns the
     * remove action into a no-op.
     */
    public void showMenu(final CommonData data, View anchorView, final int position, boolean isSupportBookmark) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.lpage_menu_layout, null, false);
        // The final true makes the popup focusable; the window is kept in mPopupWindow so
        // removeMenu and getPopupWindow can reach it.
        mPopupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        TextView bookmark = (TextView) popupView.findViewById(R.id.lpage_popup_menu_bookmark);
        // Before Marshmallow the popup is also given outside touch and a plain white background
        // drawable.
        if(!Utilities.ATLEAST_MARSHMALLOW){
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        // Bookmarking saves the flag but keeps the row in place, unlike remove.
        bookmark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                data.setBookmarked(true);
                mLPageDataLoader.updateBookmark(data);
                Toast.makeText(mContext, R.string.leftpage_action_bookmark, Toast.LENGTH_SHORT).show();
                AnalyticsWrapper.writeEvent(data, new AnalyticsTag(AnalyticsTag.tContentWall, AnalyticsTag.aBookMark));
                mPopupWindow.dismiss();
            }
        });

        TextView remove = (TextView) popupView.findViewById(R.id.lpage_popup_menu_remove);
        remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same flag rules as removeSystemItem: delete outside the bookmark menu,
                // unbookmark inside it, persist, then remove the row.
                if (position != -1) {
                    data.setBookmarked(false);
                    // if content wall is not bookmark, delete the item
                    if (mLeftPage.getMenuSelected() != R.id.nav_bookmark) {
                        data.setDeleted(true);
                        AnalyticsWrapper.writeEvent(data, new AnalyticsTag(AnalyticsTag.tContentWall, AnalyticsTag.aDelete));
                    } else {
                        AnalyticsWrapper.writeEvent(data, new AnalyticsTag(AnalyticsTag.tContentWall, AnalyticsTag.aUnBookMark));
                    }
                    mLPageDataLoader.updateBookmark(data);
                    removeItem(position);
                    mPopupWindow.dismiss();
                }
            }
        });

        // do not show bookmark menu if bookmark is not supported
        if (!isSupportBookmark) {
            // The bookmark entry is both disabled and hidden, so the menu shows only the remove
            // entry.
            bookmark.setEnabled(false);
            bookmark.setVisibility(View.GONE);
        }else{
            bookmark.setVisibility(View.VISIBLE);
        }

        // Getting the location of the anchor which is used to show the PopupMenu.
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        mPopupWindow.setElevation(mContext.getResources().getDimensionPixelSize(R.dimen.lpage_menu_elevation));
        // With no gravity, the popup's top-left corner is placed at the anchor's top-left on
        // screen, so the menu covers the anchor.
        mPopupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1]);
        mPopupWindow.setOutsideTouchable(true);
    }
    //endregion

    //region ------ Getters & Setters

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public LPageLayout getLeftPage() {
        return mLeftPage;
    }

    public LPageTileTheme getLPageTileTheme() {
        return mLPageTileTheme;
    }
    //endregion

    //region Class VHPlaceHolder Functions

    public class VHPlaceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The whole row is clickable and opens the campaign link if one is set.
         */
        public VHPlaceHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing until updatePlaceItem has supplied data with a valid action URI.
            if (mCampaignData != null && Utils.isValid(mCampaignData.getActionURI())) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(mCampaignData.getActionURL());
                // The context is the application context, and starting an activity from a
                // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        }
    }
    //endregion

    //region Class VHEndItem Functions

    public class VHEndItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView backButton;

        public VHEndItem(View itemView) {
            super(itemView);
            backButton = (ImageView) itemView.findViewById(R.id.shell_end_item_back_btn);
            backButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The back button on the end row scrolls back to the first row.
            mLeftPage.scrollContentViewToTop();
        }
    }
    //endregion

    //region ------   VHEmpty
        public class VHEmpty extends RecyclerView.ViewHolder {

            TextView mEmptyText;
            TextView mRecommendText;

            public VHEmpty(View itemView) {
                super(itemView);
                mEmptyText = (TextView) itemView.findViewById(R.id.shell_empty_text);
                mRecommendText = (TextView) itemView.findViewById(R.id.shell_recommend_text);
            }

            /**
             * Picks the recommendation text from the selected menu: bookmark gets its own hint,
             * social, news and hot check whether a provider is enabled, and any other menu gets
             * the refresh hint.
             */
            public void setLayout(){
                int menuSelect = mLeftPage.getMenuSelected();
                // Holders are recycled, so a listener left from an earlier bind is cleared before
                // the text is chosen.
                mRecommendText.setOnClickListener(null);
                if (menuSelect == R.id.nav_bookmark) {
                    mRecommendText.setText(R.string.leftpage_recommend_bookmark_news);
                } else if (menuSelect == R.id.nav_social || menuSelect == R.id.nav_news || menuSelect == R.id.nav_hot) {
                    Category category = Category.News;
                    if(menuSelect == R.id.nav_social) {
                        category = Category.Social;
                    }else if(menuSelect == R.id.nav_hot){
                        // For the hot menu, a null category lets hasService accept a provider of
                        // any category.
                        category = null; // All CP content
                    }
                    // check has service
                    if(hasService(category)){
                        mRecommendText.setText(R.string.leftpage_recommend_refresh);
                    }else{
                        // With no enabled provider the text invites the user to pick one and opens
                        // the content settings screen when tapped.
                        mRecommendText.setText(R.string.leftpage_recommend_provider);
                        mRecommendText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClassName(mContext.getPackageName(), LPageSettingsContentActivity.class.getName());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                        });
                    }
                }else{
                    mRecommendText.setText(R.string.leftpage_recommend_refresh);
                }
            }

            // whether an enabled content provider supports the category (null means any)
            private boolean hasService(@Nullable Category category) {
                // check if the providers has be enable.
                Intent intent = new Intent();
                // Every activity that answers this action is a candidate provider, and each is
                // checked in turn.
                intent.setAction("com.galdador.android.ACTION_SETTING_FOR_LEFTPAGE_CONTENT_PROVIDER");
                List<ResolveInfo> resolveInfos =
                        mContext.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER | PackageManager.GET_META_DATA);

                Intent disableIntent = new Intent();
                boolean hasProvider = false;

                for (ResolveInfo resolveInfo : resolveInfos) {

                    // Activities from this package are skipped and never count as a provider.
                    if (resolveInfo.activityInfo.packageName.equals("com.galdador.android.twitter")){
                        continue;
                    }

                    // When settings return an entry, index 0 is the supported category and index 1
                    // is the key checked for enablement.
                    String[] info = Settings.getSettingProviderName(mContext, resolveInfo.activityInfo);
                    // With no entry, the component's intent URI serves as the key instead, and the
                    // provider counts as supporting every category.
                    String scheme = info != null ? info [1] : disableIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name).toUri(0);
                    String supportCategory = info == null ? null : info[0];
                    // A provider matches when either side leaves the category open or the names
                    // are equal, and it counts only if its content is enabled; the first match
                    // ends the loop.
                    if ((category == null || supportCategory == null || category.name().equals(supportCategory))
                            && Settings.isContentEnabled(mContext, scheme)) {
                        hasProvider = true;
                        break;
                    }
                }
                return hasProvider;
            }
        }
    //endregion
}
