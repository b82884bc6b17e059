/*
 * Runs the launcher's left content page as a drawer layout: a navigation drawer picks a menu, a
 * staggered RecyclerView lists items read from a local greenDAO store, and a header holds the
 * weather title and an optional campaign image. invokeDataFetch starts a fetch through
 * ContentController and stamps mLastUpdateTime. completeDataFetch takes the per-service update
 * counts from a finished fetch and decides whether to reload at once, show a new-message button or
 * post a notification. refreshData queues a DataLoadingTask on the serial AsyncTask executor, and
 * an AREA_* bit mask picks which of weather, content and campaign it reloads. mLockObject guards
 * mHasNewMessage together with the new-message button. onFinishInflate sets up the views, handler
 * and launcher callbacks that the other methods rely on.
 */
package com.galdador.android.leftpage.ui;

import android.Manifest.permission;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.galdador.android.cps.promotion.PromotionForLeftPageService;
import com.galdador.android.cps.promotion.gcm.LPageGcmListenerService;
import com.galdador.android.cps.weatherprovider.services.WeatherForLeftPageService;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.home.R;
import com.galdador.android.leftpage.Definition;
import com.galdador.android.leftpage.Settings;
import com.galdador.android.leftpage.contentmanager.ContentController;
import com.galdador.android.leftpage.contentmanager.PackageHelper;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.leftpage.provider.ProfileProvider;
import com.galdador.android.service.ISystemService;
import com.galdador.android.utils.AnalyticsTag;
import com.galdador.android.utils.AnalyticsWrapper;
import com.galdador.android.utils.L;
import com.galdador.android.utils.NetworkUtility;
import com.galdador.android.utils.PermissionHelper;
import com.galdador.android.utils.WorkRunnablePool;
import com.galdador.android.widget.AvatarImageView;
import com.galdador.android.widget.CacheImageView;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.config.ProviderConfig;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.FloatingActionLayout;

import de.greenrobot.dao.query.WhereCondition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A DrawerLayout that is its own navigation listener. A tap on a menu item only records the choice
 * and closes the drawer; the real switch runs later in the drawer listener's onDrawerClosed.
 * Broadcast receivers, the system service binding and the ad manager are created at construction
 * or inflation and are released in onDetachedFromWindow.
 */
