/*
 * Takes a broadcast that asks for an app widget on the launcher desktop. It either places the
 * widget at once or saves the request to shared preferences to place later. Placement first tries
 * a screen index, cell and span given in the intent extras. If that fails, it scans the screens
 * from the second one onward for a free area of the widget's default span, and adds new screens
 * when none fits. Static lists record the screens and widget footprints created in the current
 * batch, so later placements in the same batch avoid them. enableInstallQueue makes requests queue
 * up, and disableAndFlushInstallQueue replays them in stored order and then broadcasts a data
 * refresh.
 */
package com.android.launcher3;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.widget.PendingAddWidgetInfo;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AcerInstallWidgetReceiver extends BroadcastReceiver {
    public static final String TAG = "AppManagerInstall";
    public static final String ACTION_ACER_REFLUSH_DATA = "com.android.launcher.action.ACER_REFLUSH_DATA";
    private static final String ACTION_ACER_INSTALL_WIDGET = "com.android.launcher.action.ACER_INSTALL_WIDGET";
    private static final String KEY_PENDING_WIDGETS = "pending_widgets";
    private static final String KEY_PENDING_WIDGETS_INTENT = "pending_widgets_intent";
    private static final String KEY_PENDING_WIDGETS_SIZE = "pending_widgets_size";
    private static final String EXTRA_WIDGET_NAME = "extra.widget.acer.NAME";
    private static final String EXTRA_WIDGET_PROVIDER = "extra.widget.acer.PROVIDER";
    private static final String EXTRA_WIDGET_SCREEN = "extra.widget.acer.SCREEN";
    private static final String EXTRA_WIDGET_CELLX = "extra.widget.acer.CELLX";
    private static final String EXTRA_WIDGET_CELLY = "extra.widget.acer.CELLY";
    private static final String EXTRA_WIDGET_SPANX = "extra.widget.acer.SPANX";
    private static final String EXTRA_WIDGET_SPANY = "extra.widget.acer.SPANY";
    /**
     * Guards the queue and the two batch lists. The flush path and the direct path in onReceive
     * both clear and fill those lists while holding this lock.
     */
    private static final Object mLock = new Object();
    /**
     * Filled only by ReadPendingWidgetFromSharedPreferences and emptied entry by entry during a
     * flush.
     */
    private static ArrayList<PendingInstallWidget> mWidgetsInstallQueue = new ArrayList<PendingInstallWidget>();
    /**
     * Ids of screens generated during the current batch. The screen list read back from the
     * database may not contain them yet, so placement merges them in before adding another screen.
     * The list is cleared at the start of every batch.
     */
    private static ArrayList<Long> sScreensAddingToDatabase = new ArrayList<Long>();
    /**
     * Footprints of widgets placed during the current batch. findEmptySpace marks them as occupied
     * along with the items passed to it, so two widgets in one flush do not land on the same
     * cells.
     */
    private static ArrayList<ItemInfo> sItemsAddingToDatabase = new ArrayList<ItemInfo>();
    /**
     * While true, onReceive saves every request to shared preferences instead of placing it.
     */
    private static boolean mUseInstallQueue = false;
    private static final boolean DEBUG = true;

    public static void enableInstallQueue() {
        mUseInstallQueue = true;
    }

    /**
     * The queue is flushed before the flag is cleared, so a request that arrives during the flush
     * is still saved to preferences and waits for the next flush.
     */
    public static void disableAndFlushInstallQueue(final Context context) {
        flushWidgetsInstallQueue(context);
        mUseInstallQueue = false;
    }

    /**
     * Returns without adding anything if no provider info matches cn. It holds this class's
     * monitor and LauncherModel.sBgLock for the whole placement, so the scan, the new screen ids
     * and the batch records stay consistent with each other.
     */
    private synchronized static void AddWidgetToWorkSpace(Context context, ComponentName cn, Intent data) {

        LauncherAppState app = LauncherAppState.getInstance();
        synchronized (LauncherModel.sBgLock) {

            LauncherAppWidgetProviderInfo info = LauncherModel.getProviderInfo(
                    LauncherAppState.getInstance().getLauncher(), cn, UserHandleCompat.myUserHandle());
            if (info == null) {
                Log.d(TAG, "Can not find the widget!");
                return;
            }

            // Snapshot taken once per call. Widgets placed earlier in the same batch are covered
            // through sItemsAddingToDatabase instead of this list.
            ArrayList<ItemInfo> items = AmundsenUtil.getItemsInLocalCoordinates(context);
            PendingAddWidgetInfo pendingInfo = new PendingAddWidgetInfo(app.getLauncher(), info, null);
            pendingInfo.setIntent(data);
            int spanX = info.spanX;
            int spanY = info.spanY;
            int minSpanX = info.minSpanX;
            int minSpanY = info.minSpanY;

            boolean found = false;
            long screen = 0;
            int try_count = 0;

            pendingInfo.spanX = spanX;
            pendingInfo.spanY = spanY;
            pendingInfo.minSpanX = minSpanX;
            pendingInfo.minSpanY = minSpanY;

            ArrayList<Long> workspaceScreens = new ArrayList<Long>();
            ArrayList<Long> addedWorkspaceScreensFinal = new ArrayList<Long>();

            // A local copy, so new screen ids can be appended here and written out together
            // through updateWorkspaceScreenOrder further down.
            for (long id : LauncherModel.loadWorkspaceScreensDb(context)) {
                workspaceScreens.add(id);
            }

            app = LauncherAppState.getInstance();
            final Launcher launcher = app.getLauncher();

            // Check if the data assign an vacant position.
            int assign_screen = data.getIntExtra(EXTRA_WIDGET_SCREEN, -1);
            // A missing extra reads as -1, which always fails the range checks in
            // findAssignedSpace, so a plain request goes straight to the scan.
            int[] assign_spanXY = new int[]{data.getIntExtra(EXTRA_WIDGET_SPANX, -1), data.getIntExtra(EXTRA_WIDGET_SPANY, -1)};
            int[] assign_cellXY = new int[]{data.getIntExtra(EXTRA_WIDGET_CELLX, -1), data.getIntExtra(EXTRA_WIDGET_CELLY, -1)};
            boolean assign_result = false;

            assign_result = findAssignedSpace(context, assign_screen,
                    assign_spanXY, assign_cellXY, items, pendingInfo,
                    workspaceScreens, addedWorkspaceScreensFinal);
            if (assign_result) {
                found = true;
                // assign_screen may equal the old screen count. In that case findAssignedSpace has
                // already appended the new screen id, so this index resolves to that id.
                screen = workspaceScreens.get(assign_screen);
            } else {
                // The scan starts at the top-left cell with the widget's default span.
                // findVacantCells writes cellXY only on success, and an empty screen returns true
                // without writing it, so (0,0) is the result on an empty screen.
                assign_cellXY[0] = 0;
                assign_cellXY[1] = 0;
                assign_spanXY[0] = spanX;
                assign_spanXY[1] = spanY;
            }

            while (!found) {
                if (DEBUG) {
                    Log.d(TAG, "getItemsInLocalCoordinates.size: " + items.size());
                }

                int count = workspaceScreens.size();

                if (DEBUG) {
                    Log.d(TAG, "workspaceScreens.size: " + count);
                }

                // For example, with screens [a, b, c] only b and c are scanned. With one screen
                // the loop does not run, and a new screen is added straight away.
                int begin = 0;
                if (count == 0) {
                    // Then we need to start from the begining!
                    begin = 0;
                } else {
                    // We do not want to put widget on default home.
                    // So we start from the second screen.
                    begin = 1;
                }
                // Start j from default home or 1 as the first.
                for (int j = begin; j < count; j++) {
                    if (!found) {
                        final long id = workspaceScreens.get(j);
                        // assign_cellXY is both the start cell and the output. Once a screen
                        // matches, the remaining iterations only continue.
                        found = findEmptySpace(context, items, assign_cellXY, id, assign_spanXY[0], assign_spanXY[1], false);
                        if (found) {
                            screen = id;
                            if (DEBUG) {
                                Log.d(TAG, "found: " + screen);
                            }
                        }
                    } else {
                        continue;
                    }
                }

                // Each failed round adds one screen. The eleventh failed scan returns, so at most
                // ten screens are generated for one widget.
                try_count++;
                if (try_count > 10) {
                    Log.d(TAG, "Can not find empty space after adding 10 pages, skip it!");
                    return;
                }

                // if there is no screen, or can't find a space add a new screen.
                if (!found) {
                    // If the generated id is already pending in this batch, it is not recorded a
                    // second time. Every pending batch screen missing from the local list is
                    // merged in, so the next round scans it.
                    LauncherProvider launcherProvider = LauncherAppState.getLauncherProvider();
                    long next_screen_id = launcherProvider.generateNewScreenId();
                    boolean is_adding_page = false;

                    int adding_count = sScreensAddingToDatabase.size();
                    for(int i = 0; i < adding_count; i++)
                    {
                        long adding_page_id = sScreensAddingToDatabase.get(i);
                        if(adding_page_id == next_screen_id) {
                            is_adding_page = true;
                        }
                        int added_count = workspaceScreens.size();
                        boolean is_added_page = false;
                        for(int j = 0; j < added_count; j++)
                        {
                            if(adding_page_id == workspaceScreens.get(j)) {
                                is_added_page = true;
                            }
                        }
                        if(!is_added_page) {
                            Log.d(TAG, "Added new page: " + adding_page_id);
                            workspaceScreens.add(adding_page_id);
                        }
                    }
                    if(!is_adding_page) {
                        Log.d(TAG, "Can not find empty space, add new page! " + next_screen_id);
                        workspaceScreens.add(next_screen_id);
                        sScreensAddingToDatabase.add(next_screen_id);
                        addedWorkspaceScreensFinal.add(next_screen_id);
                    } else {
                        Log.d(TAG, "Adding new page! " + next_screen_id);
                    }
                }
            }

            // The screen order, including any new screens, is written first. Only the screens this
            // call created are then inserted into the live workspace.
            launcher.getModel().updateWorkspaceScreenOrder(context, workspaceScreens);
            insertNewWorkspaceScreens(addedWorkspaceScreensFinal);

            if (DEBUG) {
                Log.d(TAG, "ScreenID: " + screen);
                Log.d(TAG, "CellX: " + assign_cellXY[0]);
                Log.d(TAG, "CellY: " + assign_cellXY[1]);
                if (assign_result) {
                    Log.d(TAG, "SpanX: " + assign_spanXY[0]);
                    Log.d(TAG, "SpanY: " + assign_spanXY[1]);
                }
            }

            // With assigned data, the explicit cell and span are passed through. Otherwise only
            // the found screen is passed, and the cell and span are given as null.
            if (assign_result) {
                launcher.addAppWidgetFromDrop(pendingInfo,
                        LauncherSettings.Favorites.CONTAINER_DESKTOP, screen, assign_cellXY, assign_spanXY);
                Log.d(TAG, "Add widget by assign data.");
            } else {
                launcher.addAppWidgetFromDrop(pendingInfo,
                        LauncherSettings.Favorites.CONTAINER_DESKTOP, screen, null, null);
                Log.d(TAG, "Add widget by default.");
            }

            // Records the footprint so later placements in this batch treat these cells as taken,
            // even before the model reloads.
            ItemInfo item = new ItemInfo();
            item.container = LauncherSettings.Favorites.CONTAINER_DESKTOP;
            item.screenId = screen;
            item.cellX = assign_cellXY[0];
            item.cellY = assign_cellXY[1];
            item.spanX = pendingInfo.spanX;
            item.spanY = pendingInfo.spanY;
            sItemsAddingToDatabase.add(item);

        }
    }

    /**
     * Linear search of the installed providers by exact component equality. Returns null when none
     * matches.
     */
    private static AppWidgetProviderInfo findAppWidgetProviderInfoWithComponent(Context context, ComponentName component) {
        List<AppWidgetProviderInfo> widgets =
                AppWidgetManager.getInstance(context).getInstalledProviders();
        for (AppWidgetProviderInfo info : widgets) {
            if (info.provider.equals(component)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Builds a numColumns by numRows occupancy grid for the given screen from desktop items and
     * this batch's placements. If nothing occupies the screen it returns true at once. Otherwise
     * it delegates to findVacantCells with the caller's start cell and assignData.
     */
    private static boolean findEmptySpace(Context context, ArrayList<ItemInfo> items,
                                            int[] cellXY, long screen, int widgetSpanX, int widgetSpanY, boolean assignData) {

        LauncherAppState app = LauncherAppState.getInstance();
        DeviceProfile grid = app.getLauncher().getDeviceProfile();
        final int xCount = grid.inv.numColumns;
        final int yCount = grid.inv.numRows;

        // Add the items to the occupied array
        boolean[][] occupied = new boolean[xCount][yCount];
        boolean isEmpty = true;

        for (int i = 0; i < items.size(); i++) {
            ItemInfo item = items.get(i);
            if (item.container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                if (item.screenId == screen) {
                    final int cellX = item.cellX;
                    final int cellY = item.cellY;
                    final int spanX = item.spanX;
                    final int spanY = item.spanY;
                    // Marking is clipped to the grid. An item at cellX 3 with spanX 2 on a
                    // four-column grid marks only column 3, and a negative start cell marks
                    // nothing.
                    for (int x = cellX; 0 <= x && x < cellX + spanX && x < xCount; x++) {
                        for (int y = cellY; 0 <= y && y < cellY + spanY && y < yCount; y++) {
                            occupied[x][y] = true;
                            isEmpty = false;
                        }
                    }
                }
            }
        }

        for (int i = 0; i < sItemsAddingToDatabase.size(); i++) {
            ItemInfo item = sItemsAddingToDatabase.get(i);
            if (item.container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                if (item.screenId == screen) {
                    final int cellX = item.cellX;
                    final int cellY = item.cellY;
                    final int spanX = item.spanX;
                    final int spanY = item.spanY;
                    for (int x = cellX; 0 <= x && x < cellX + spanX && x < xCount; x++) {
                        for (int y = cellY; 0 <= y && y < cellY + spanY && y < yCount; y++) {
                            occupied[x][y] = true;
                            isEmpty = false;
                        }
                    }
                }
            }
        }

        if (isEmpty) {
            return true;
        } else {
            return findVacantCells(cellXY, widgetSpanX, widgetSpanY, xCount, yCount, occupied, assignData);
        }
    }

    /**
     * Scans row by row from (cellXY[0], cellXY[1]) for a width by height block of free cells. Each
     * row restarts at xCell, not at 0, so with start (2,0) columns 0 and 1 are never tried. With
     * assignData set, only the start position is tested. The result is false if the block is
     * taller or wider than the grid.
     */
    private static boolean findVacantCells(int[] cellXY, int width, int height, int xCount, int yCount, boolean[][] occupied, boolean assignData) {

        int xCell = cellXY[0];
        int yCell = cellXY[1];

        for (int y = yCell; y < (yCount - height + 1); y++) {
            for (int x = xCell; x < (xCount - width + 1); x++) {
                // Seeded from the top-left cell. The nested loops then check every cell of the
                // block, including that one.
                boolean available = !occupied[x][y];
                out:
                for (int dx = x; dx < x + width && dx < xCount; dx++) {
                    for (int dy = y; dy < y + height && dy < yCount; dy++) {
                        available = available && !occupied[dx][dy];
                        if (!available) break out;
                    }
                }

                // cellXY is written only here, so on failure the caller's start cell is left
                // unchanged.
                if (available) {
                    cellXY[0] = x;
                    cellXY[1] = y;
                    return true;
                }

                if (assignData) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * The batch lists are cleared once for the whole flush, so each queued widget sees the
     * footprints and screens of the ones placed before it. Reading the queue also deletes the
     * stored entries. The refresh broadcast is sent whenever the queue held any entry, even if a
     * placement returned early.
     */
    private static void flushWidgetsInstallQueue(final Context context) {
        synchronized (mLock) {
            sItemsAddingToDatabase.clear();
            sScreensAddingToDatabase.clear();
            ReadPendingWidgetFromSharedPreferences(context);
            Iterator<PendingInstallWidget> iter = mWidgetsInstallQueue.iterator();
            boolean addedWidget = false;
            while (iter.hasNext()) {
                PendingInstallWidget widget = iter.next();

                AddWidgetToWorkSpace(context, widget.componentName, widget.data);
                iter.remove();
                addedWidget = true;
            }
            // Finally, if necessary, need to show the added apps by reflush the data.
            if (addedWidget) {
                Intent intent = new Intent(ACTION_ACER_REFLUSH_DATA);
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Appends at index size and then stores size+1. For example, after two requests the keys are
     * pending_widgets_0 and pending_widgets_1 with a size of 2. The whole intent, extras included,
     * is stored as a URI so placement hints survive. commit writes synchronously.
     */
    private static void AddPendingWidgetToSharedPreferences(final Context context,
                                                            ComponentName cn, Intent data) {
        String spKey = LauncherAppState.getSharedPreferencesKey();
        SharedPreferences sp = context.getSharedPreferences(spKey, Context.MODE_PRIVATE);
        int size = sp.getInt(KEY_PENDING_WIDGETS_SIZE, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_PENDING_WIDGETS_SIZE, size+1);
        editor.putString(KEY_PENDING_WIDGETS + "_" + size, cn.flattenToString());
        editor.putString(KEY_PENDING_WIDGETS_INTENT + "_" + size, data.toUri(0));
        editor.commit();
    }

    /**
     * Rebuilds the queue from entries 0 to size-1 in index order. Entries with an empty component
     * string or an unparsable intent are skipped. Every key, skipped or not, is removed
     * afterwards, so a bad entry is dropped rather than retried.
     */
    private static void ReadPendingWidgetFromSharedPreferences(Context context) {
        String spKey = LauncherAppState.getSharedPreferencesKey();
        SharedPreferences sp = context.getSharedPreferences(spKey, Context.MODE_PRIVATE);
        int size = sp.getInt(KEY_PENDING_WIDGETS_SIZE, 0);
        mWidgetsInstallQueue.clear();
        if (size > 0) {
            SharedPreferences.Editor editor = sp.edit();
            for (int i = 0 ; i < size ; i++) {
                String pending_widget =
                      sp.getString(KEY_PENDING_WIDGETS + "_" + i, "");
                Intent data = null;
                try {
                     data =
                            Intent.parseUri(sp.getString(KEY_PENDING_WIDGETS_INTENT + "_" + i, ""), 0);
                } catch (URISyntaxException e) {
                    Log.e(TAG, "URISyntaxException : " + e);
                }
                // A missing key reads as an empty string, which parseUri may still accept. The
                // component check is what catches a missing entry.
                if (!pending_widget.equals("") && data != null) {
                    PendingInstallWidget widget = new PendingInstallWidget(ComponentName.unflattenFromString(pending_widget), data);
                    mWidgetsInstallQueue.add(widget);
                }
                editor.remove(KEY_PENDING_WIDGETS + "_" + i);
                editor.remove(KEY_PENDING_WIDGETS_INTENT + "_" + i);
            }
            editor.remove(KEY_PENDING_WIDGETS_SIZE);
            editor.commit();
        }
    }

    /**
     * Accepts a screen index from 0 up to the screen count, where the count itself means a new
     * screen at the end. The cell must lie in the grid, and the span must be at least the minimum
     * span and fit. For example, on a 4x4 grid, cell (2,1) with span (2,2) passes, while span
     * (3,2) fails because 2+3 > 4. Only the exact requested cell is accepted. A new screen is
     * recorded only when placement on it succeeds.
     */
    private static boolean findAssignedSpace(Context context, int assign_screen,
                             int[] assign_spanXY, int[] assign_cellXY, ArrayList<ItemInfo> items, PendingAddWidgetInfo pendingInfo,
                             ArrayList<Long> workspaceScreens, ArrayList<Long> addedWorkspaceScreensFinal)
    {
        LauncherAppState app = LauncherAppState.getInstance();
        DeviceProfile grid = app.getLauncher().getDeviceProfile();
        final int xCount = grid.inv.numColumns;
        final int yCount = grid.inv.numRows;
        boolean assign_data = false;

        if (assign_screen < 0 || assign_screen > workspaceScreens.size() || assign_spanXY == null || assign_cellXY == null
                || assign_cellXY[0] < 0 || assign_cellXY[0] >= xCount
                || assign_cellXY[1] < 0 || assign_cellXY[1] >= yCount
                || assign_spanXY[0] < pendingInfo.minSpanX || assign_spanXY[0] + assign_cellXY[0] > xCount
                || assign_spanXY[1] < pendingInfo.minSpanY || assign_spanXY[1] + assign_cellXY[1] > yCount) {
            assign_data = false;
        } else {
            long newScreenId = -1;
            // Both conditions mean the index equals the current screen count. The empty-list case
            // is tested separately so that get(assign_screen) is never reached on an empty list.
            if((!workspaceScreens.isEmpty()
                    && assign_screen == workspaceScreens.size())
                    || (workspaceScreens.isEmpty()
                    && assign_screen == 0))
            {
                LauncherProvider launcherProvider = LauncherAppState.getLauncherProvider();
                newScreenId = launcherProvider.generateNewScreenId();
            }
            assign_data = findEmptySpace(context, items, assign_cellXY, (newScreenId == -1) ? workspaceScreens.get(assign_screen) : newScreenId,
                    assign_spanXY[0], assign_spanXY[1], true);
            if(assign_data && newScreenId != -1) {
                workspaceScreens.add(newScreenId);
                sScreensAddingToDatabase.add(newScreenId);
                addedWorkspaceScreensFinal.add(newScreenId);
                Log.d(TAG, "Add screen " + newScreenId + " for assign data");
            }
        }
        return assign_data;
    }

    /**
     * Inserts each id, in the given order, into the live workspace. Nothing is inserted when the
     * launcher has no workspace.
     */
    public static void insertNewWorkspaceScreens(ArrayList<Long> orderedScreenIds) {

        LauncherAppState app = LauncherAppState.getInstance();
        Launcher launcher = app.getLauncher();
        final Workspace workspace = launcher.getWorkspace();

        int count = orderedScreenIds.size();
        for (int i = 0; i < count && workspace != null; i++) {
            long screenId = orderedScreenIds.get(i);
            workspace.insertNewWorkspaceScreen(screenId);
        }
    }

    @Override
    public void onReceive(final Context context, Intent data) {

        // Only the install action is handled, and both extras are required. The name extra becomes
        // the package and the provider extra becomes the class of the component.
        final String action = data.getAction();
        Log.d(TAG, "onReceive: received intent action: " + action);
        if (!ACTION_ACER_INSTALL_WIDGET.equals(action)) {
            return;
        }

        String name = data.getStringExtra(EXTRA_WIDGET_NAME);
        String provider = data.getStringExtra(EXTRA_WIDGET_PROVIDER);
        Log.d(TAG, "name: " + name);
        Log.d(TAG, "provider: " + provider);

        if (name == null || provider == null) {
            return;
        }

        final ComponentName cn = new ComponentName(name, provider);
        // The application context is set before getInstance, because this receiver may run before
        // the launcher has created the state.
        LauncherAppState.setApplicationContext(context.getApplicationContext());
        final LauncherAppState app = LauncherAppState.getInstance();

        // Without a launcher or device profile the grid size is unknown, so the request is saved
        // for a later flush.
        boolean launcherNotLoaded = app.getLauncher() == null || app.getLauncher().getDeviceProfile() == null;

        if (launcherNotLoaded || mUseInstallQueue) {
            Log.d(TAG, "launcherNotLoaded || mUseInstallQueue: ");
            AddPendingWidgetToSharedPreferences(context, cn, data);
        } else {
            // A direct request is a batch of one, so the batch lists are cleared under the lock
            // before placement. The refresh is broadcast after the lock is released.
            synchronized (mLock) {
                sItemsAddingToDatabase.clear();
                sScreensAddingToDatabase.clear();
                AddWidgetToWorkSpace(context, cn, data);
            }
            // Finally, need to show the added apps by reflush the data.
            Intent intent = new Intent(ACTION_ACER_REFLUSH_DATA);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Pairs the component with the full request intent, so the screen, cell and span extras still
     * reach AddWidgetToWorkSpace when the queue is replayed.
     */
    private static class PendingInstallWidget {
        ComponentName componentName;
        Intent data ;
        public PendingInstallWidget(ComponentName cn, Intent rawData) {
            componentName = cn;
            data = rawData;
        }
    }
}
