// Stand-in for the Launcher3 host program's Launcher activity: a workspace of plain pages (an
// optional custom-content page left of the home page) and the LauncherCallbacks hooks at the
// lifecycle points; widgets it adds are stored in the favorites table, but it shows no icon or
// widget views, all-apps list or art. Not the real Launcher3.
package com.android.launcher3;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.android.launcher3.util.ComponentKey;
import com.android.launcher3.widget.PendingAddWidgetInfo;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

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

    /** The apps the callbacks last predicted for the all-apps list. */
    List<ComponentKey> mPredictedApps;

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
        // Widgets asked for while no launcher was loaded go onto the workspace now.
        AcerInstallWidgetReceiver.disableAndFlushInstallQueue(this);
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
     * The stand-in has no all-apps list to show; it only asks the callbacks for the apps its
     * predicted row would hold, when told to update them.
     */
    public void showAppsView(boolean animated, boolean resetListToTop, boolean updatePredictedApps,
            boolean focusSearchBar) {
        if (updatePredictedApps && mLauncherCallbacks != null) {
            mPredictedApps = mLauncherCallbacks.getPredictedApps();
            Log.d(TAG, "showAppsView: predicted apps " + mPredictedApps);
        }
        Log.d(TAG, "showAppsView: no all-apps list in this launcher");
    }

    /**
     * Binds a new widget id to the widget's provider and stores the widget at that cell, or at
     * the first free area of that screen when no cell is given. The widget is left out when
     * binding is not allowed or the screen has no room. The stand-in shows no widget views.
     */
    public void addAppWidgetFromDrop(PendingAddWidgetInfo info,
            long container, long screenId, int[] cell, int[] span) {
        int spanX = span != null ? span[0] : info.spanX;
        int spanY = span != null ? span[1] : info.spanY;
        if (cell == null) {
            cell = findCellForSpan(container, screenId, spanX, spanY);
            if (cell == null) {
                Log.d(TAG, "addAppWidgetFromDrop: no room on screen " + screenId);
                return;
            }
        }
        int appWidgetId = mAppWidgetHost.allocateAppWidgetId();
        if (!AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(appWidgetId, info.info.provider)) {
            Log.d(TAG, "addAppWidgetFromDrop: not allowed to bind " + info.info.provider);
            mAppWidgetHost.deleteAppWidgetId(appWidgetId);
            return;
        }
        LauncherAppWidgetInfo item = new LauncherAppWidgetInfo(appWidgetId, info.info.provider);
        item.spanX = spanX;
        item.spanY = spanY;
        item.minSpanX = info.minSpanX;
        item.minSpanY = info.minSpanY;
        LauncherModel.addItemToDatabase(this, item, container, screenId, cell[0], cell[1]);
    }

    /**
     * The first area of that span, by rows from the top, that no stored item of that screen
     * covers; null when there is none.
     */
    private int[] findCellForSpan(long container, long screenId, int spanX, int spanY) {
        int xCount = mDeviceProfile.inv.numColumns;
        int yCount = mDeviceProfile.inv.numRows;
        boolean[][] occupied = new boolean[xCount][yCount];
        Cursor c = getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI,
                new String[]{LauncherSettings.Favorites.CELLX, LauncherSettings.Favorites.CELLY,
                        LauncherSettings.Favorites.SPANX, LauncherSettings.Favorites.SPANY},
                LauncherSettings.Favorites.CONTAINER + "=? AND " + LauncherSettings.Favorites.SCREEN + "=?",
                new String[]{String.valueOf(container), String.valueOf(screenId)}, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    for (int x = Math.max(0, c.getInt(0)); x < c.getInt(0) + c.getInt(2) && x < xCount; x++) {
                        for (int y = Math.max(0, c.getInt(1)); y < c.getInt(1) + c.getInt(3) && y < yCount; y++) {
                            occupied[x][y] = true;
                        }
                    }
                }
            } finally {
                c.close();
            }
        }
        for (int y = 0; y + spanY <= yCount; y++) {
            for (int x = 0; x + spanX <= xCount; x++) {
                boolean free = true;
                for (int dx = 0; dx < spanX && free; dx++) {
                    for (int dy = 0; dy < spanY && free; dy++) {
                        free = !occupied[x + dx][y + dy];
                    }
                }
                if (free) {
                    return new int[]{x, y};
                }
            }
        }
        return null;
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