public class LPageLayout extends DrawerLayout
        implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "LeftpageLayout";
    /**
     * Extra permission that onShow adds to the runtime request, but only when
     * Settings.isPackageInstalled reports that app's package as present.
     */
    private static final String TWITTER_APP_PERMISSION =
            "com.twitter.android.permission.AUTH_APP";
    /**
     * Runs the runtime permission request in onShow. It receives the results that the launcher
     * forwards through onRequestPermissionsResult.
     */
    private final PermissionHelper mPermissionHelper;

    private static final String AUTHORITY = ProviderConfig.AUTHORITY;

    /**
     * Bundle key under which a delayed MSG_INVOKE_TASK message carries its invoke tag. The handler
     * reads it back and passes it to invokeDataFetch.
     */
    private static final String INVOKE_TAG = "invoke_tag";
    /**
     * Labels passed to invokeDataFetch that name the trigger of a fetch. In the code shown they
     * only reach the log line there.
     */
    private static final String INVOKE_TAG_AUTO_REFRESH     = "INVOKE_TAG_AUTO_REFRESH";
    private static final String INVOKE_TAG_SETTINGS_CHANGE  = "INVOKE_TAG_SETTINGS_CHANGE";
    private static final String INVOKE_TAG_SETTINGS_CONTENT_CHANGE = "INVOKE_TAG_SETTINGS_CONTENT_CHANGE";
    private static final String INVOKE_TAG_ON_USER_TRIGGER  = "INVOKE_TAG_ON_USER_TRIGGER";
    private static final String INVOKE_TAG_SELECT_ITEM      = "INVOKE_TAG_SELECT_ITEM";
    private static final String INVOKE_TAG_ON_SHOW          = "INVOKE_TAG_ON_SHOW";
    private static final String INVOKE_TAG_ON_RESUME        = "INVOKE_TAG_ON_RESUME";
    private static final String INVOKE_TAG_ON_FINISH_INFLATE = "INVOKE_TAG_ON_FINISH_INFLATE";
    private static final String INVOKE_TAG_ENTER_LEFTPAGE   = "INVOKE_TAG_ENTER_LEFTPAGE";
    private static final String INVOKE_TAG_CALENDAR_UPDATE  = "INVOKE_TAG_CALENDAR_UPDATE";
    private static final String INVOKE_TAG_NETWORK_CHANGE  = "INVOKE_TAG_NETWORK_CHANGE";
    /**
     * Built in onFinishInflate and handed to the launcher through getCallbacks. It stays null
     * until inflation finishes.
     */
    private Launcher.CustomContentCallbacks mCustomContentCallbacks;
    /**
     * Message codes handled by mLeftPageBehaviorHandler. removeMessages works per code, so pending
     * work of one kind can be dropped without touching the others.
     */
    private static int MSG_INVOKE_TASK = 1001;
    private static int MSG_STACK_LOAD = 1002;
    private static int MSG_SWIPE_STOP = 1003;
    private static final int MSG_INVOKE_ON_SHOW = 3001;
    private static int MSG_SHOW_NEW_MESSAGE = 1004;

    /**
     * Drawer menu ids. The switches in this class compare against the same R.id values directly.
     */
    static final int MENU_HOT = R.id.nav_hot;
    static final int MENU_SOCIAL = R.id.nav_social;
    static final int MENU_NEWS = R.id.nav_news;
    static final int MENU_BOOKMARK = R.id.nav_bookmark;
    static final int MENU_CONTENT = R.id.nav_editcontent;
    static final int MENU_SETTINGS = R.id.nav_setting;

    /**
     * Static, so the selected menu is shared by every LPageLayout in the process and survives
     * re-creation of the view. refreshData writes it, and it is read by completeDataFetch, the
     * loaders and the analytics calls.
     */
    private static int mMenuSelected = MENU_HOT;
    private Context mContext;
    /**
     * True means no first-run overlay is on screen, which lets showOobeMainPage add one. It
     * becomes false while an overlay is attached and true again once the overlay is dismissed, so
     * repeated onShow calls never stack overlays.
     */
    private boolean mOobeCreated = true;
    private LPageGreenDaoLoader mLPageDataLoader;
    private final Resources mResources;
    /**
     * Pending drawer choice. onNavigationItemSelected stores these three fields, and
     * onDrawerClosed consumes them by calling selectItem after the drawer has finished closing.
     */
    private CharSequence mOpeningDrawerTitle;
    private int mOpeningDrawerPosition;
    private boolean mIsOpeningDrawerItem;
    private FloatingActionButton mFab;
    private Handler mLeftPageBehaviorHandler;
    private NavigationView mNavigationView;
    private CacheImageView mCampaignView;
    /**
     * Campaign rows. DataLoadingTask refills this list in doInBackground, and it is read on the UI
     * thread for the campaign image and its click target. Only element 0 is ever shown.
     */
    private List<CommonData> campaignDatas = new ArrayList<CommonData>();

    private ISystemService mSystemService;

    /**
     * Size and resting offset of the swipe-refresh spinner. The constructor computes them, and
     * onFinishInflate and selectItem use them as setProgressViewOffset bounds.
     */
    private int mCircleViewSize = 0;
    private int mDefaultCirclePosition = 0;

    private NetworkUtility mNetworkUtility;

    /**
     * Turns a finished fetch into a UI decision. It sums the update counts reported for the
     * services behind the current menu and sets mHasNewMessage. Then it either reloads content now
     * (when isContentChanged is true or the list is at the top), shows the new-message button, or,
     * with nothing new, reloads only the weather and campaign areas so the scroll position is
     * kept.
     */
    public void completeDataFetch(Bundle bundle, boolean isContentChanged) {

        int totalDataUpdateCount = 0;
        ArrayList<ComponentName> serviceClassName = new ArrayList<ComponentName>();

        // Picks the services whose counts matter for the current menu. Bookmark, edit-content and
        // settings add none, so their total stays 0 and only the GCM promotion flag can set
        // mHasNewMessage.
        switch (mMenuSelected) {
            case R.id.nav_hot:
                serviceClassName.addAll(Settings.getSettingContentServiceComponentList(mContext, CommonData.Category.News.name()));
                serviceClassName.addAll(Settings.getSettingContentServiceComponentList(mContext, CommonData.Category.Social.name()));
                serviceClassName.addAll(Settings.getSettingContentServiceComponentList(mContext, CommonData.Category.Promotion.name()));
                // Hot also counts this app's own promotion and weather services, named by this
                // package and their class names, besides the user's configured News, Social and
                // Promotion providers.
                serviceClassName.add(new ComponentName(getContext().getPackageName(), PromotionForLeftPageService.class.getName()));
                serviceClassName.add(new ComponentName(getContext().getPackageName(), WeatherForLeftPageService.class.getName()));
                break;
            case R.id.nav_social:
                serviceClassName.addAll(Settings.getSettingContentServiceComponentList(mContext, CommonData.Category.Social.name()));
                break;
            case R.id.nav_news:
                serviceClassName.addAll(Settings.getSettingContentServiceComponentList(mContext, CommonData.Category.News.name()));
                break;
            default:
                break;
        }

        // Nested bundle of per-service counts keyed by ComponentName.toString(). When it is
        // missing, the total stays 0 and the service-name log stays empty.
        Bundle dataUpdateCountBundle_EachContents = bundle.getBundle("DataUpdateCount_EachContents");
        StringBuilder invokeDataServiceNameLog = new StringBuilder();

        if (dataUpdateCountBundle_EachContents != null) {
            for (int i = 0; i < serviceClassName.size(); i++) {
                // Bundle.getInt yields 0 for a key that is absent. A service that reported nothing
                // therefore adds nothing; for example, counts 3 and 0 from two services give a
                // total of 3.
                int eachUpdateCount = dataUpdateCountBundle_EachContents.getInt(serviceClassName.get(i).toString());

                String invokeDataServiceName = serviceClassName.get(i).getClassName();
                invokeDataServiceNameLog.append(invokeDataServiceName).append(",");
                Log.d(TAG, "serviceClassName: " + invokeDataServiceName
                        + " data update count: " + eachUpdateCount);
                totalDataUpdateCount += eachUpdateCount;
            }
        }

        // Count of updates outside the content services. Any positive value also pulls the
        // campaign area into the reload mask.
        int nonContentDataUpdateCount = bundle.getInt(
                "DataUpdateCount_ALLNotContent", 0);
        // Example: with 2 non-content updates, updateArea is AREA_CONTENT | AREA_CAMPAIGN =
        // 0x11000000, and the weather bit turns it into 0x11000001 in the calls below.
        int updateArea = AREA_CONTENT;

        if (nonContentDataUpdateCount > 0) {
            updateArea |= AREA_CAMPAIGN;
        }

        // mHasNewMessage is also read and written by the scroll listener, the new-message button
        // and the handler under the same lock. Reading the GCM flag and resetting it inside one
        // block makes one promotion push count for exactly one fetch.
        synchronized (mLockObject) {
            mHasNewMessage = totalDataUpdateCount > 0 || LPageGcmListenerService.GCM_PROMOTION_REFRESH_ON;
            Log.d(TAG,"completeDataFetch"
                    + " refresh immediately: "
                    + isContentChanged
                    + " on top: "
                    + ((getOverallScrollY() == 0) || mFlagBackToTop)
                    + " mIsLPageShow: "
                    + mIsLPageShow
                    + " has new message: "
                    + mHasNewMessage
                    + " has non-Content: "
                    + (nonContentDataUpdateCount > 0)
                    + " data update count: "
                    + totalDataUpdateCount
                    + " isNotificationEnabled: "
                    + Settings.isNotificationEnabled(mContext)
                    + " Is GCM Promotion: "
                    + LPageGcmListenerService.GCM_PROMOTION_REFRESH_ON
            );

            LPageGcmListenerService.GCM_PROMOTION_REFRESH_ON = false;//set false for next data update task
        }

        // A content change forces a reload whatever the scroll position. Otherwise new data
        // reloads only when the user is at the top, or is already animating back to it, so the
        // list does not jump under a reading user.
        if (isContentChanged) {
            refreshData(mMenuSelected, AREA_WEATHERWIDGET | updateArea,
                    "completeDataFetch is content :refreshImmediately");
        } else if (mHasNewMessage) {
            // Posts a notification only while the page is hidden and notifications are enabled.
            // checkIfNeedNotification adds its own idle-time condition.
            if (!mIsLPageShow && Settings.isNotificationEnabled(mContext)) {
                checkIfNeedNotification();
            }

            if ((getOverallScrollY() == 0) || mFlagBackToTop) {
                refreshData(mMenuSelected, AREA_WEATHERWIDGET | updateArea,
                        "completeDataFetch is content :onTop refresh.");
            } else {
                Log.d(TAG,"completeDataFetch is content : show new message button");
                // Goes through the handler, which sets the flag again, shows the button and logs
                // the show event.
                mLeftPageBehaviorHandler.sendEmptyMessage(MSG_SHOW_NEW_MESSAGE);
            }
        } else {
            // Nothing new arrived: the content area is left out, so the list and its scroll offset
            // stay as they are while weather and campaign update.
            refreshData(mMenuSelected, AREA_WEATHERWIDGET | AREA_CAMPAIGN,
                    "completeDataFetch is content :update weather widget");
        }

        // invokeDataFetch stamps the start time only when it is 0. This call measures from the
        // first fetch start to completion, then clears the stamp so the next fetch starts a new
        // measurement.
        if (AnalyticsWrapper.trackLeftPageInvokeDataTime != 0) {
            AnalyticsWrapper.writeGoogleTimeEvent(
                    AnalyticsTag.tContentWall,
                    AnalyticsTag.aInvokeData,
                    invokeDataServiceNameLog.toString(),
                    System.currentTimeMillis()
                            - AnalyticsWrapper.trackLeftPageInvokeDataTime);
            AnalyticsWrapper.trackLeftPageInvokeDataTime = 0;
        }
    }

    /**
     * Reads the store for the areas named in its mask on a background thread, then applies the
     * results on the UI thread. refreshData runs every instance on AsyncTask.SERIAL_EXECUTOR, so
     * loads finish in the order they were requested.
     */
    class DataLoadingTask extends AsyncTask<Integer, Integer, List<CommonData>> {
        /**
         * Copied from the execute parameters in doInBackground so that onPostExecute knows which
         * menu and areas this run covered.
         */
        int menuSelected;
        int updateArea;

        @Override
        protected void onPreExecute() {
            Log.d(TAG, "onPreExecute");
            super.onPreExecute();
        }


        /**
         * params[0] is the menu id and params[1] the AREA_* mask, as passed by refreshData. The
         * method returns the content rows, or an empty list when content was not requested or
         * nothing matched.
         */
        @Override
        protected List<CommonData> doInBackground(Integer... params) {
            Log.d(TAG, "\tdoInBackground params[0] "+params[0]+" params[1] "+params[1]);
            List<CommonData> tContent = null;
            // Fewer than two parameters means no menu and mask to act on, so the task returns null
            // without querying.
            if(params.length < 2) return tContent;

            menuSelected = params[0];
            updateArea = params[1];

            if ((updateArea & AREA_WEATHERWIDGET) != 0) {
                WhereCondition where = CommonDataDao.Properties.Category
                        .eq(CommonData.Category.WeatherWidget.name());
                // The weather query and setWeatherData run here on the background thread.
                // refreshWeatherTitle applies the result to the views later in onPostExecute.
                mLpageWeatherTitle.setWeatherData(mLPageDataLoader.queryWeatherData(where));
            }

            // Each content query is capped at 100 rows.
            if ((updateArea & AREA_CONTENT) != 0) {
                switch (params[0]) {
                    case R.id.nav_hot:
                        Log.d(TAG, "\tdoInBackground params[0]xxxxx hot " + params[0] + " params[1] " + params[1]);
                        tContent = mLPageDataLoader.queryHotContentData(100);
                        break;
                    case R.id.nav_social:
                        tContent = mLPageDataLoader.queryDataWithCategory(CommonData.Category.Social, 100);
                        break;
                    case R.id.nav_news:
                        tContent = mLPageDataLoader.queryDataWithCategory(CommonData.Category.News, 100);
                        break;
                    case R.id.nav_bookmark:
                        tContent = mLPageDataLoader.queryBookMarkContentData(100);
                        break;
                    // Edit-content, settings and unknown ids have no list of their own and get an
                    // empty one.
                    default:
                        tContent = new ArrayList<CommonData>();
                        break;
                }
            }

            // The list is cleared and refilled in place, so the campaign click listener keeps the
            // same list object and sees the new first entry.
            if ((updateArea & AREA_CAMPAIGN) != 0) {
                //query campaign to show
                if (campaignDatas == null) {
                    campaignDatas = new ArrayList<CommonData>();
                }
                campaignDatas.clear();
                campaignDatas.addAll(mLPageDataLoader.queryCampaignData());
            }
            Log.d(TAG, "\tdoInBackground end");
            //handle null case
            if (tContent == null || tContent.size() == 0) {
                // With no content area in the mask tContent is still null here. This replacement
                // guarantees onPostExecute a non-null, mutable list.
                tContent = new ArrayList<CommonData>();
            }

            return tContent;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        /**
         * Applies the loaded data in a fixed order: ad rows are inserted, then weather, content
         * and campaign each update only when their bit is set. A content reload resets the scroll
         * offset, clears the new-message state and restarts the idle clock used for notifications.
         */
        @Override
        protected void onPostExecute(List<CommonData> commonDatas) {
            Log.d(TAG, "onPostExecute Type" + menuSelected + " commonDatas.size: " + commonDatas.size());
            // Inserts native-ad placeholder rows at positions 10, 17, 24 and 31 while each index
            // is no larger than the list's current size, which grows by one per insert. Example:
            // 20 rows get ads at 10 and 17 (size 22, and 24 > 22 stops the loop); 100 rows get all
            // four; 9 rows get none.
            for(int listIndexFB = 10 ;commonDatas!=null && listIndexFB <=commonDatas.size() && listIndexFB<=31; listIndexFB = listIndexFB+7){
                if(listIndexFB<=commonDatas.size()) {
                    commonDatas.add(listIndexFB, new CommonData(1003L, CommonData.Category.FacebookAD.name(),
                            CommonData.Provider.FacebookAD.name(), 1, 0, 0, -1.0, "", "", "", "", "", "", "", "", "", "",
                            "", 0L, 0L, "", "", "",0, "", "", "", "","", "AllDayEvent", ""));
                }
            }
            // The adapter is absent only before the first content load, and the branch below
            // creates it in that case.
            LPageContentAdapter adapter = (LPageContentAdapter) mContentListView.getAdapter();
            if ((updateArea & AREA_WEATHERWIDGET) != 0) {
                mLpageWeatherTitle.refreshWeatherTitle();
            }

            //content area
            if ((updateArea & AREA_CONTENT) != 0) {
                if(adapter != null){
                    adapter.removeMenu();
                    // The new list starts at its first item, so the tracked offset is reset to
                    // match. getOverallScrollY and the new-message logic rely on this value.
                    mOverallScrollY = 0;
                    adapter.updateContentItem(commonDatas);
                    adapter.setnativeAdsList(nativeAdsManager);
                    Log.d("AdsDebug", "onPostExecute nativeAdsManager = " + nativeAdsManager);

                }else{
                    Log.d("AdsDebug", "onPostExecute nativeAdsManager = " + nativeAdsManager);
                    // The first content load creates the adapter with the ad manager. Later loads
                    // reuse it, and adListener can push freshly loaded ads into it afterwards.
                    mContentListView.setAdapter(new LPageContentAdapter(mContext, mLeftPage, commonDatas, nativeAdsManager));
                }
                // Restarts queued bitmap loading 2 seconds later; the handler drops duplicate
                // MSG_STACK_LOAD messages before it acts.
                mLeftPageBehaviorHandler.sendEmptyMessageDelayed(MSG_STACK_LOAD,2000);
                mSwipeLayout.setRefreshing(false);

                // The list now shows the latest data, so any pending new-message state is stale
                // and is cleared under the shared lock.
                synchronized (mLockObject) {
                    mHasNewMessage = false;
                    mNewMessageButton.hide();
                }
                // Start of the idle period. checkIfNeedNotification posts only after
                // Settings.LEFTPAGE_IDLE_DURATION has passed since this stamp.
                mTimeLastIdle = System.currentTimeMillis();
            }

            //campaign area
            if ((updateArea & AREA_CAMPAIGN) != 0) {
                // The campaign shows only when the campaign_exist preference is true and at least
                // one campaign row was loaded. Otherwise the adapter's place item is set to null.
                Log.d(TAG, "CAMPAIGN_SHOW:" + (mSharedPreferences.getBoolean("campaign_exist", false))
                + " null campaign:" + (campaignDatas != null));
                //update campaign view
                if (mSharedPreferences.getBoolean("campaign_exist", false) &&
                        campaignDatas != null && campaignDatas.size() > 0) {
                    // A failed image or adapter update is only logged. The next campaign reload
                    // tries again.
                    try {
                        mBitmapVolleyManager.loadBitmap(campaignDatas.get(0).getMajorImage(), mCampaignView);
                        ((LPageContentAdapter) mContentListView.getAdapter()).updatePlaceItem(campaignDatas.get(0));
                    } catch (Exception e) {
                        Log.d(TAG, "update campaign fail, retry next time");
                    }
                } else {

                    ((LPageContentAdapter) mContentListView.getAdapter()).updatePlaceItem(null);
                }
                //show/hide campaign
                toggleCampaign();

            }
        }
    }

    public SwipeRefreshLayout getSwipeLayout() {
        return mSwipeLayout;
    }

    /**
     * Returns the launcher callbacks created in onFinishInflate, or null if it is called before
     * inflation has finished.
     */
    public Launcher.CustomContentCallbacks getCallbacks() {
        return mCustomContentCallbacks;
    }

    /**
     * Binding for the external system service. It is created and bound in the constructor and
     * unbound in onDetachedFromWindow.
     */
    private ServiceConnection mSystemConnection;

    /**
     * Wraps the incoming state in a new SavedState before passing it up, so DrawerLayout reads its
     * drawer fields from the fresh wrapper instead of from the saved state.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(new SavedState(state));
    }

    /**
     * Maps a menu id to its toolbar title string. Unknown ids fall back to the headlines title,
     * the same as Hot.
     */
    @StringRes
    private int getMenuTitle(int id) {
        switch (id) {
            case R.id.nav_hot:
                return R.string.leftpage_headlines;
            case R.id.nav_social:
                return R.string.leftpage_sns;
            case R.id.nav_news:
                return R.string.leftpage_news;
            case R.id.nav_bookmark:
                return R.string.leftpage_bookmark;
            case R.id.nav_editcontent:
                return R.string.leftpage_settings_editcontent;
            case R.id.nav_setting:
                return R.string.leftpage_settings;
            default:
                return R.string.leftpage_headlines;
        }
    }

    /**
     * Stores the callback only through a WeakReference, so registering does not keep the owner
     * alive. onShow and onHide drop entries whose referent has been collected.
     */
    public void registerOnShowCallback(onShowHideCallback callback) {
        mOnShowHideCallbacks.add(new WeakReference<onShowHideCallback>(callback));
    }

    /**
     * Maps a menu id to the analytics category used in events. Unknown ids report as Hot.
     */
    @StringRes
    private String getMenuAnalyticTag(int id) {
        switch (id) {
            case R.id.nav_hot:
                return AnalyticsTag.cHot;
            case R.id.nav_social:
                return AnalyticsTag.cSocial;
            case R.id.nav_news:
                return AnalyticsTag.cNews;
            case R.id.nav_bookmark:
                return AnalyticsTag.cBookMark;
            case R.id.nav_editcontent:
                return AnalyticsTag.cEditContent;
            case R.id.nav_setting:
                return AnalyticsTag.cSetttings;
            default:
                return AnalyticsTag.cHot;
        }
    }

    private RecyclerView mContentListView;

    private Toolbar mToolBar;
    private LpageWeatherTitle mLpageWeatherTitle;
    private FrameLayout mLeftPageFrame;
    /**
     * Set when scrollContentViewToTop starts scrolling to the top, and cleared once the user drags
     * while away from it. Until then the page counts as at the top, so fresh data can reload
     * during the smooth scroll.
     */
    private boolean mFlagBackToTop;
    private LPageLayout mLeftPage;

    /**
     * Wires every child view, listener, receiver and handler, then starts the first local load and
     * a network fetch. mContentController is created just before invokeDataFetch because that
     * method calls it, and the handler must exist before the first receiver or fetch result uses
     * it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The root layout's own id is looked up so overlays and adapters can be given this layout
        // as their parent.
        mLeftPage = (LPageLayout) findViewById(R.id.lpage_layout);
        mLeftPageFrame = (FrameLayout) findViewById(R.id.lpage_content_layout);
        mToolBar = ((Toolbar) this.findViewById(R.id.lpage_toolbar));
        mToolBar.setTitle(this.getMenuTitle(mMenuSelected));
        mToolBar.setNavigationIcon(R.drawable.ic_nav_menu);
        mToolBar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer(mNavigationView);
            }
        });

        // Set up the drawer.
        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        // Marks the restored static selection in the drawer, so a re-created view keeps the last
        // menu highlighted.
        mNavigationView.setCheckedItem(mMenuSelected);
        mNavigationView.setNavigationItemSelectedListener(this);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.lpage_swipe_container);
        // Set the color scheme of the SwipeRefreshLayout
        mSwipeLayout.setColorSchemeColors(
                0xff0f9d58,
                0xff527aff,
                0xffdd4b37
        );

        // Pull-to-refresh. Bookmarks come only from the local store, so the spinner stops at once.
        // The toast appears only when there is no connection and the Wi-Fi-only setting is off; in
        // every other case a user-triggered fetch starts.
        mSwipeLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (mMenuSelected == MENU_BOOKMARK) {
                            mSwipeLayout.setRefreshing(false);
                        } else {
                            boolean isNetworkEnable = mNetworkUtility
                                    .isNetworkConnected();
                            boolean isWiFiOnly = mNetworkUtility
                                    .isWifiOnly();
                            if (!isNetworkEnable && !isWiFiOnly) {
                                Toast.makeText(mContext,
                                        R.string.warn_network_unavailable,
                                        Toast.LENGTH_SHORT).show();
                                mSwipeLayout.setRefreshing(false);
                                // Even offline, promotions past their time are removed from the
                                // store in the background.
                                deleteExpirePromotion();
                            } else {
                                invokeDataFetch("onRefresh", INVOKE_TAG_ON_USER_TRIGGER, false);
                            }
                        }
                    }
                });

        // Example: with a resting position of 184 px and a circle of 40 px, the spinner travels
        // from 184 to 284 px, just below the personal header.
        mSwipeLayout.setProgressViewOffset(false, mDefaultCirclePosition, mDefaultCirclePosition + mCircleViewSize + 60);

        // The column count comes from a resource integer, so it can differ by screen
        // configuration.
        NpaStaggeredGridLayoutManager llm = new NpaStaggeredGridLayoutManager(mResources.getInteger(R.integer.lpage_content_list_column), StaggeredGridLayoutManager.VERTICAL);
        mContentListView = (RecyclerView) findViewById(R.id.lpage_content_recycle_view);
        // Fixed size is claimed only in portrait. mIsLandscape is captured once in the
        // constructor.
        mContentListView.setHasFixedSize(!mIsLandscape);
        mContentListView.setLayoutManager(llm);

        // The weather title is driven from this class: data in DataLoadingTask, scaling from
        // scroll and hierarchy changes, and observers on attach and detach.
        mLpageWeatherTitle = new LpageWeatherTitle(mContext, mLeftPage);
        mCampaignView = (CacheImageView) findViewById(R.id.lpage_campaign);
        // Opens the action URL of the first campaign row. The analytics writes run on a worker
        // pool so the click does not wait for them, and nothing happens when no campaign is
        // loaded.
        mCampaignView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (campaignDatas != null && campaignDatas.size() > 0) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    final CommonData campaign = campaignDatas.get(0);
                    i.setData(campaign.getActionURL());
                    WorkRunnablePool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            AnalyticsWrapper.writeEvent(campaign.getActionURL().toString(),
                                    new AnalyticsTag(AnalyticsTag.tCampaign, AnalyticsTag.aOpen));
                            //google report
                            AnalyticsWrapper.writeGoogleScreenViewEvent(AnalyticsTag.tPromotionGoal);
                        }
                    });
                    mContext.startActivity(i);
                }
            }
        });

        mFab = (FloatingActionButton) findViewById(R.id.fab);
        // Shown only when the app-drawer setting is on. The internal refresh receiver re-applies
        // this after each refresh broadcast.
        mFab.setVisibility(Settings.isAppDrawerEnabled(mContext) ? View.VISIBLE : View.INVISIBLE);
        mFab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsWrapper.writeEvent(AnalyticsTag.tContentWall, new AnalyticsTag(
                        AnalyticsTag.tAppDrawerButton, AnalyticsTag.aClick));
                LauncherAppState.getInstance().getLauncher().showAppsView(true, true, true, false);
            }
        });

        // Reads the framework's navigation-bar flag and bar height. The height later sets the
        // bottom margin of the permission Snackbar so it sits above the navigation bar.
        int idShowNavigation = Resources.getSystem().getIdentifier("config_showNavigationBar", "bool", "android");
        boolean isShowNavigationBar = Resources.getSystem().getBoolean(idShowNavigation);
        int navigationId = getContext().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (isShowNavigationBar && navigationId > 0) {
            mNaturalBarHeight = getContext().getResources().getDimensionPixelSize(navigationId);
        }

        mNewMessageButton = (FloatingActionLayout) findViewById(R.id.newMessageUpdate);
        TextView mTxtNewMessage = (TextView) findViewById(R.id.txtNewMessage);
        // Tapping the new-message text hides the button, clears the flag and reloads only the
        // content area from the store, without a new fetch.
        mTxtNewMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                synchronized (mLockObject) {
                    mNewMessageButton.hide();
                    mHasNewMessage = false;
                }

                refreshData(mMenuSelected, AREA_CONTENT,
                        "newMessageButton onClick");
                AnalyticsWrapper.writeEvent(
                        getMenuAnalyticTag(mMenuSelected),
                        new AnalyticsTag(
                                AnalyticsTag.tNewMessageNotify,
                                AnalyticsTag.aClick));
            }
        });
        // Starts hidden. Only completeDataFetch, through the handler, and the upward-scroll branch
        // ever show it.
        mNewMessageButton.hide();

        // Rescales the weather header whenever list children are added or removed, because the
        // header height depends on mOverallScrollY.
        mContentListView.setOnHierarchyChangeListener(new OnHierarchyChangeListener(){

            @Override
            public void onChildViewAdded(View parent, View child) {
                mLpageWeatherTitle.scaleWeatherArea(mOverallScrollY, mToolBar.getMeasuredHeight());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                mLpageWeatherTitle.scaleWeatherArea(mOverallScrollY, mToolBar.getMeasuredHeight());

            }

        });

        // A scroll threshold keeps the floating button from trembling on small moves.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Example: at density 3.0 the threshold is 6 px, so a scroll step of 5 px leaves the
        // floating button as it is.
        final int scrollThreshold = (int) (metrics.density * 2.0f);//we compute the size of 2dp which in different resolution is different

        mContentListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // computeVerticalScrollOffset is an estimate. When the first item is laid out at
                // or above the top, its negative Y is used instead; for example, a first item at Y
                // = -120 gives an offset of exactly 120.
                mOverallScrollY = mContentListView.computeVerticalScrollOffset();
                //use the offset of the first item while it is laid out
                if (mContentListView.findViewHolderForLayoutPosition(0) != null
                        && mContentListView.findViewHolderForLayoutPosition(0).itemView.getY() <= 0) {
                    mOverallScrollY = -(int) mContentListView.findViewHolderForLayoutPosition(0).itemView.getY();
                }
                //when scroll away
                if (mOverallScrollY != 0 && mContentListView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Dragging while away from the top ends the back-to-top state, so later fetch
                    // results no longer reload in place.
                    mFlagBackToTop = false;
                }
                mLpageWeatherTitle.scaleWeatherArea(mOverallScrollY, mToolBar.getMeasuredHeight());
                // show/hide floating action button
                if (Math.abs(dy) > scrollThreshold) {
                    // Scrolling down hides the app-drawer button, and scrolling up beyond the
                    // threshold shows it again.
                    if (dy > 0) {
                        mFab.hide();
                    } else {
                        mFab.show();
                    }
                }

                // With news pending, reaching the top reloads content at once; scrolling down
                // hides the button and scrolling up shows it. With nothing pending the button is
                // always hidden.
                synchronized (mLockObject) {
                    if (mHasNewMessage) {
                        if (getOverallScrollY() == 0) {// top
                            refreshData(mMenuSelected, AREA_CONTENT,
                                    "scroll to Top");
                            mHasNewMessage = false;
                            mNewMessageButton.hide();
                        } else {
                            if (dy > 0) {
                                mNewMessageButton.hide();
                            } else if (dy < 0) {
                                mNewMessageButton.show();
                            }
                        }
                    } else {
                        mNewMessageButton.hide();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A fling (SETTLING) pauses bitmap loading and stamps the start time. Idle or a
                // new drag resumes loading and writes the time since that stamp once, then clears
                // it.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE://fallthrough
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        mBitmapVolleyManager.setLoadBitmapStackBreak(false);
                        mBitmapVolleyManager.loadBitmapStackStart();
                        if(AnalyticsWrapper.trackLeftPageScrollTime != 0) {
                            AnalyticsWrapper.writeGoogleTimeEvent(
                                    AnalyticsTag.tContentWall,
                                    AnalyticsTag.aScroll,
                                    getMenuAnalyticTag(mMenuSelected),
                                    System.currentTimeMillis()
                                            - AnalyticsWrapper.trackLeftPageScrollTime);
                            AnalyticsWrapper.trackLeftPageScrollTime = 0;
                        }
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        AnalyticsWrapper.trackLeftPageScrollTime = System.currentTimeMillis();
                        mBitmapVolleyManager.setLoadBitmapStackBreak(true);
                        break;
                    default:
                        break;
                }
            }
        });
        // Hooks the launcher uses to drive this page: scroll permission, back key, show and hide,
        // permission results, navigation-bar tint and top-of-list state.
        mCustomContentCallbacks = new Launcher.CustomContentCallbacks() {
            @Override
            public boolean isScrollingAllowed() {
                // The launcher may not scroll between pages while the navigation drawer is open.
                return !isDrawerOpen(mNavigationView);
            }

            @Override
            public void onBackPressed() {
                LPageLayout.this.onBackPressed();
            }

            @Override
            public void onShow(boolean fromResume) {
                // Permissions are requested only on Android M and later, and only when the page is
                // shown directly, not on a return through resume.
                if (Utilities.ATLEAST_MARSHMALLOW && !fromResume) {
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add(permission.WRITE_EXTERNAL_STORAGE);
                    permissions.add(permission.READ_CALENDAR);
                    permissions.add(permission.READ_CONTACTS);
                    if (Settings.isPackageInstalled(mContext, "com.twitter.android")) {
                        permissions.add(TWITTER_APP_PERMISSION);
                    }
                    mPermissionHelper.requestPermissions(
                            permissions.toArray(new String[permissions.size()]),
                            new PermissionHelper.RequestPermissionCallback() {
                                @Override
                                public void onPermissionGranted() {
                                    // Do nothing
                                }

                                @Override
                                public void onPermissionDenied() {
                                    // On denial the app-drawer button is hidden so the Snackbar
                                    // can take its place. The Snackbar's action opens the
                                    // permission screen.
                                    mFab.hide();
                                    Snackbar snackbar = Snackbar.make(mFab, R.string.leftpage_permission_denied, Snackbar.LENGTH_LONG)
                                            .setAction(R.string.leftpage_permission_denied_action, new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mPermissionHelper.showPermissionActivity();
                                                }
                                            });
                                    View v = snackbar.getView();
                                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                                    layoutParams.bottomMargin = mNaturalBarHeight;
                                    v.setLayoutParams(layoutParams);
                                    snackbar.show();
                                }
                            }, true);
                }

                // The preference listener is active only while the page is visible. onHide
                // unregisters it, so campaign toggling while hidden waits for the next load.
                mSharedPreferences.registerOnSharedPreferenceChangeListener(mSpListener);
                mIsLPageShow = true;
                // May add a first-run overlay. mOobeCreated keeps a second overlay from being
                // added while one is showing.
                showOobeMainPage();
                NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Showing the page removes any new-message notification posted while it was
                // hidden.
                notificationManager.cancel(mNewMessageNotifyID);

                // Keeps the first show time if a stay measurement is already running. onHide
                // writes the measurement and resets the stamp to 0.
                if (AnalyticsWrapper.trackLeftPageStayTime == 0) {
                    AnalyticsWrapper.trackLeftPageStayTime = System.currentTimeMillis();
                }

                long timeCurrent = System.currentTimeMillis();
                // Fetches only when more than 5 minutes (300000 ms) have passed since the last
                // invokeDataFetch. Example: a show 2 minutes after a pull-to-refresh does not
                // fetch.
                if ((timeCurrent - mLastUpdateTime) > ON_SHOW_REFRESH_CD) {
                    invokeDataFetch("onShow", INVOKE_TAG_ON_SHOW, false);
                }

                // Walks backward so that remove(i) does not shift entries that have not been
                // visited yet.
                for (int i = mOnShowHideCallbacks.size() - 1; i >= 0; i--) {
                    WeakReference<onShowHideCallback> callbackRef = mOnShowHideCallbacks.get(i);
                    if (callbackRef.get() == null) {
                        Log.d(TAG, "remove non exist callback");
                        mOnShowHideCallbacks.remove(i);
                    } else {
                        callbackRef.get().onShow();
                    }
                }
            }

            @Override
            public void onResume() {
                //do nothing
            }

            @Override
            public void onHide() {
                mSharedPreferences.unregisterOnSharedPreferenceChangeListener(mSpListener);
                mIsLPageShow = false;
                // Drops any pending show-triggered fetch, so hiding the page before the message is
                // handled cancels it.
                mLeftPageBehaviorHandler.removeMessages(MSG_INVOKE_ON_SHOW);

                // Sends the same stay duration to two analytics calls, then resets the stamp for
                // the next show.
                if (AnalyticsWrapper.trackLeftPageStayTime != 0) {
                    AnalyticsWrapper.writeGoogleScreenViewTrackerTime(AnalyticsTag.tContentWall, AnalyticsTag.aEnter,
                            System.currentTimeMillis() - AnalyticsWrapper.trackLeftPageStayTime);
                    AnalyticsWrapper.writeGoogleTimeEvent(
                            AnalyticsTag.tContentWall,
                            AnalyticsTag.aEnter,
                            getMenuAnalyticTag(mMenuSelected),
                            System.currentTimeMillis()
                                    - AnalyticsWrapper.trackLeftPageStayTime
                    );
                }
                AnalyticsWrapper.trackLeftPageStayTime = 0;

                for (int i = mOnShowHideCallbacks.size() - 1; i >= 0; i--) {
                    WeakReference<onShowHideCallback> callbackRef = mOnShowHideCallbacks.get(i);
                    if (callbackRef.get() == null) {
                        Log.d(TAG, "skip non exist callback");
                        mOnShowHideCallbacks.remove(i);
                    } else {
                        callbackRef.get().onHide();
                    }
                }
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull
                    String[] permissions, @NonNull int[] grantResults) {
                // The launcher routes the permission result here, and the helper then invokes the
                // granted or denied callback.
                mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
            }

            @Override
            public void onScrollProgressChanged(float progress) {
                try {
                    Window window = LauncherAppState.getInstance().getLauncher().getWindow();
                    if (window != null) {
                        // Tints the navigation bar black with alpha proportional to scroll
                        // progress. Example: progress 0.5 gives alpha 76 and color 0x4C000000.
                        int alpha_value = (int) (153.0f * progress);
                        int red_value = 0;
                        int green_value = 0;
                        int blue_value = 0;
                        int color = alpha_value << 24 | red_value << 16 | green_value << 8
                                | blue_value;
                        window.setNavigationBarColor(color);
                    }
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }
            }

            @Override
            public boolean isScrollTop() {
                // Matches the rule used in completeDataFetch: at offset 0, or scrolling back to
                // the top, counts as the top.
                return (getOverallScrollY() == 0)||mFlagBackToTop;
            }

            @Override
            public boolean isCustomDrawerOpen() {
                return isDrawerOpen(mNavigationView);
            }
        };

        // Seeds first-run rows in the store before the initial refreshData below reads it.
        OOBEInit.insertOOBEData(mContext);

        // Internal refresh, provider, calendar, theme and network actions. All of them go to
        // mRefreshSettingsReceiverInternal through the local broadcast manager, which is
        // unregistered on detach.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galdador.android.home.internal.REFRESH_DATA");
        intentFilter.addAction("com.galdador.android.home.internal.DISABLE_PROVIDER");
        intentFilter.addAction("com.galdador.android.home.internal.AUTO_REFRESH_DATA");
        intentFilter.addAction("com.galdador.android.home.internal.CALENDAR_UPDATE");
        intentFilter.addAction("com.galdador.android.home.REFRESH_DATA.CONTENT_CHANGE");
        intentFilter.addAction("com.galdador.android.home.REFRESH_THEME_CHANGE");
        intentFilter.addAction("com.galdador.android.home.REFRESH_NETWORK_CHANGE");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                mRefreshSettingsReceiverInternal, intentFilter);

        // Called with false here and with true in onDetachedFromWindow.
        Settings.updateAlarmSettings(mContext, false);

        // A no-argument Handler created here is bound to the UI thread's looper, because inflation
        // runs on the UI thread. stopRefreshAnimation and completeDataFetch use it to reach the UI
        // thread.
        mLeftPageBehaviorHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                int msgType = msg.what;

                if (MSG_INVOKE_TASK == msgType) {
                    // A delayed fetch sent by the content-change branch of the internal receiver,
                    // with the tag it carried and isOnTop set to true.
                    invokeDataFetch("Frequently handleMessage", msg.getData().getString(INVOKE_TAG), true);
                }  else if (MSG_STACK_LOAD == msgType) {
                    // Clears any further queued MSG_STACK_LOAD so that a burst of loads restarts
                    // bitmap loading only once.
                    mLeftPageBehaviorHandler.removeMessages(MSG_STACK_LOAD);
                    mBitmapVolleyManager.setLoadBitmapStackBreak(false);
                    mBitmapVolleyManager.loadBitmapStackStart();
                } else if (MSG_INVOKE_ON_SHOW == msgType) {
                    invokeDataFetch("onShow", INVOKE_TAG_ENTER_LEFTPAGE, false);
                } else if (MSG_SWIPE_STOP == msgType) {
                    // Stops the swipe spinner for stopRefreshAnimation.
                    mSwipeLayout.setRefreshing(false);
                } else if (MSG_SHOW_NEW_MESSAGE == msgType) {
                    // Sets the flag and shows the button under the same lock that other readers of
                    // mHasNewMessage use.
                    synchronized (mLockObject) {
                        mHasNewMessage = true;
                        mNewMessageButton.show();
                        AnalyticsWrapper.writeEvent(
                                getMenuAnalyticTag(mMenuSelected),
                                new AnalyticsTag(
                                        AnalyticsTag.tNewMessageNotify,
                                        AnalyticsTag.aShow));
                    }
                }
                super.handleMessage(msg);
            }
        };

        // Runs after the current UI-thread work. If Settings.checkServiceAvailable reports the
        // named component as available, it is passed to Settings.enableService with false;
        // otherwise only a log line is written.
        post(new Runnable() {
            @Override
            public void run() {
                ComponentName component = ComponentName.unflattenFromString(
                        "com.galdador.android.twitter/com.galdador.android.twitter"
                                + ".TwitterForLeftPageService");
                boolean twitterOld = Settings.checkServiceAvailable(mContext, component);
                if (twitterOld) {
                    L.d("AcerHomeApplication", "service component %s is available",
                            "com.galdador.android.twitter"
                            + "/com.galdador.android.twitter.TwitterForLeftPageService");
                    Settings.enableService(mContext, component, false);
                } else {
                    L.d("AcerHomeApplication", "service component %s isnt available",
                            "com.galdador.android.twitter"
                           + "/com.galdador.android.twitter.TwitterForLeftPageService");
                }
            }
        });
        // Allows showOobeMainPage to add an overlay on the first onShow.
        mOobeCreated = true;
        mContentController = new ContentController();
        // Loads weather, content and campaign from the local store at once (AREA_ALL has all three
        // bits), before the network fetch below has returned.
        refreshData(mMenuSelected, AREA_ALL,"onFinishInflate");
        // isOnTop is true here, as the page starts at the top.
        invokeDataFetch("onFinishInflate", INVOKE_TAG_ON_FINISH_INFLATE, true);
    }

    /**
     * Shows the first-run overlay while OOBE_FIRST_CLING_SHOW is unset or true, otherwise the
     * second one while OOBE_SECOND_CLING_SHOW is. Each flag is written false when its overlay is
     * dismissed, so each overlay appears until the user closes it once.
     */
    private void showOobeMainPage() {
        //OOBE
        if (mOobeCreated) {
            LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            boolean oobeFirstShow = mSharedPreferences.getBoolean
                    ("OOBE_FIRST_CLING_SHOW", true);
            if (oobeFirstShow) {
                final View oobe = mInflater.inflate(R.layout.lpage_oobe_first_page, mLeftPage, false);
                Button btnDismiss = (Button) oobe.findViewById(R.id.lpage_oobe_dismiss_btn);
                Button btnStarted = (Button) oobe.findViewById(R.id.lpage_oobe_started_btn);

                OnClickListener oobeClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.lpage_oobe_dismiss_btn:
                                // Removing the overlay, storing the flag and resetting
                                // mOobeCreated together let the next onShow move on to the second
                                // overlay.
                                mLeftPage.removeView(oobe);
                                mSharedPreferences.edit().putBoolean("OOBE_FIRST_CLING_SHOW", false).apply();
                                mOobeCreated = true;
                                break;
                            case R.id.lpage_oobe_started_btn:
                                Intent intent = new Intent();
                                intent.setClassName(mContext.getPackageName(),
                                        LPageSettingsContentActivity.class.getName());
                                mContext.startActivity(intent);
                                mLeftPage.removeView(oobe);
                                mSharedPreferences.edit().putBoolean("OOBE_FIRST_CLING_SHOW", false).apply();
                                mOobeCreated = true;
                                break;
                        }
                    }
                };

                // The overlay root gets the listener too. Its id matches neither button, so a tap
                // is consumed without action and does not reach the list underneath.
                oobe.setOnClickListener(oobeClickListener);
                btnDismiss.setOnClickListener(oobeClickListener);
                btnStarted.setOnClickListener(oobeClickListener);
                mLeftPage.addView(oobe);
                oobe.bringToFront();
                // Blocks further overlays until one of the buttons removes this one.
                mOobeCreated = false;
            } else {
                boolean oobesecondShow = mSharedPreferences.getBoolean
                        ("OOBE_SECOND_CLING_SHOW", true);
                if (oobesecondShow) {
                    final View secondoobe = mInflater.inflate(R.layout.lpage_oobe_second_page, mLeftPage, false);
                    Button button = (Button) secondoobe.findViewById(R.id.lpage_oobe_dismiss_btn);

                    OnClickListener oobeClickListener = new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.lpage_oobe_dismiss_btn:
                                    mLeftPage.removeView(secondoobe);
                                    mSharedPreferences.edit().putBoolean("OOBE_SECOND_CLING_SHOW", false).apply();
                                    mOobeCreated = true;
                                    break;
                            }
                        }
                    };
                    secondoobe.setOnClickListener(oobeClickListener);

                    button.setOnClickListener(oobeClickListener);
                    mLeftPage.addView(secondoobe);
                    secondoobe.bringToFront();
                    mOobeCreated = false;
                }
            }
        }
    }

    /**
     * Back first closes the open drawer. Otherwise it reloads pending news, or scrolls the list to
     * the top when there is none.
     */
    private void onBackPressed() {
        if (isDrawerOpen(mNavigationView)) {
            closeDrawer(mNavigationView);
        } else {
            if (mHasNewMessage) {
                refreshData(mMenuSelected, AREA_CONTENT,
                        "onBackPressed");
            } else {
                scrollContentViewToTop();
            }
        }
    }

    /**
     * Tracked by the scroll listener, and reset to 0 on each content reload.
     */
    public int getOverallScrollY() {
        return mOverallScrollY;
    }

    /**
     * For long distances it first jumps near the top without animation, then smooth-scrolls from
     * there after 100 ms. Example: with a 1920 px screen and an offset of 6000 px (more than
     * 5760), it jumps to position 10, or 27 on tablets, and sets the offset to 1920.
     */
    public void scrollContentViewToTop() {
        int height = mResources.getDisplayMetrics().heightPixels;
        boolean isTable = mResources.getBoolean(R.bool.is_tablet);
        if (mOverallScrollY > height * 3) {
            mContentListView.scrollToPosition(isTable ? 27 : 10);
            mOverallScrollY = height;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mContentListView.smoothScrollToPosition(0);
                }
            }, 100);
        } else {
            mContentListView.smoothScrollToPosition(0);
        }
        // Marks the page as heading to the top so fetch results reload immediately during the
        // scroll.
        mFlagBackToTop = true;
    }

    /**
     * Null until onServiceConnected has run and again after the service disconnects; callers must
     * handle that.
     */
    public ISystemService getSystemService() {
        return mSystemService;
    }

    /**
     * Binds by explicit component with BIND_AUTO_CREATE. The connection field is kept so
     * onDetachedFromWindow can unbind the same object.
     */
    private void initSystemServiceConnection() {
        Intent intentService = new Intent("com.galdador.android.service.ISystemService");
        ComponentName comp = new ComponentName(
                "com.galdador.android.service", "com.galdador.android.service.SystemService");
        intentService.setComponent(comp);
        mSystemConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                Log.d(TAG, "onServiceConnected");
                mSystemService = ISystemService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                mSystemService = null;
            }
        };
        mContext.bindService(intentService, mSystemConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Registers the window-bound listeners that onDetachedFromWindow removes. The constructor
     * already starts ad loading, so ads load here again only if they have not loaded yet.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        // Matches provider-changed broadcasts for content URIs of the calendar authority, so
        // calendar edits reach mCalendarUpdateReceiver.
        filter.addAction("android.intent.action.PROVIDER_CHANGED");
        filter.addDataScheme("content");
        filter.addDataAuthority("com.android.calendar", null);
        mContext.registerReceiver(mCalendarUpdateReceiver, filter);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galdador.acercarecore.cleanedup");
        mContext.registerReceiver(mMemoryCleanedupReceiver, intentFilter);

        mLpageWeatherTitle.registerContentObserver();
        if (!nativeAdsManager.isLoaded()) {
            nativeAdsManager.loadAds();
        }
    }

    /**
     * Releases what onFinishInflate, the constructor and onAttachedToWindow set up. Afterwards
     * mContentController and the local receiver field are null, so a fetch cannot start again.
     */
    @Override
    protected void onDetachedFromWindow() {
        Settings.updateAlarmSettings(mContext, true);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRefreshSettingsReceiverInternal);
        mRefreshSettingsReceiverInternal = null;
        mContext.unbindService(mSystemConnection);
        mSystemConnection = null;
        mContext.unregisterReceiver(mCalendarUpdateReceiver);
        mContext.unregisterReceiver(mMemoryCleanedupReceiver);

        // Drops any pending delayed fetch so that it cannot run after the controller is released
        // below.
        mLeftPageBehaviorHandler.removeMessages(MSG_INVOKE_TASK);
        mContentController.release();
        mContentController = null;

        mLpageWeatherTitle.unregisterContentObserver();
        super.onDetachedFromWindow();
    }

    /**
     * Only records the chosen item and closes the drawer. selectItem runs from onDrawerClosed, so
     * the list changes after the drawer animation. Returning true shows the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        mIsOpeningDrawerItem = true;
        mOpeningDrawerPosition = item.getItemId();
        mOpeningDrawerTitle = item.getTitle();
        closeDrawer(mNavigationView);
        return true;
    }

    /**
     * Switches the page to the chosen menu. Edit content and settings open activities and leave
     * mMenuSelected unchanged. Re-selecting the current menu updates the title and analytics but
     * does not reload.
     */
    private void selectItem(int position, CharSequence title) {
        boolean needRefreshUI = false;
        if (position != mMenuSelected) {
            needRefreshUI = true;
        }
        if (position == R.id.nav_editcontent) {
            Intent intent = new Intent();
            intent.setClassName(mContext.getPackageName(),
                    LPageSettingsContentActivity.class.getName());
            mContext.startActivity(intent);
            needRefreshUI = false;
        } else if (position == R.id.nav_setting) {
            Intent intent = new Intent();
            intent.setClassName(mContext.getPackageName(),
                    LPageSettingsActivity.class.getName());
            mContext.startActivity(intent);
            needRefreshUI = false;
        } else {
            // Hot shows the weather header and rests the spinner 120 px below its default
            // position. Social and News move it from -mCircleViewSize to 60, starting above the
            // view; Bookmark only changes the title.
            if (position == R.id.nav_hot) {
                mToolBar.setTitle(R.string.leftpage_headlines);
                mLpageWeatherTitle.setVisibility(VISIBLE);
                mSwipeLayout.setProgressViewOffset(false, mDefaultCirclePosition, mDefaultCirclePosition + 120);
            } else {
                if (position == R.id.nav_social || position == R.id.nav_news) {
                    mSwipeLayout.setProgressViewOffset(false, -mCircleViewSize, 60);
                }
                mToolBar.setTitle(title);
            }
        }

        AnalyticsWrapper.writeEvent(
                getMenuAnalyticTag(position),
                new AnalyticsTag(AnalyticsTag.tDrawer,
                        AnalyticsTag.aOpen));
        if (needRefreshUI) {
            AnalyticsWrapper.writeGoogleScreenViewEvent(AnalyticsTag.tContentWall);
            refreshData(position, AREA_CONTENT, "selectItem");
            // A menu change reloads from the store at once. Bookmarks live only in the store, so
            // they need no network fetch.
            if (position != R.id.nav_bookmark) {
                invokeDataFetch("selectItem", INVOKE_TAG_SELECT_ITEM, false);
            }
        }
    }

    /**
     * The two constants are declared further down, but as compile-time constant strings they are
     * already set when this array is built.
     */
    public static final String[] PREF_REFRESH_CATEGORIES = {
        LPageLayout.PREF_REFRESH_CATEGORY_SOCIAL,
        LPageLayout.PREF_REFRESH_CATEGORY_NEWS
    };
    /**
     * Bits of the area mask read by DataLoadingTask. Example: AREA_WEATHERWIDGET | AREA_CAMPAIGN
     * is 0x10000001, which reloads weather and campaign but leaves the list untouched.
     */
    private static final int AREA_WEATHERWIDGET = 0x01;
    private static final int AREA_CONTENT = 0x01000000;
    private static final int AREA_CAMPAIGN = 0x10000000;
    /**
     * Contains all three area bits, so every area is reloaded.
     */
    private static final int AREA_ALL = 0x11111111;

    /**
     * Sets mMenuSelected to position and queues a DataLoadingTask for the given area mask on the
     * serial executor. Before that, it removes the first-run Social and News rows once either
     * category is enabled.
     */
    public void refreshData(int position, int area, String invokeBy) {
        L.d(TAG, invokeBy);
        // Skipped once both removal flags are set. Both rows are deleted and both flags are set
        // together, so the check stops repeating after the first time either category is enabled.
        if (!(mSharedPreferences.getBoolean("OOBE_SOCIAL_REMOVE", false) &&
                mSharedPreferences.getBoolean("OOBE_NEWS_REMOVE", false))) {
            if (Settings.ContentIsEnable(mContext, "Social") ||
                    Settings.ContentIsEnable(mContext, "News")) {
                mLPageDataLoader.deleteFirstTimeUseItem(R.string.leftpage_oobe_social_key);
                Log.d(TAG, "LPage OOBE Social deleteFirstTimeUseItem rows");
                mSharedPreferences.edit().putBoolean("OOBE_SOCIAL_REMOVE", true).apply();
                mLPageDataLoader.deleteFirstTimeUseItem(R.string.leftpage_oobe_news_key);
                Log.d(TAG, "LPage OOBE News deleteFirstTimeUseItem rows");
                mSharedPreferences.edit().putBoolean("OOBE_NEWS_REMOVE", true).apply();
            }
        }
        DataLoadingTask task = new DataLoadingTask();
        // The assignment inside the call makes the requested menu the current one before the load
        // runs, so a later completeDataFetch already uses it.
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, mMenuSelected = position, area);
    }


    public int getMenuSelected() {
        return mMenuSelected;
    }

    /**
     * True between onShow and onHide. completeDataFetch posts notifications only while it is
     * false.
     */
    private boolean mIsLPageShow = false;

    public boolean isLandscape() {
        return mIsLandscape;
    }

    /**
     * Shows the campaign view and removes the solid background, of the whole layout in landscape
     * or of the content frame in portrait. Without a campaign it hides the view and restores the
     * background color.
     */
    public void toggleCampaign() {
        if (mSharedPreferences.getBoolean("campaign_exist", false)) {
            mCampaignView.setVisibility(View.VISIBLE);
            if (mResources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.setBackground(null);
            } else {
                mLeftPageFrame.setBackground(null);
            }
        } else {
            mCampaignView.setVisibility(View.GONE);
            if (mResources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.setBackgroundColor(ContextCompat.getColor(mContext
                        , R.color.lpage_content_layout_bg));

            } else {
                mLeftPageFrame.setBackgroundColor(ContextCompat.getColor(mContext
                        , R.color.lpage_content_layout_bg));
            }
        }
    }

    /**
     * Stamps mLastUpdateTime for the 5-minute check in onShow and starts the invoke timer if none
     * is running, then asks the controller to load. It needs mContentController, which exists from
     * the end of onFinishInflate until onDetachedFromWindow.
     */
    private void invokeDataFetch(String invokeBy, String invokeTag, boolean isOnTop) {
        Log.d(TAG, "invokeDataFetch by " + invokeTag + ": " + invokeBy + ", refresh: " + isOnTop);
        mLastUpdateTime = System.currentTimeMillis();

        if (AnalyticsWrapper.trackLeftPageInvokeDataTime == 0){
            //reset timestamp track parameter in loader while start it
            AnalyticsWrapper.trackLeftPageInvokeDataTime = System.currentTimeMillis();
        }
        mContentController.startLoading(this,isOnTop);
    }

    /**
     * Deletes Promotion rows whose MinorTime is earlier than now and that are not bookmarked, then
     * has the loader re-check whether a campaign still exists.
     */
    private class ExpirePromotionTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            long expireTime = System.currentTimeMillis();
            CommonDataDao commonDataDao = GreenDaoController
                    .getCommonDataDaoInstance(mContext);
            commonDataDao
                    .queryBuilder()
                    .where(CommonDataDao.Properties.Category
                                    .eq(CommonData.Category.Promotion),
                            CommonDataDao.Properties.MinorTime.lt(Long
                                    .toString(expireTime)),
                            CommonDataDao.Properties.Bookmarked.eq("0"))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();

            LPageGreenDaoLoader.getInstance(mContext).checkCampaignExist();
            return null;
        }
    }

    /**
     * Runs the expiry deletion on AsyncTask's default executor, apart from the data-loading tasks.
     */
    private void deleteExpirePromotion() {
        Log.d(TAG, "delete expire promotion");
        new ExpirePromotionTask().execute();
    }

    /**
     * Posts the new-message notification only when at least Settings.LEFTPAGE_IDLE_DURATION has
     * passed since the last content reload. The fixed id means a new notification replaces the
     * previous one, and onShow cancels it by that id.
     */
    private void checkIfNeedNotification() {
        long timeCurrent = System.currentTimeMillis();
        if ((timeCurrent - mTimeLastIdle) >= Settings.LEFTPAGE_IDLE_DURATION) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(getContext())
                            .setSmallIcon(R.drawable.stat_left_page)
                            .setColor(0xff60aa1c)
                            .setContentTitle("Left Page")
                            .setContentText(getContext().getString(R.string.leftpage_notification_new_msg))
                            .setAutoCancel(true);
            // Tapping the notification sends this launch action. FLAG_CANCEL_CURRENT replaces any
            // earlier pending intent with request code 0.
            Intent resultIntent = new Intent("com.galdador.android.ACTION.LAUNCH_LEFTPAGE");
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(getContext(), 0, resultIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
            NotificationManager mNotificationManager = (NotificationManager) getContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(mNewMessageNotifyID, mBuilder.build());
        }
    }

    /**
     * Listeners told when the launcher shows or hides the page. They are held weakly in
     * mOnShowHideCallbacks.
     */
    public interface onShowHideCallback {
        void onShow();

        void onHide();
    }

    /**
     * Time of the last content reload; 0 means none yet, which lets the first idle check pass.
     */
    private long mTimeLastIdle = 0;
    private int mNaturalBarHeight = 0;
    /**
     * Minimum time between show-triggered fetches: 5 * 60 * 1000 = 300000 ms.
     */
    private static final long ON_SHOW_REFRESH_CD = 5 * 60 * 1000;
    private boolean mIsLandscape;
    private long mLastUpdateTime = 0;
    List<WeakReference<onShowHideCallback>> mOnShowHideCallbacks = new ArrayList<WeakReference<onShowHideCallback>>();

    public LPageLayout(Context context) {
        this(context, null);
    }

    public LPageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor runs here. Field initializers such as adListener and the receivers have
     * already run by this point, so setListener below gets a non-null listener. It also binds the
     * system service, installs the drawer listener, prepares preferences and starts loading ads.
     */
    public LPageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mPermissionHelper = new PermissionHelper();
        // A static flag, so constructing any LPageLayout turns it on for the whole process.
        ENABLE_RSS_REFRESH_INTERVAL = true;
        mLPageDataLoader = LPageGreenDaoLoader.getInstance(mContext);
        mResources = context.getResources();
        int mPersonalHeight = mResources.getDimensionPixelSize(R.dimen.personal_view_height);
        int mPersonalMarginTopSize = mResources.getDimensionPixelSize(R.dimen.personal_margin_top_size);
        mCircleViewSize = mResources.getDimensionPixelSize(R.dimen.lpage_circle_view_size);
        // The spinner rests just above the bottom of the personal header. Example: height 200 +
        // margin 24 - circle 40 = 184 px.
        mDefaultCirclePosition = mPersonalHeight + mPersonalMarginTopSize - mCircleViewSize;

        mNetworkUtility = NetworkUtility.getInstance(context.getApplicationContext());

        initSystemServiceConnection();

        // Tints the status bar as the drawer slides. It loads profile info when the drawer opens,
        // and applies a pending menu choice after the drawer closes.
        setDrawerListener(new DrawerListener() {
            int statusColor = 0x99000000;

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                try {
                    Window window = LauncherAppState.getInstance().getLauncher().getWindow();
                    if (window != null) {
                        // statusColor's RGB bytes are 0, so only alpha changes: 153 * slideOffset,
                        // reaching 153 (0x99, the alpha of statusColor) when fully open. Example:
                        // slideOffset 0.5 gives 0x4C000000.
                        int alpha_value = (int) (153.0f * slideOffset);
                        int red_value = (int) (((statusColor & 0x00FF0000) >> 16) * slideOffset);
                        int green_value = (int) (((statusColor & 0x0000FF00) >> 8) * slideOffset);
                        int blue_value = (int) ((statusColor & 0x000000FF) * slideOffset);
                        int color = alpha_value << 24 | red_value << 16 | green_value << 8
                                | blue_value;
                        window.setStatusBarColor(color);
                    }
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The profile task also reads local account data, so on Android M and later it
                // runs only while READ_CONTACTS is granted.
                if (Utilities.ATLEAST_MARSHMALLOW) {
                    if (ContextCompat.checkSelfPermission(LauncherAppState.getInstance().getLauncher(), permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        new PersonalInfoLoadingTask().execute();
                    }
                } else {
                    new PersonalInfoLoadingTask().execute();
                }
                AnalyticsWrapper.writeGoogleScreenViewEvent(AnalyticsTag.tDrawer);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // A pending choice from onNavigationItemSelected is applied once and then cleared.
                // Closing the drawer without a choice only logs a screen view.
                if (mIsOpeningDrawerItem) {
                    mIsOpeningDrawerItem = false;
                    selectItem(mOpeningDrawerPosition, mOpeningDrawerTitle);
                } else {
                    //user cancel selecting other menu item.
                    AnalyticsWrapper.writeGoogleScreenViewEvent(AnalyticsTag.tContentWall);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        {
            String spKey = LauncherAppState.getSharedPreferencesKey();
            mSharedPreferences = mContext.getSharedPreferences(spKey, Context.MODE_PRIVATE);
            // Seeds campaign_exist as false when absent, so the key exists in the launcher
            // preferences from the start.
            if (!mSharedPreferences.contains("campaign_exist")) {
                mSharedPreferences.edit().putBoolean(
                        "campaign_exist",
                        false).apply();
            }
            // Reacts only to campaign_exist. It is registered in onShow and unregistered in
            // onHide.
            mSpListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
                    if (key.equals("campaign_exist")) {
                        toggleCampaign();
                    }
                }
            };
        }

        mBitmapVolleyManager = BitmapVolleyManager.getInstance(context);

        // Orientation is read once here. Later orientation changes do not update mIsLandscape in
        // the code shown.
        mIsLandscape = mResources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Requests up to 10 native ads. Results reach the list adapter through adListener, or
        // through DataLoadingTask when the adapter is created.
        nativeAdsManager = new NativeAdsManager(mContext, "YOUR_FACEBOOK_PLACEMENT_ID", 10);
        nativeAdsManager.setListener(adListener);
        nativeAdsManager.loadAds();
    }

    /**
     * Hands a loaded ad batch to the existing adapter. If the list or adapter does not exist yet,
     * the next DataLoadingTask passes the manager when it builds the adapter.
     */
    private NativeAdsManager.Listener adListener = new NativeAdsManager.Listener() {
        @Override
        public void onAdsLoaded() {
            int count = nativeAdsManager.getUniqueNativeAdCount();
            Log.d("AdsDebug", "onAdsLoaded count = " + count);
            if(mContentListView != null) {
                if(mContentListView.getAdapter() != null) {
                    Log.d("AdsDebug", "onAdsLoaded2 count = " + count);
                    LPageContentAdapter adapter = (LPageContentAdapter) mContentListView.getAdapter();
                    adapter.setnativeAdsList(nativeAdsManager);
                }
            }
        }
        @Override
        public void onAdError(AdError adError) {
            Log.d("AdsDebug" , "onAdError ErrorCode = " + adError.getErrorCode() + ",ErrorMessage" + adError.getErrorMessage());
        }
    };

    /**
     * Guards mHasNewMessage and the new-message button state across the scroll listener, handler,
     * button and completeDataFetch.
     */
    private final Object mLockObject = new Object();

    /**
     * Keys into the default SharedPreferences whose int values reloadData sums for its log line.
     */
    public static final String PREF_REFRESH_CATEGORY_SOCIAL = "refresh_cat_social";
    public static final String PREF_REFRESH_CATEGORY_NEWS = "refresh_cat_news";

    public static long LastRssRefreshTime = -24 * 60 * 60;
    public static boolean ENABLE_RSS_REFRESH_INTERVAL = false;

    private BitmapVolleyManager mBitmapVolleyManager;
    private FloatingActionLayout mNewMessageButton;
    /**
     * Id for the new-message notification, shared by notify and cancel.
     */
    public static int mNewMessageNotifyID = 0x1111;

    private SwipeRefreshLayout mSwipeLayout;
    private int mOverallScrollY = 0;

    private ContentController mContentController;

    /**
     * Public and static, so every instance shares one value. Reads and writes in this class take
     * mLockObject.
     */
    public static boolean mHasNewMessage = false;
    private NativeAdsManager nativeAdsManager;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.OnSharedPreferenceChangeListener mSpListener;

    /**
     * When schedule reports are enabled, a calendar provider change resets the schedule report
     * time to 0 and sends the internal CALENDAR_UPDATE broadcast, which
     * mRefreshSettingsReceiverInternal turns into a fetch.
     */
    private BroadcastReceiver mCalendarUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Settings.isReportScheduleEnabled(mContext)) {
                Settings.setDailyReportLastUpdateTime(mContext, "schedule", 0L);
                Intent internalIntent = new Intent();
                internalIntent.setAction(
                        "com.galdador.android.home.internal.CALENDAR_UPDATE");
                LocalBroadcastManager.getInstance(context).sendBroadcast(internalIntent);
            }
        }
    };

    /**
     * Removes the adapter's system item; does nothing before the first content load has created
     * the adapter.
     */
    private BroadcastReceiver mMemoryCleanedupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LPageContentAdapter adapter = (LPageContentAdapter) mContentListView.getAdapter();
            if (adapter != null) {
                adapter.removeSystemItem();
            }
        }
    };

    /**
     * Dispatches the internal actions. The five refresh actions act only once the adapter exists
     * and then re-apply the app-drawer button setting. Provider enable or disable and network
     * change are handled without that condition.
     */
    private BroadcastReceiver mRefreshSettingsReceiverInternal = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean isRefreshAction = "com.galdador.android.home.internal.REFRESH_DATA".equals(action)
                    || "com.galdador.android.home.internal.AUTO_REFRESH_DATA".equals(action)
                    || "com.galdador.android.home.internal.CALENDAR_UPDATE".equals(action)
                    || "com.galdador.android.home.REFRESH_DATA.CONTENT_CHANGE".equals(action)
                    || "com.galdador.android.home.REFRESH_THEME_CHANGE".equals(action);
            if (isRefreshAction && mContentListView.getAdapter() != null) {
                if ("com.galdador.android.home.internal.AUTO_REFRESH_DATA".equals(action)) {
                    invokeDataFetch("mRefreshSettingsReceiverInternal BROADCAST_REFRESH_SETTINGS_INTERNAL_AUTO",
                            INVOKE_TAG_AUTO_REFRESH, false);
                } else if ("com.galdador.android.home.internal.CALENDAR_UPDATE".equals(action)) {
                    invokeDataFetch("mRefreshSettingsReceiverInternal BROADCAST_REFRESH_CALENDAR_UPDATE",
                            INVOKE_TAG_CALENDAR_UPDATE, false);
                } else if ("com.galdador.android.home.REFRESH_DATA.CONTENT_CHANGE".equals(action)) {
                    // The list reloads from the store now. The fetch is delayed by
                    // Settings.InvokeTimeGap, and removeMessages first drops any pending one, so a
                    // burst of changes yields one fetch a gap after the last change.
                    refreshData(mMenuSelected, AREA_CONTENT,
                            "BROADCAST_REFRESH_SETTINGS_INTERNAL_CONTENT_CHANGED");
                    // fetch the changed contents a moment later
                    Bundle b = new Bundle();
                    b.putString(INVOKE_TAG, INVOKE_TAG_SETTINGS_CONTENT_CHANGE);
                    Message message = new Message();
                    message.setData(b);
                    message.what = MSG_INVOKE_TASK;
                    mLeftPageBehaviorHandler.removeMessages(MSG_INVOKE_TASK);
                    mLeftPageBehaviorHandler.sendMessageDelayed(message, Settings.InvokeTimeGap);
                } else if ("com.galdador.android.home.REFRESH_THEME_CHANGE".equals(action)) {
                    ((LPageContentAdapter) mContentListView.getAdapter()).updateContentItemTheme();
                } else {
                    invokeDataFetch("mRefreshSettingsReceiverInternal BROADCAST_REFRESH_SETTINGS_INTERNAL",
                            INVOKE_TAG_SETTINGS_CHANGE, false);
                }
                FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
                fab.setVisibility(Settings.isAppDrawerEnabled(mContext) ? View.VISIBLE : View.INVISIBLE);
            } else if ("com.galdador.android.home.internal.DISABLE_PROVIDER".equals(action)) {
                // The component arrives flattened. unflattenFromString returns null for a
                // malformed value, and such values, like an empty string, are only logged.
                String componentString = intent.getStringExtra("component");
                boolean enable = intent.getBooleanExtra("enable", false);
                ComponentName componentName = ComponentName.unflattenFromString(componentString);
                if (!"".equals(componentString) && componentName != null) {
                    Definition.SharedPreferencesDef.Config config = enable
                            ? Definition.SharedPreferencesDef.Config.ENABLE
                            : Definition.SharedPreferencesDef.Config.DISABLE;
                    PackageHelper.setProviderActive(getContext(), componentName.getClassName(), config);
                } else {
                    L.d(TAG, "null component, cannot disable this provider");
                }
            } else if ("com.galdador.android.home.REFRESH_NETWORK_CHANGE".equals(action)) {
                invokeDataFetch("BROADCAST_NETWORK_CHANGE", INVOKE_TAG_NETWORK_CHANGE, false);
            }
        }
    };

    /**
     * Fills the drawer header with name, mail, avatar and background. The first profile source
     * that returns a row wins; if none does, local account data is used when READ_CONTACTS is
     * granted.
     */
    class PersonalInfoLoadingTask extends AsyncTask<Void, Void, Void> {

        /**
         * Query order for profile rows. The null entry marks the local fallback and ends the loop.
         */
        private final String[] PROFILE_ORDER = new String[]{
                "facebook",
                "youtube",
                "twitter",
                null //user local info
        };
        private final String[] projection = new String[]{
                "_name",
                "_mail",
                "_avatar",
                "_background"
        };
        private String mName = "";
        private String mMail = "";
        private Bitmap mBitmapAvatar;
        private Bitmap mBitmapBackground;

        private TextView mAccountNameView;
        private TextView mAccountEMailView;
        private AvatarImageView mAccountPhotoView;
        private ImageView mAccountBackgroundView;

        /**
         * Uses the last Google account for the mail and the profile's primary name. Both bitmaps
         * are cleared, so the header keeps whatever images it already had.
         */
        private void getLocalInfo() {
            AccountManager manager = AccountManager.get(mContext);
            Account[] accounts = manager.getAccountsByType("com.google");
            Settings.UserProfile profile = Settings.getUserProfile(mContext);
            if (accounts.length != 0) {
                // use the last google account
                mMail = accounts[accounts.length - 1].name;
            }
            mName = profile.getPrimaryName();
            mBitmapAvatar = null;
            mBitmapBackground = null;
        }

        @Override
        protected void onPreExecute() {
            mAccountPhotoView = (AvatarImageView) mNavigationView.findViewById(R.id.account_photo);
            mAccountNameView = (TextView) mNavigationView.findViewById(R.id.account_name);
            mAccountEMailView = (TextView) mNavigationView.findViewById(R.id.account_email);
            mAccountBackgroundView = (ImageView) mNavigationView.findViewById(R.id.account_background);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Example: if no facebook row exists but a youtube row does, the youtube row is used
            // and twitter is never queried.
            for (String source : PROFILE_ORDER) {
                if (source == null) {
                    if (ContextCompat.checkSelfPermission(LauncherAppState.getInstance().getLauncher(), permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        getLocalInfo();
                    } else {
                        L.d(TAG, "oh no~ we don't even have local info due to have no permission");
                    }
                    break;
                }
                // Builds the selection text by placing the source name inside double quotes.
                String selection = "_source = " + "\"" + source + "\"";
                // try-with-resources closes the cursor in every case. A query error is logged, and
                // the loop moves on to the next source.
                try (Cursor cursor = mContext.getContentResolver()
                        .query(ProfileProvider.PROFILE_URI, projection, selection,
                                null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        mName = cursor.getString(cursor.getColumnIndexOrThrow("_name"));
                        mMail = cursor.getString(cursor.getColumnIndexOrThrow("_mail"));

                        byte[] data = cursor.getBlob(cursor.getColumnIndexOrThrow("_avatar"));
                        if (data != null) {
                            mBitmapAvatar = BitmapFactory.decodeByteArray(data, 0, data.length);
                        }

                        data = cursor.getBlob(cursor.getColumnIndexOrThrow("_background"));
                        if (data != null) {
                            mBitmapBackground = BitmapFactory.decodeByteArray(data, 0, data.length);
                        }
                        break;
                    }
                } catch (Exception e) {
                    L.d(TAG, e.toString());
                }
            }
            return null;
        }

        /**
         * Always sets both texts, which can be empty strings. Images change only when a bitmap was
         * decoded, so a missing blob keeps the previous picture.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mAccountEMailView.setText(mMail);
            mAccountNameView.setText(mName);
            if (mBitmapAvatar != null) {
                mAccountPhotoView.setBitmap(mBitmapAvatar);
            }

            if (mBitmapBackground != null) {
                mAccountBackgroundView.setImageBitmap(mBitmapBackground);
            }
        }
    }

    /**
     * Goes through the UI-thread handler, so a caller on another thread can stop the spinner.
     */
    public void stopRefreshAnimation() {
        mLeftPageBehaviorHandler.sendEmptyMessage(MSG_SWIPE_STOP);
    }

    /**
     * Sums the per-category refresh counts into the log line, then reloads every area for the
     * current menu from the store.
     */
    public void reloadData() {
        int reloadCount = 0;
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        for (String s : PREF_REFRESH_CATEGORIES) {
            int count = pref.getInt(s, 0);
            reloadCount += count;
            Log.d(TAG, "refresh category count: " + s + ": " + count
                    + " count : " + reloadCount);
        }

        refreshData(mMenuSelected, AREA_ALL, "refresh done");
    }
}
