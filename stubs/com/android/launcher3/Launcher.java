// Stand-in for the Launcher3 host program's Launcher activity: a workspace of plain pages (an
// optional custom-content page left of the home page) and the LauncherCallbacks hooks at the
// lifecycle points; no icons, widgets placement, all-apps list or art. Not the real Launcher3.
package com.android.launcher3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class Launcher extends Activity {
    private static final String TAG = "Launcher";
    private static final int APPWIDGET_HOST_ID = 1024;
    /** Screen id of the home (default) page. */
    static final long DEFAULT_SCREEN_ID = 0;

    public enum State { NONE, WORKSPACE, APPS }

    /** Left-page hooks of the host: the custom-content page reports through these. */
    public interface CustomContentCallbacks {
        // Called when the custom content is completely shown.
        void onShow(boolean fromResume);

        // Called when the custom content is scrolled off the screen.
        void onHide();

        // Called when the custom content scroll progress changes from 0 (off) to 1 (on).
        void onScrollProgressChanged(float progress);

        // Whether the user may scroll away from the custom content now.
        boolean isScrollingAllowed();

        void onBackPressed();

        void onResume();

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

        boolean isScrollTop();

        boolean isCustomDrawerOpen();
    }

    public interface LauncherOverlay {
    }

    public interface LauncherOverlayCallbacks {
    }

    State mState = State.WORKSPACE;
    /** A state to show when the activity resumes next; NONE keeps the current one. */
    State mOnResumeState = State.NONE;
    Workspace mWorkspace;
    /** True between onStop and the next onStart. */
    boolean mStoped;
    LauncherCallbacks mLauncherCallbacks;

    private DeviceProfile mDeviceProfile;
    private Hotseat mHotseat;
    private LauncherAppWidgetHost mAppWidgetHost;

    /**
     * Call before super.onCreate: the callbacks see the whole creation.
     */
    public boolean setLauncherCallbacks(LauncherCallbacks callbacks) {
        mLauncherCallbacks = callbacks;
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.preOnCreate();
        }
        super.onCreate(savedInstanceState);

        LauncherAppState.setApplicationContext(getApplicationContext());
        LauncherAppState app = LauncherAppState.getInstance();
        app.setLauncher(this);
        mDeviceProfile = new DeviceProfile(app.getInvariantDeviceProfile());
        mAppWidgetHost = new LauncherAppWidgetHost(this, APPWIDGET_HOST_ID);
        // Not shown: the stand-in has no icons to put in it.
        mHotseat = new Hotseat(this, mDeviceProfile.inv.numColumns);

        mWorkspace = new Workspace(this);
        mWorkspace.insertNewWorkspaceScreen(DEFAULT_SCREEN_ID);
        setContentView(mWorkspace);
        if (mLauncherCallbacks != null && mLauncherCallbacks.hasCustomContentToLeft()) {
            mWorkspace.createCustomContentContainer();
            mLauncherCallbacks.populateCustomContentContainer();
        }

        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onPostCreate(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStoped = false;
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onStart();
        }
    }

    @Override
    protected void onResume() {
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.preOnResume();
        }
        super.onResume();
        if (mOnResumeState == State.APPS) {
            showAppsView(false, false, true, false);
        }
        mOnResumeState = State.NONE;

        Launcher.CustomContentCallbacks customContent = mWorkspace.getCustomContentCallbacks();
        if (customContent != null) {
            customContent.onResume();
            if (isOnCustomContent()) {
                customContent.onShow(true);
            }
        }
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStoped = true;
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LauncherAppState app = LauncherAppState.getInstance();
        if (app.getLauncher() == this) {
            app.setLauncher(null);
        }
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onSaveInstanceState(outState);
        }
    }

    /**
     * A home intent while the launcher runs moves to the home page, unless the callbacks keep
     * the current page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            if (mLauncherCallbacks == null || mLauncherCallbacks.shouldMoveToDefaultScreenOnHomeIntent()) {
                mWorkspace.moveToDefaultScreen(true);
            }
            if (mLauncherCallbacks != null) {
                mLauncherCallbacks.onHomeIntent();
            }
        }
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return mLauncherCallbacks != null && mLauncherCallbacks.onPrepareOptionsMenu(menu);
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.dump(prefix, fd, writer, args);
        }
    }

    /**
     * The callbacks may take the back press; otherwise on the custom-content page the page gets
     * it. The home activity itself never closes on back.
     */
    @Override
    public void onBackPressed() {
        if (mLauncherCallbacks != null && mLauncherCallbacks.handleBackPressed()) {
            return;
        }
        if (isOnCustomContent()) {
            mWorkspace.getCustomContentCallbacks().onBackPressed();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onTrimMemory(level);
        }
    }

    /**
     * Handler of the launcher's settings button.
     */
    public void onClickSettingsButton(View v) {
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onClickSettingsButton(v);
        }
    }

    /**
     * Puts the view into the custom-content page; the page reports through the callbacks.
     */
    public void addToCustomContentPage(View customContent, CustomContentCallbacks callbacks,
            String description) {
        mWorkspace.addToCustomContentContainer(customContent, callbacks, description);
    }

    public boolean isOnCustomContent() {
        return mWorkspace != null && mWorkspace.isOnCustomContent();
    }

    /**
     * The stand-in has no all-apps list, so there is nothing to show.
     */
    public void showAppsView(boolean animated, boolean resetListToTop, boolean updatePredictedApps,
            boolean focusSearchBar) {
        Log.d(TAG, "showAppsView: no all-apps list in this launcher");
    }

    /**
     * The stand-in places no widgets on its pages.
     */
    public void addAppWidgetFromDrop(com.android.launcher3.widget.PendingAddWidgetInfo info,
            long container, long screenId, int[] cell, int[] span) {
        Log.d(TAG, "addAppWidgetFromDrop: this launcher places no widgets");
    }

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }

    public LauncherModel getModel() {
        return LauncherAppState.getInstance().getModel();
    }

    public Hotseat getHotseat() {
        return mHotseat;
    }

    public LauncherAppWidgetHost getAppWidgetHost() {
        return mAppWidgetHost;
    }

    /**
     * The hotseat's cells for CONTAINER_HOTSEAT, else the workspace page with that screen id.
     */
    public CellLayout getCellLayout(long container, long screenId) {
        if (container == LauncherSettings.Favorites.CONTAINER_HOTSEAT) {
            return mHotseat.getLayout();
        }
        return mWorkspace.getScreenWithId(screenId);
    }
}
