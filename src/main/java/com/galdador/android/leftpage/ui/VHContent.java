/*
 * Binds one content-wall tile in a RecyclerView to a CommonData record and handles taps and long
 * presses on it. setLayout uses the record's provider to decide whether the date and author
 * appear. For promotion providers whose additional info holds JSON, it starts a PromotionHandler
 * that cycles the title and major image every three seconds while the left page is shown. A tap
 * opens either the current promotion's URI or the record's action URI. A long press opens a popup
 * menu that bookmarks or removes the tile through the shared greenDAO loader and the adapter. Each
 * setLayout call releases the previous handler and clears the show/hide callback, so recycling the
 * holder resets the rotation.
 */
package com.galdador.android.leftpage.ui;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdador.android.home.R;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.leftpage.greendao.PromotionData;
import com.galdador.android.utils.AnalyticsTag;
import com.galdador.android.utils.AnalyticsWrapper;
import com.galdador.android.utils.L;
import com.galdador.android.utils.Utils;
import com.galdador.android.widget.AvatarImageView;
import com.galdador.android.widget.CacheImageView;
import com.galdador.android.widget.ForeRelativeLayout;
import com.android.launcher3.LauncherAppState;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.Date;

public class VHContent extends RecyclerView.ViewHolder implements
        View.OnClickListener, View.OnLongClickListener {

    static final String TAG = "VHContent";
    private Context mContext;
    private LPageContentAdapter mAdapter;
    private LPageGreenDaoLoader mLPageDataLoader;
    private BitmapVolleyManager mBitmapVolleyManager;
    private LPageTileTheme mLPageTileTheme;
    private PopupWindow mPopupWindow;
    private LPageLayout mLeftPage;

    /**
     * Reused Date object that setLayout updates with each record's major time.
     */
    private Date mDate;

    private ImageView imageLogo;
    private ForeRelativeLayout layoutContainer;
    private AvatarImageView imgAuthor;
    private TextView textTitle, textContent, textAuthor, textTime, textSeparator;
    private CacheImageView imgMajor;
    private CommonData mData;
    /**
     * Tile style that the time view's layout rules currently match. It starts at 1, so a theme
     * style of 1 needs no change on the first bind, while style 0 triggers the rule swap.
     */
    private int mStyle = 1;
    private static final long PROMOTION_DELAY_TIME = 3 * 1000; // 3 seconds
    private LPageLayout.onShowHideCallback mOnShowHideCallback;
    /**
     * Non-null only while the bound record is a promotion with additional info; onClick uses this
     * to choose between promotion and action-URI handling.
     */
    private PromotionHandler promotionHandler;

    public VHContent(Context context, View v, LPageContentAdapter adapter) {
        super(v);
        mContext = context;
        mAdapter = adapter;
        mLPageDataLoader = LPageGreenDaoLoader.getInstance(mContext);
        mBitmapVolleyManager = BitmapVolleyManager.getInstance(context);
        mLPageTileTheme = adapter.getLPageTileTheme();
        // onLongClick replaces this with a new window on every long press.
        mPopupWindow = adapter.getPopupWindow();
        mLeftPage = adapter.getLeftPage();

        mDate = new Date();

        textTitle = (TextView) v.findViewById(R.id.lpage_tile_title);
        textContent = (TextView) v.findViewById(R.id.lpage_tile_content);
        textAuthor = (TextView) v.findViewById(R.id.lpage_tile_author);
        textTime = (TextView) v.findViewById(R.id.lpage_tile_date);
        textSeparator = (TextView) v.findViewById(R.id.lpage_tile_separator);
        imgAuthor = (AvatarImageView) v.findViewById(R.id.lpage_tile_avatar);
        imageLogo = (ImageView) v.findViewById(R.id.lpage_tile_provider_logo);
        layoutContainer = (ForeRelativeLayout) v.findViewById(R.id.lpage_tile_layout);
        imgMajor = (CacheImageView) v.findViewById(R.id.lpage_tile_major_image);

        // The whole item view is the click target, so taps anywhere on the tile reach onClick and
        // onLongClick.
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
    }

    /**
     * Rebinds this holder to data, resetting every view that a recycled holder might still show
     * from its previous record. It creates the PromotionHandler on the calling thread's Looper, so
     * it has to run on the UI thread.
     */
    public void setLayout(CommonData data) {
        boolean bShowDate = true;
        boolean bShowAuthor = true;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textTime.getLayoutParams();
        // The time view's rules are rewritten only when the theme style differs from the last one
        // applied. Style 0 places the time after the provider logo, aligned with the author; any
        // other style pins it to the parent's right edge.
        if (mLPageTileTheme.getStyle() != mStyle) { //layout changed, adjust views
            if (mLPageTileTheme.getStyle() == 0) {
                lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.END_OF, R.id.lpage_tile_provider_logo);
                lp.addRule(RelativeLayout.ALIGN_START, R.id.lpage_tile_author);
            } else {
                lp.removeRule(RelativeLayout.END_OF);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.removeRule(RelativeLayout.ALIGN_START);
            }
            textTime.setLayoutParams(lp);
            mStyle = mLPageTileTheme.getStyle();
        }
        // Stops the previous record's rotation first; otherwise the old handler would keep posting
        // images and titles into views that now show another record.
        if (promotionHandler != null) {
            promotionHandler.release();
            promotionHandler = null;
        }
        mOnShowHideCallback = null;
        mData = data;
        CommonData.Provider provider = CommonData.Provider.findByName(data.getProvider());
        switch (provider) {
            case Tutorial:
                bShowDate = false;
                break;
            case OfflinePromotion:
            case AppPromotion:
                bShowDate = false;
                // Additional info holds a JSON array of PromotionData. If it is empty,
                // promotionHandler stays null and a tap falls through to the action URI.
                if (!TextUtils.isEmpty(mData.getAdditionalInfo())) {
                    Gson gson = new Gson();
                    PromotionData promotionDatas[] = gson.fromJson(mData.getAdditionalInfo(), PromotionData[].class);
                    promotionHandler = new PromotionHandler(textTitle, imgMajor, promotionDatas);
                    // Message 0 shows the first promotion at once, and handleMessage then reposts
                    // itself every PROMOTION_DELAY_TIME.
                    promotionHandler.sendEmptyMessage(0);
                    // On show, any pending message is dropped before a fresh one is sent, so
                    // rotation resumes at once without queueing twice. On hide, pending messages
                    // are dropped and the cycle stops.
                    mOnShowHideCallback = new LPageLayout.onShowHideCallback() {
                        @Override
                        public void onShow() {
                            if (promotionHandler != null){
                                promotionHandler.removeMessages(0);
                                promotionHandler.sendEmptyMessage(0);
                            }
                        }

                        @Override
                        public void onHide() {
                            if (promotionHandler != null){
                                promotionHandler.removeMessages(0);
                            }
                        }
                    };
                    mLeftPage.registerOnShowCallback(mOnShowHideCallback);
                }
                bShowAuthor = false;
                break;
            default:
                break;
        }
        layoutContainer.setBackgroundResource(mLPageTileTheme.getBackgroundResource(provider));

        int logos = mLPageTileTheme.getLogos(provider);
        // A value of -1 from the theme means the provider has no logo. Clearing the drawable keeps
        // a recycled holder from showing the previous tile's logo.
        if (logos != -1) {
            imageLogo.setImageResource(logos);
        } else {
            imageLogo.setImageDrawable(null); // set logo empty
        }

        // A valid major image replaces the content text. The view's current width and height are
        // passed as the bitmap size, and these are zero before the view's first layout pass.
        if (Utils.isValid(data.getMajorImage())) {
            imgMajor.setVisibility(View.VISIBLE);
            textContent.setVisibility(View.GONE);
            mBitmapVolleyManager.loadBitmapStackKeep(data.getMajorImage(), imgMajor, new BitmapConfiguration(imgMajor.getWidth(), imgMajor.getHeight()));
        } else {
            imgMajor.setVisibility(View.GONE);
            if (Utils.isValid(data.getContent())) { // headlines
                textContent.setVisibility(View.VISIBLE);
                textContent.setText(data.getContent());
            } else {
                textContent.setVisibility(View.GONE);
            }
        }

        // Relative time is shown only for a positive timestamp on a provider that shows dates. For
        // example, a post from 90 minutes ago passes 5,400,000 ms to Utils.getTimeDiff.
        if (data.getMajorTime() > 0 && bShowDate) {
            mDate.setTime(data.getMajorTime());
            String sDateDiff = Utils.getTimeDiff(System.currentTimeMillis() - data.getMajorTime(), 2, false);
            textTime.setText(sDateDiff);
        } else {
            textTime.setText("");
        }

        if (Utils.isValid(data.getAuthorIcon()) && bShowAuthor) {
            imgAuthor.setVisibility(View.VISIBLE);
            imgAuthor.setBorderColor(mContext.getResources().getColor(R.color.lpage_tile_default_primary));
            int separatorColor = mLPageTileTheme.getProviderColor(provider);
            // A value of -1 means the provider has no colour, so the separator is hidden.
            // Otherwise the value is a colour resource id that is resolved here.
            if (separatorColor != -1) {
                textSeparator.setVisibility(View.VISIBLE);
                textSeparator.setBackgroundColor(mContext.getResources().getColor(separatorColor));
            }else{
                textSeparator.setVisibility(View.GONE);
            }
            mBitmapVolleyManager.loadBitmapStackKeep(data.getAuthorIcon(), imgAuthor, new BitmapConfiguration(imgAuthor.getWidth(), imgAuthor.getHeight()));
        } else {
            imgAuthor.setVisibility(View.GONE);
            textSeparator.setVisibility(View.GONE);
        }
        if (Utils.isValid(data.getAuthor()) && bShowAuthor) {
            textAuthor.setText(data.getAuthor());
            // setTextColor
            if (mData.getProvider().equals(CommonData.Provider.Separator.name())){
                textAuthor.setTextColor(Color.WHITE);
            } else {
                textAuthor.setTextColor(mContext.getResources().getColor(R.color.lpage_author_text));
            }
        } else {
            textAuthor.setText("");
        }

        // Visibility is reset first because an earlier image-only tile may have hidden the title
        // on this recycled holder.
        textTitle.setVisibility(View.VISIBLE);

        if (Utils.isValid(data.getTitle())) {
            textTitle.setText(data.getTitle());
        } else {
            textTitle.setText("");
            // An image-only tile with no title and no avatar switches to the rounded background
            // and hides the empty title row.
            if (imgAuthor.getVisibility() == View.GONE &&
                    imgMajor.getVisibility() == View.VISIBLE) {
                layoutContainer.setBackgroundResource(R.drawable.bg_lpage_tile_normal_round);
                textTitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (promotionHandler != null) {
            promotionHandler.OnClick();
        } else {
            try {
                Log.d(TAG, " mData.getActionURI() " + mData.getActionURI());
                if (Utils.isValid(mData.getActionURI())) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(mData.getActionURI()));
                    // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
                    // Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(i);
                    AnalyticsWrapper.writeEvent(mData, new AnalyticsTag(AnalyticsTag.tContentWall, AnalyticsTag.aOpen));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.lpage_menu_layout, null, false);

        mPopupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView bookmarkView = (TextView) popupView.findViewById(R.id.lpage_popup_menu_bookmark);

        // Close the window when touched outside
        if (!com.android.launcher3.Utilities.ATLEAST_MARSHMALLOW) {
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(-1));
        }

        bookmarkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Bookmarking saves the flag, shows a toast and closes the menu; the tile stays in
                // the list.
                mData.setBookmarked(true);
                mLPageDataLoader.updateBookmark(mData);
                Toast.makeText(mContext, R.string.leftpage_action_bookmark, Toast.LENGTH_SHORT).show();
                AnalyticsWrapper.writeEvent(mData, new AnalyticsTag(AnalyticsTag.tContentWall, AnalyticsTag.aBookMark));
                mPopupWindow.dismiss();
            }
        });

        TextView removeView = (TextView) popupView.findViewById(R.id.lpage_popup_menu_remove);

        removeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The layout position can be NO_POSITION while the row is being removed or re-laid
                // out; in that case the tap does nothing.
                int position = getLayoutPosition();
                if (position != RecyclerView.NO_POSITION) {
                    mData.setBookmarked(false);

                    // Outside the bookmark view, remove marks the record deleted; inside it,
                    // remove only clears the bookmark. Both paths save through updateBookmark
                    // before the row leaves the adapter.
                    if (mLeftPage.getMenuSelected() != R.id.nav_bookmark) {
                        mData.setDeleted(true);
                        AnalyticsWrapper.writeEvent(mData, new AnalyticsTag(AnalyticsTag.tContentWall, AnalyticsTag.aDelete));
                    } else {
                        AnalyticsWrapper.writeEvent(mData, new AnalyticsTag(AnalyticsTag.tContentWall, AnalyticsTag.aUnBookMark));
                    }

                    mLPageDataLoader.updateBookmark(mData);
                    mAdapter.removeItem(position);
                    mPopupWindow.dismiss();
                    // The tile is gone, so its promotion rotation is stopped as well.
                    if(promotionHandler !=  null) {
                        promotionHandler.release();
                        promotionHandler = null;
                    }
                }
            }
        });

        // An already-bookmarked record hides the bookmark entry, leaving only remove.
        if (mData.isBookmarked()) {
            bookmarkView.setEnabled(false);
            bookmarkView.setVisibility(View.GONE);
        }

        int[] loc_int = new int[2];
        if (imgMajor.getVisibility() == View.VISIBLE) {
            imgMajor.getLocationOnScreen(loc_int);
        } else if (textContent.getVisibility() == View.VISIBLE) {
            textContent.getLocationOnScreen(loc_int);
        } else if (imgAuthor.getVisibility() == View.VISIBLE) {
            imgAuthor.getLocationOnScreen(loc_int);
        } else {
            layoutContainer.getLocationOnScreen(loc_int);
        }

        mPopupWindow.setElevation(mContext.getResources().getDimensionPixelSize(R.dimen.lpage_menu_elevation));
        // The coordinates come from getLocationOnScreen and are used with NO_GRAVITY, so the
        // menu's top-left lands on the chosen view's top-left.
        mPopupWindow.showAtLocation(layoutContainer, Gravity.NO_GRAVITY, loc_int[0], loc_int[1]);
        mPopupWindow.setOutsideTouchable(true);
        return true;
    }

    /**
     * Rotates through an array of promotions using message 0. It holds its views weakly and stops
     * when it is released, when the tile is detached or when the launcher leaves the custom
     * content page.
     */
    class PromotionHandler extends Handler {
        private final WeakReference<TextView> titleView;
        private final WeakReference<CacheImageView> backgroundView;
        private PromotionData[] promotionDatas;
        private int current;

        PromotionHandler(TextView title, CacheImageView background, PromotionData[] promotions) {
            titleView = new WeakReference<TextView>(title);
            backgroundView = new WeakReference<CacheImageView>(background);
            promotionDatas = promotions;
            // Starting at -1 makes the first message advance to index 0.
            current = -1;
        }

        /**
         * Cancels pending rotations and drops the views and data. Any message handled afterwards
         * finds promotionDatas null and returns without posting again.
         */
        public void release(){
            removeMessages(0);
            backgroundView.clear();
            titleView.clear();
            promotionDatas = null;
        }

        @Override
        public void handleMessage(Message msg) {
            if (promotionDatas == null || promotionDatas.length == 0) {
                Log.d(TAG, "promotion data incorrect");
                return;
            }
            // Off the custom content page the cycle ends without posting again; onShow restarts
            // it.
            if (!LauncherAppState.getInstance().getLauncher().isOnCustomContent())
                return;
            // The index wraps around: with three promotions, current goes 0, 1, 2, 0 and so on.
            current = (current + 1) % promotionDatas.length;
            if(backgroundView.get() != null){
                // A detached tile returns before posting again, so its rotation stays stopped
                // until a new message arrives.
                if (layoutContainer.getParent() == null){
                    Log.d(TAG, "VHContent detached, don't do rotation");
                    return;
                }
                mBitmapVolleyManager.loadBitmap(promotionDatas[current].image, backgroundView.get(), new BitmapConfiguration(0, 0), false, false);
            }
            boolean bTitle = Utils.isValid(promotionDatas[current].title);
            if(titleView.get() != null)
                titleView.get().setText(bTitle ? promotionDatas[current].title : "");
            // Posting again keeps the cycle going, so each step in turn schedules the next one.
            sendEmptyMessageDelayed(0, PROMOTION_DELAY_TIME);
        }

        @TargetApi(Build.VERSION_CODES.M)
        public void OnClick(){
            L.t(TAG, "clicked %d promotion", current);
            if (promotionDatas == null || promotionDatas.length == 0) {
                return;
            }
            final String uri = promotionDatas[Math.max(current, 0)].uri;
            if (Utils.isValid(uri)) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(uri));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (com.android.launcher3.Utilities.ATLEAST_MARSHMALLOW){
                    ActivityOptions opts = ActivityOptions.makeClipRevealAnimation(itemView, 0,
                            0, itemView.getWidth(), itemView.getHeight());
                    mContext.startActivity(i, opts.toBundle());
                }else {
                    mContext.startActivity(i);
                }
                AnalyticsWrapper.writeEvent(mData, new AnalyticsTag(AnalyticsTag.tContentWall, AnalyticsTag.aOpen));
                AnalyticsWrapper.writeGoogleScreenViewEvent(AnalyticsTag.tPromotionGoal);
            }
        }
    }
}
