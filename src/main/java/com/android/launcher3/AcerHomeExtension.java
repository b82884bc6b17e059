/*
 * Extends the launcher activity with feature-flag setup, optional push registration, analytics
 * logging and a left-hand custom content page. onCreate initializes Features and installs an inner
 * LauncherCallbacks object before calling the base onCreate; that object's hooks handle lifecycle
 * events, clicks and settings changes. The callbacks and the activity share the static
 * AnalyticsWrapper.trackLeftPageStayTime: onResume starts it on the left page, and onPause reports
 * it and clears it. Predicted apps come from the last twelve hours of usage stats, merged per
 * package, sorted by foreground time and mapped to launch components.
 */
package com.android.launcher3;

import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.galdador.android.cps.promotion.gcm.RegistrationIntentService;
import com.galdador.android.leftpage.Settings;
import com.galdador.android.leftpage.ui.LPageLayout;
import com.galdador.android.utils.AnalyticsTag;
import com.galdador.android.utils.AnalyticsWrapper;
import com.android.launcher3.allapps.AllAppsSearchBarController;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.util.ComponentKey;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcerHomeExtension extends Launcher {

    /**
     * Request code handed to the Play Services resolution dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    /**
     * Returns true only when Play Services reports SUCCESS. Any other result returns false: a
     * user-resolvable error first shows the Play Services error dialog over this activity, and any
     * other error is only logged.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("Launcher", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the feature flags and the callbacks object are in place
        // before the base activity starts creating itself; the callbacks read Features in several
        // hooks.
        Features.initialize(this);
        setLauncherCallbacks(new LauncherExtensionCallbacks());
        super.onCreate(savedInstanceState);

        // The && short-circuits, so when GCM is disabled the Play Services check and its possible
        // dialog never run; registration starts only after a successful check.
        if (Features.GCM.isEnable() && checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

        try {
            // Flag 0 asks for no extra package data, because only versionCode and versionName are
            // read, for a debug log. A null result and a NameNotFoundException both log the
            // version as unknown.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                int versionNumber = packageInfo.versionCode;
                String versionName = packageInfo.versionName;
                Log.d("Launcher", "AcerHome versionCode: " + versionNumber + " versionName:" + versionName);
            } else {
                Log.d("Launcher", "AcerHome version unknown");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("Launcher", "AcerHome version unknown");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // State APPS wins in both branches, so the app list is tagged whenever the drawer is
        // showing. Otherwise the tag depends on whether the left custom content page is visible.
        if (isOnCustomContent()) {
            AnalyticsWrapper.writeGoogleScreenViewEvent(mState == State.APPS ? AnalyticsTag.tAppList
                    : AnalyticsTag.tContentWall);
        } else {
            AnalyticsWrapper.writeGoogleScreenViewEvent(mState == State.APPS ? AnalyticsTag.tAppList
                    : AnalyticsTag.tWorkspace);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Inner hooks object, so every hook reads and writes the enclosing activity's fields such as
     * mState, mOnResumeState and mWorkspace. Many hooks are empty or return fixed values.
     */
    public class LauncherExtensionCallbacks implements LauncherCallbacks {
        /**
         * Whether predicted apps are shown. It is refreshed from Settings on each preOnResume,
         * updated at once by onSettingsChanged, and checked first by getPredictedApps.
         */
        boolean mPredictedApps = true;

        @Override
        public void preOnCreate() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {

            if (Features.UnreadBadge.isEnable()) {
                UnreadBadgeUtils.loadUnreadList();
            }

            // The launching intent's action picks the first screen. The app-menu action makes the
            // launcher resume into the APPS state, and the left-page action moves the workspace to
            // the custom content page; any other action leaves the defaults. onNewIntent applies
            // the same rule to later intents.
            if(AcerConst.INTENT_ACTION_SHELL_SHOW_APP_MENU.equals(getIntent().getAction())){
                mOnResumeState = State.APPS;
            }else if(AcerConst.INTENT_ACTION_SHELL_SHOW_LEFTPAGE.equals(getIntent().getAction())){
                getWorkspace().moveToCustomContentScreen(false);
            }
        }

        @Override
        public void preOnResume() {
            mPredictedApps = Settings.isPredictedAppsEnable(getApplicationContext(),false);
        }

        @Override
        public void onResume() {
            // The timer starts only when it is zero, so a left-page measurement that is already
            // running is not restarted.
            if (AcerHomeExtension.this.isOnCustomContent() && AnalyticsWrapper.trackLeftPageStayTime == 0){
                AnalyticsWrapper.trackLeftPageStayTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onStart() {
    }

        @Override
        public void onStop() {
        }

        @Override
        public void onPause() {
            if (AcerHomeExtension.this.isOnCustomContent()) {
                // Leaving while on the left page logs an enter event for page id -2 under the
                // workspace tag, before the stay time is reported.
                AnalyticsWrapper.writeEvent(Integer.toString(-2),
                        new AnalyticsTag(AnalyticsTag.tWorkspace, AnalyticsTag.aEnter));

                // Zero means no measurement is running, so nothing is reported. Example: a timer
                // started at 1,000 ms and a pause at 6,000 ms report about 5,000 ms to both the
                // screen-view tracker and the time event.
                if (AnalyticsWrapper.trackLeftPageStayTime != 0) {
                    AnalyticsWrapper.writeGoogleScreenViewTrackerTime(AnalyticsTag.tContentWall, AnalyticsTag.aEnter,
                            System.currentTimeMillis() - AnalyticsWrapper.trackLeftPageStayTime);

                    AnalyticsWrapper.writeGoogleTimeEvent(AnalyticsTag.tContentWall,
                                    AnalyticsTag.aEnter, null,
                                    System.currentTimeMillis() - AnalyticsWrapper.trackLeftPageStayTime
                            );

                    // Reset so the next onResume on the left page starts a new measurement instead
                    // of adding to this one.
                    AnalyticsWrapper.trackLeftPageStayTime = 0;
                }
            }
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {

        }

        @Override
        public void onNewIntent(Intent intent) {
            if (AcerConst.INTENT_ACTION_SHELL_SHOW_APP_MENU.equals(intent.getAction())) {
                mOnResumeState = State.APPS;
            } else if (AcerConst.INTENT_ACTION_SHELL_SHOW_LEFTPAGE.equals(intent.getAction())) {
                getWorkspace().moveToCustomContentScreen(false);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Permission results go only to the custom content page's callbacks, and are dropped
            // when there are none.
            if (mWorkspace.getCustomContentCallbacks() != null) {
                mWorkspace.getCustomContentCallbacks()
                        .onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
        }

        @Override
        public boolean onPrepareOptionsMenu(Menu menu) {
            return false;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public void onHomeIntent() {
        }

        @Override
        public boolean handleBackPressed() {
            return false;
        }

        @Override
        public void onTrimMemory(int level) {

        }

        @Override
        public void onLauncherProviderChange() {

        }

        @Override
        public void finishBindingItems(boolean upgradePath) {

        }

        @Override
        public void onClickAllAppsButton(View v) {
            AnalyticsWrapper.writeEvent(AnalyticsTag.tWorkspace, new AnalyticsTag(AnalyticsTag.tAppDrawerButton,AnalyticsTag.aClick));
        }

        @Override
        public void bindAllApplications(ArrayList<AppInfo> apps) {
        }

        @Override
        public void onClickFolderIcon(View folderIcon) {

        }

        @Override
        public void onClickAppShortcut(View v) {
            if(v != null){
                // The view's tag is cast to ShortcutInfo. The package comes from its launch intent
                // and is logged as a workspace click.
                ShortcutInfo info = (ShortcutInfo)v.getTag();
                Intent intent =info.intent;
                String packageName = AmundsenUtil.getIntentPackageName(intent);
                AnalyticsWrapper.writeEvent(packageName, new AnalyticsTag(AnalyticsTag.tWorkspace,AnalyticsTag.aClick));
            }
        }

        @Override
        public void onClickPagedViewIcon(View v) {
        }

        @Override
        public void onClickWallpaperPicker(View v) {

        }

        @Override
        public void onClickSettingsButton(View v) {
            // The settings button opens AcerSettingsActivity; the intent is built with the
            // application context but started from the launcher activity.
            Intent intent = new Intent(getApplicationContext(), AcerSettingsActivity.class);
            startActivity(intent);
        }

        @Override
        public void onClickAddWidgetButton(View v) {

        }

        @Override
        public void onPageSwitch(View newPage, int newPageIndex) {
           // Only a switch to page index -1 is logged; every other page index is ignored.
           if(newPageIndex == -1) {
               AnalyticsWrapper.writeEvent(Integer.toString(newPageIndex), new AnalyticsTag(AnalyticsTag.tWorkspace, AnalyticsTag.aEnter));
           }
        }

        @Override
        public void onWorkspaceLockedChanged() {

        }

        @Override
        public void onDragStarted(View view) {

        }

        @Override
        public void onInteractionBegin() {

        }

        @Override
        public void onInteractionEnd() {

        }

        @Override
        public boolean forceDisableVoiceButtonProxy() {
            return false;
        }

        @Override
        public boolean providesSearch() {
            return false;
        }

        @Override
        public boolean startSearch(String initialQuery, boolean selectInitialQuery,
                                   Bundle appSearchData, Rect sourceBounds) {
            return false;
        }

        @Override
        public boolean startSearchFromAllApps(String initialQuery){
            return false;
        }

        @Override
        public void startVoice() {

        }

        @Override
        public boolean hasCustomContentToLeft() {
            // The left custom content page exists only while the LeftPage feature is enabled.
            return Features.LeftPage.isEnable();
        }

        @Override
        public void populateCustomContentContainer() {
            // The page is inflated without a parent, then added as the custom content page
            // together with its own callbacks and a content description string.
            LPageLayout leftPage = (LPageLayout) getLayoutInflater().inflate(R.layout.lpage_layout, null);
            addToCustomContentPage(leftPage, leftPage.getCallbacks(), getString(R.string.leftpage_custom_content_description));
        }
        @Override
        public View getQsbBar(){
            return null;
        }

        @Override
        public Intent getFirstRunActivity() {
            return null;
        }

        @Override
        public boolean hasFirstRunActivity() {
            return false;
        }

        @Override
        public boolean hasDismissableIntroScreen() {
            return false;
        }

        @Override
        public View getIntroScreen() {
            return null;
        }


        @Override
        public boolean shouldMoveToDefaultScreenOnHomeIntent(){
            // Cases: if the left page is off or not showing, the result is true. On the left page,
            // the APPS state or mStoped gives false. If callbacks exist and the page is scrolled
            // to the top with its drawer closed, the result is true. If callbacks exist but the
            // page is not at the top or its drawer is open, onBackPressed is called on them and
            // false is returned. With no callbacks, control falls through to true.
            if(Features.LeftPage.isEnable() && isOnCustomContent()) {
                if (mState == State.APPS || mStoped) {
                    return false;
                }

                if (mWorkspace.getCustomContentCallbacks() != null) {
                    if( mWorkspace.getCustomContentCallbacks().isScrollTop() == true
                            && mWorkspace.getCustomContentCallbacks().isCustomDrawerOpen() == false ){
                        return true;
                    }else {
                        mWorkspace.getCustomContentCallbacks().onBackPressed();
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        public boolean hasSettings() {
            return true;
        }

        @Override
        public void onSettingsChanged(String key, boolean value) {

            // The predicted-apps key updates the flag immediately. The left-page key updates the
            // feature flag and then finishes this activity. Other keys are ignored.
            if("pref_allowPredictedApps".equals(key)){
                mPredictedApps = value;
            } else if ("pref_allowLeftPage".equals(key)) {
                Features.LeftPage.setEnable(value  );
                finish();
            }
        }

        @Override
        public ComponentName getWallpaperPickerComponent() {
            return null;
        }

        @Override
        public boolean overrideWallpaperDimensions() {
            return false;
        }

        @Override
        public AllAppsSearchBarController getAllAppsSearchBarController() {
                return null;
        }


        /**
         * Returns the most used apps of the last hours by foreground time,
         * at most one more than the number of all-apps columns.
         */
        @Override
        public List<ComponentKey> getPredictedApps() {
            // When prediction is off, an empty list is returned without querying usage stats.
            if(!mPredictedApps){
                return Collections.emptyList();
            }
            Context context = getApplicationContext();
            List<UsageStats> list = getUsageStats(context);
            List<ComponentKey> component = null;

            // No usage stats give an empty list, not null.
            if (list.size() > 0) {
                PackageManager pm = context.getPackageManager();
                component = new ArrayList<ComponentKey>();

                int count = 0;
                // The column limit comes from the launcher held by LauncherAppState, not from this
                // activity's own fields.
                Launcher launcher = LauncherAppState.getInstance().getLauncher();
                for (UsageStats mUsageStats : list) {
                    // A package with a launch intent counts toward the limit even when that intent
                    // has no component, so such a package uses a slot without adding an entry.
                    if( count > launcher.getDeviceProfile().allAppsNumCols){
                        return component;
                    }
                    Intent launchIntent = pm.getLaunchIntentForPackage(mUsageStats.getPackageName());
                    if (launchIntent != null) {
                        if (launchIntent.getComponent() != null) {
                            // Every key is tied to the current user's handle.
                            component.add(new ComponentKey(launchIntent.getComponent(), UserHandleCompat.myUserHandle()));
                        }
                        count++;
                    }
                }

                return component;
            }else{
                return Collections.emptyList();
            }
        }


        /**
         * Queries usage stats for the last twelve hours and keeps one entry per package, then
         * sorts the entries with the most foreground time first. On platforms older than
         * LOLLIPOP_MR1, and when the query returns nothing, the result is an empty list.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
        public List<UsageStats> getUsageStats(Context context) {
            List<UsageStats> list;
            if (Utilities.ATLEAST_LOLLIPOP_MR1) { // Lollipop MR1 and above

                UsageStatsManager usage = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                long end = System.currentTimeMillis();
                // Twelve hours in milliseconds is 43,200,000, well within int range before it is
                // widened for the long subtraction.
                long start = end - 1000*60*60*12;      // last 12h
                // Daily buckets that overlap a twelve-hour window can report a package more than
                // once, which the merge below resolves.
                list = usage.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, start , end);
                // An empty result becomes an empty list.
                if (list.size() > 0) {
                    // merge usage stats by package name, keeping the longest foreground time
                    Map<String, UsageStats> map = new HashMap<String, UsageStats>();

                    for (UsageStats mUsageStats : list) {
                        if (map.containsKey(mUsageStats.getPackageName())) {
                            // update map
                            long mapTimeInForeground = map.get(mUsageStats.getPackageName()).getTotalTimeInForeground();
                            long mTimeInForeground = mUsageStats.getTotalTimeInForeground();
                            // Only a strictly longer time replaces the stored entry, so a tie
                            // keeps the first one seen. For example, 300 s and then 500 s for one
                            // package leaves the 500 s entry.
                            if (mTimeInForeground > mapTimeInForeground) {
                                map.put(mUsageStats.getPackageName(), mUsageStats);
                            }
				        } else {
                            map.put(mUsageStats.getPackageName(), mUsageStats);
                        }
                    }

                    // re-arrange list
                    list.clear();
                        // The query's own list is refilled with one entry per package, in HashMap
                        // order until the sort below.
                        for (UsageStats entry_value :  map.values()){
                            list.add(entry_value);
                        }


                    // sort descending by total used time in foreground
                    Collections.sort(list, new UsageStatsComparator());

                } else {
                    list = Collections.emptyList();
                }

            } else {    // below Lollipop MR1
                // Below LOLLIPOP_MR1, usage stats are not queried at all, so prediction yields
                // nothing.
                list = Collections.emptyList();
            }

            return list;
        }

        @Override
        public boolean isLauncherPreinstalled(){
            return false;
        };

        @Override
        public boolean hasLauncherOverlay() {
            return false;
        }

        @Override
        public LauncherOverlay setLauncherOverlayView(InsettableFrameLayout container, final LauncherOverlayCallbacks callbacks) {
            return null;
        }

        @Override
        public void setLauncherSearchCallback(Object callbacks) {
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        protected class UsageStatsComparator implements Comparator<UsageStats> {
            Long o1,o2;
            @Override
            public int compare(UsageStats t1, UsageStats t2) {
                o1 = t1.getTotalTimeInForeground();
                o2 = t2.getTotalTimeInForeground();
                return  o2.compareTo(o1);
            }

        }
    };
}
