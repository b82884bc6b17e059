/*
 * Helpers for placing launcher shortcuts installed on behalf of other packages, and for tracking
 * what state those shortcuts are in. Placement reads every favorites row through
 * getItemsInLocalCoordinates. It then marks the cells used on one desktop screen in a boolean grid
 * sized from the device profile, and scans that grid for a free cell, screen by screen. A
 * SharedPreferences file keyed by package name holds each shortcut's type, which setAcerShortcut,
 * removeAcerShortcut, replaceAcerShortcut and sendFirstLaunchEvent change. The two methods that
 * write the favorites table, replaceAcerShortcut and addHotseat, then reset the model's loaded
 * state and restart its loader so the workspace is rebuilt from the database.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Process;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.util.CursorIconInfo;

import java.net.URISyntaxException;
import java.util.ArrayList;

public class AmundsenUtil {
    /**
     * Values stored per package in the preferences file; NONE (-1) equals the default passed to
     * getInt, so a missing entry reads as NONE.
     */
    public static final int ACER_SHORTCUT_TYPE_APPLICATION = 2;
    public static final int ACER_SHORTCUT_TYPE_NEWADD = 0;
    public static final int ACER_SHORTCUT_TYPE_NONE = -1;
    public static final int ACER_SHORTCUT_TYPE_REPLACE = 1;
    private static final String TAG_AppManagerInstall = "AppManagerInstall";

    /**
     * Returns the id of the first screen, starting at index xUserSpace of workspaceScreens, that
     * has a free 1x1 cell, paired with that cell's x and y, or null if none has one. The favorites
     * rows are read once and reused for every screen. Example: with workspaceScreens [10, 11, 12]
     * and xUserSpace 1, screen 11 is tried, then 12; an xUserSpace of 3 or more clamps to the list
     * size, so no screen is tried and null comes back.
     */
    static Pair<Long, int[]> findAcerNextAvailableIconSpace(
            Context context, String name, Intent appInfoIntent, final int xUserSpace, ArrayList<Long> workspaceScreens) {
        LauncherAppState app = LauncherAppState.getInstance();
        LauncherModel m = app.getModel();
        Pair<Long, int[]> pair = null;
        boolean foundVacantSpace = false;
        // Holds the LauncherAppState monitor, the same lock isAcerSpaceAvailable takes, so these
        // two scans do not interleave.
        synchronized (app) {
            if (m.sWorkerThread.getThreadId() != Process.myTid()) {
            }
            ArrayList<ItemInfo> items = getItemsInLocalCoordinates(context);
            int start = Math.min(xUserSpace, workspaceScreens.size());
            int size = workspaceScreens.size();
            for (int currentScreen = start; currentScreen < size && !foundVacantSpace; currentScreen++) {
                int[] tmpCoordinates = new int[2];
                if (findAcerNextAvailableIconSpaceInScreen(items, tmpCoordinates,
                        workspaceScreens.get(currentScreen))) {
                    pair = new Pair<>(workspaceScreens.get(currentScreen), tmpCoordinates);
                    break;
                }
            }
            return pair;
        }
    }

    /**
     * Every workspace row is loaded, so icons, folders and widgets all take their cells in each
     * occupancy grid built from this list. Rows whose profile serial maps to no user are dropped.
     * Any failure, including a null cursor, yields an empty list, which makes every cell look
     * free.
     */
    static ArrayList<ItemInfo> getItemsInLocalCoordinates(Context context) {
        ArrayList<ItemInfo> items = new ArrayList<>();
        final ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        final String[] projection = new String[]{
                Favorites.ITEM_TYPE,
                Favorites.CONTAINER,
                Favorites.SCREEN,
                Favorites.CELLX,
                Favorites.CELLY,
                Favorites.SPANX,
                Favorites.SPANY,
                Favorites.PROFILE_ID
        };
        try {
            c = cr.query(Favorites.CONTENT_URI, projection, null, null, null);

            final int itemTypeIndex = c.getColumnIndexOrThrow(Favorites.ITEM_TYPE);
            final int containerIndex = c.getColumnIndexOrThrow(Favorites.CONTAINER);
            final int screenIndex = c.getColumnIndexOrThrow(Favorites.SCREEN);
            final int cellXIndex = c.getColumnIndexOrThrow(Favorites.CELLX);
            final int cellYIndex = c.getColumnIndexOrThrow(Favorites.CELLY);
            final int spanXIndex = c.getColumnIndexOrThrow(Favorites.SPANX);
            final int spanYIndex = c.getColumnIndexOrThrow(Favorites.SPANY);
            final int profileIdIndex = c.getColumnIndexOrThrow(Favorites.PROFILE_ID);

            final UserManagerCompat userManager = UserManagerCompat.getInstance(context);

            while (c.moveToNext()){
                ItemInfo itemInfo = new ItemInfo();
                itemInfo.cellX = c.getInt(cellXIndex);
                itemInfo.cellY = c.getInt(cellYIndex);
                // A stored span of 0 or less counts as one cell, so every loaded item occupies at
                // least its own cell.
                itemInfo.spanX = Math.max(1, c.getInt(spanXIndex));
                itemInfo.spanY = Math.max(1, c.getInt(spanYIndex));
                itemInfo.container = c.getInt(containerIndex);
                itemInfo.itemType = c.getInt(itemTypeIndex);
                itemInfo.screenId = c.getInt(screenIndex);

                // The profile serial is read as an int and widened to long before the user lookup.
                final long serialNumber = c.getInt(profileIdIndex);
                itemInfo.user = userManager.getUserForSerialNumber(serialNumber);
                if (itemInfo.user == null) {
                    continue;
                }
                items.add(itemInfo);
            }
        } catch (Exception e) {
            items.clear();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return items;
    }

    /**
     * Scans rows upward starting at yCount - 2, so the bottom row (yCount - 1) is never returned,
     * and scans columns left to right within each row; the first free cell wins. The inner loops
     * stop one short of the span, so for the 1x1 request made here they run zero times and
     * occupied[x][y] alone decides. Example: on a 4x5 grid with all of row 3 taken and (0,2) free,
     * the result is (0,2). vacant is written only on success.
     */
    static boolean customFindVacantCell(int[] vacant, int spanX, int spanY,
                                        int xCount, int yCount, boolean[][] occupied) {
        for (int y = yCount - 2; y >= 0; y--) {
            for (int x = 0; x < xCount; x++) {
                boolean available = !occupied[x][y];
                out:
                for (int i = x; i < x + spanX - 1 && x < xCount; i++) {
                    for (int j = y; j < y + spanY - 1 && y < yCount; j++) {
                        available = available && !occupied[i][j];
                        if (!available) break out;
                    }
                }

                if (available) {
                    vacant[0] = x;
                    vacant[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the occupancy grid for one screen from the loaded items and asks customFindVacantCell
     * for a 1x1 cell, which is written to xy. The grid size comes from the device profile of the
     * Launcher held by LauncherAppState.
     */
    static boolean findAcerNextAvailableIconSpaceInScreen(ArrayList<ItemInfo> items, int[] xy, long screen) {
        LauncherAppState app = LauncherAppState.getInstance();

        final Launcher launcher = app.getLauncher();
        final DeviceProfile grid = launcher.getDeviceProfile();

        int xCount = grid.inv.numColumns;
        int yCount = grid.inv.numRows;
        boolean[][] occupied = new boolean[xCount][yCount];
        ItemInfo item;

        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            // Only items placed directly on the desktop count; items in any other container are
            // ignored.
            if (item.container == Favorites.CONTAINER_DESKTOP) {
                if (item.screenId == screen) {
                    final int cellX = item.cellX;
                    final int cellY = item.cellY;
                    final int spanX = item.spanX;
                    final int spanY = item.spanY;
                    // The bounds in the loop conditions clip spans at the grid edge and skip an
                    // item whose cell is negative. Example: cellX 3 with spanX 2 on a 4-column
                    // grid marks only column 3.
                    for (int x = cellX; 0 <= x && x < cellX + spanX && x < xCount; x++) {
                        for (int y = cellY; 0 <= y && y < cellY + spanY && y < yCount; y++) {
                            occupied[x][y] = true;
                        }
                    }
                }
            }
        }
        return customFindVacantCell(xy, 1, 1, xCount, yCount, occupied);
    }

    /**
     * Tells whether the single cell xy on the given screen is free, using the same marking as
     * findAcerNextAvailableIconSpaceInScreen. xy must lie inside the grid, because its indices are
     * not bounds-checked.
     */
    static boolean isAcerSpaceAvailable(Context context, int[] xy, long screen) {
        LauncherAppState app = LauncherAppState.getInstance();
        LauncherModel m = app.getModel();
        synchronized (app) {
            if (m.sWorkerThread.getThreadId() != Process.myTid()) {
            }
            ArrayList<ItemInfo> items = getItemsInLocalCoordinates(context);
            final DeviceProfile grid = app.getLauncher().getDeviceProfile();
            int xCount = grid.inv.numColumns;
            int yCount = grid.inv.numRows;

            boolean[][] occupied = new boolean[xCount][yCount];
            ItemInfo item;

            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                if (item.container == Favorites.CONTAINER_DESKTOP) {
                    if (item.screenId == screen) {
                        final int cellX = item.cellX;
                        final int cellY = item.cellY;
                        final int spanX = item.spanX;
                        final int spanY = item.spanY;
                        for (int x = cellX; 0 <= x && x < cellX + spanX && x < xCount; x++) {
                            for (int y = cellY; 0 <= y && y < cellY + spanY && y < yCount; y++) {
                                occupied[x][y] = true;
                            }
                        }
                    }
                }
            }
            return !occupied[xy[0]][xy[1]];
        }
    }

    /**
     * True for any stored type, including NEWADD (0), since only a missing key or a stored NONE
     * yields -1.
     */
    public static boolean hasAcerShortcut(Context context, String pkgName) {
        SharedPreferences prefs = context.getSharedPreferences(ACER_SHARED_PREFERENCES_KEY, 0);
        int type = prefs.getInt(pkgName, -1);

        return type != -1;
    }

    public static int getAcerShortcutType(Context context, String pkgName) {
        int type = -1;
        // A null or empty package name returns NONE without reading preferences.
        if (!TextUtils.isEmpty(pkgName)) {
            SharedPreferences prefs = context.getSharedPreferences(ACER_SHARED_PREFERENCES_KEY, 0);
            type = prefs.getInt(pkgName, -1);
        }
        return type;
    }

    public static void setAcerShortcut(Context context, String pkgName, int type) {
        SharedPreferences prefs = context.getSharedPreferences(ACER_SHARED_PREFERENCES_KEY, 0);
        SharedPreferences.Editor e = prefs.edit();
        // apply() writes to disk asynchronously, but later reads in this process already see the
        // new value.
        e.putInt(pkgName, type).apply();

        Features.GSA.log("setAcerShortcut : " + pkgName + " type is " + type);
    }

    /**
     * After removal, hasAcerShortcut reports false and getAcerShortcutType returns NONE for this
     * package.
     */
    public static void removeAcerShortcut(Context context, String pkgName) {
        SharedPreferences prefs = context.getSharedPreferences(ACER_SHARED_PREFERENCES_KEY, 0);
        SharedPreferences.Editor e = prefs.edit();
        e.remove(pkgName).apply();

        Features.GSA.log("removeAcerShortcut : " + pkgName);
    }

    /**
     * Only a package whose stored type is NEWADD is replaced, and its type then becomes REPLACE,
     * so a second call for the same package only logs. The matching favorites row keeps its id and
     * position but takes the package's launch intent, and its icon package and icon resource
     * columns are blanked.
     */
    public static void replaceAcerShortcut(Context context, String pkgName) {
        if (getAcerShortcutType(context, pkgName) != AmundsenUtil.ACER_SHORTCUT_TYPE_NEWADD) {
            Features.GSA.log("replaceAcerShortcut : Only new add type can be replaced, " + pkgName);
        } else {
            LauncherAppState appState = LauncherAppState.getInstance();
            LauncherModel model = appState.getModel();
            ShortcutInfo info = getReplaceItem(context, pkgName, model);
            if (info != null) {
                ContentValues values = new ContentValues();
                info.onAddToDatabase(context, values);
                values.put(Favorites.ICON_PACKAGE, "");
                values.put(Favorites.ICON_RESOURCE, "");
                LauncherModel.updateItemInDatabaseHelper(context, values, info, "replaceItemInDatabase");
                // Clearing the loaded state and restarting the loader makes the model pick up the
                // rewritten row rather than keep its cached item.
                model.resetLoadedState(false, true);
                model.startLoaderFromBackground();
                setAcerShortcut(context, pkgName, ACER_SHORTCUT_TYPE_REPLACE);
                Features.GSA.log("replaceAcerShortcut : " + pkgName);
            } else {
                Features.GSA.log(pkgName + " get getReplaceItem failed");
            }
        }
    }

    /**
     * Builds a ShortcutInfo for the package's launch intent, then walks the shortcut-type
     * favorites rows for the first whose intent carries this package name in
     * EXTRA_ACER_SHORTCUT_PACKAGENAME, and copies that row's id and placement into the info.
     * Returns null when there is no launch intent, when no ShortcutInfo can be built, or when no
     * row matches.
     */
    private static ShortcutInfo getReplaceItem(Context context, String pkgName, LauncherModel model) {
        ShortcutInfo info = null;
        PackageManager pm = context.getPackageManager();
        Intent shortcutIntent = pm.getLaunchIntentForPackage(pkgName);
        if (shortcutIntent == null) {
            Features.GSA.log(pkgName + " create shortcutIntent failed");
        } else {
            ContentResolver cr = context.getContentResolver();
            Cursor c = cr.query(Favorites.CONTENT_URI, null, Favorites.ITEM_TYPE + "=?",
                    new String[]{String.valueOf(Favorites.ITEM_TYPE_SHORTCUT)}, null);
            final int idIndex = c.getColumnIndexOrThrow(Favorites._ID);
            final int titleIndex = c.getColumnIndexOrThrow(Favorites.TITLE);
            final int intentIndex = c.getColumnIndexOrThrow(Favorites.INTENT);
            final int containerIndex = c.getColumnIndexOrThrow(Favorites.CONTAINER);
            final int screenIndex = c.getColumnIndexOrThrow(Favorites.SCREEN);
            final int cellXIndex = c.getColumnIndexOrThrow(Favorites.CELLX);
            final int cellYIndex = c.getColumnIndexOrThrow(Favorites.CELLY);
            final int spanXIndex = c.getColumnIndexOrThrow(Favorites.SPANX);
            final int spanYIndex = c.getColumnIndexOrThrow(Favorites.SPANY);
            CursorIconInfo iconInfo = new CursorIconInfo(c);
            info = model.getAppShortcutInfo(pm, shortcutIntent, UserHandleCompat.myUserHandle(),
                    context, c, iconInfo.iconIndex, titleIndex, true, false);
            if (info == null) {
                Features.GSA.log(pkgName + " can not get ShortcutInfo failed");
                // Closed here because the finally block below covers only the scan path.
                c.close();
                info = null;
            } else {
                try {
                    while (c.moveToNext()) {
                        String intentDescription = c.getString(intentIndex);
                        Intent intent = null;
                        try {
                            intent = Intent.parseUri(intentDescription, 0);
                        } catch (URISyntaxException e) {
                            Features.GSA.log(pkgName + " occurred URISyntaxException error : " + e);
                        }
                        if (intent == null) {
                            // A row whose intent text fails to parse is skipped rather than ending
                            // the scan.
                            continue;
                        }
                        String aPkgName = intent.getStringExtra(AmundsenUtil.EXTRA_ACER_SHORTCUT_PACKAGENAME);
                        if (!pkgName.equals(aPkgName)) {
                            continue;
                        }
                        info.id = c.getInt(idIndex);
                        info.cellX = c.getInt(cellXIndex);
                        info.cellY = c.getInt(cellYIndex);
                        info.spanX = Math.max(1, c.getInt(spanXIndex));
                        info.spanY = Math.max(1, c.getInt(spanYIndex));
                        info.container = c.getInt(containerIndex);
                        info.screenId = c.getInt(screenIndex);
                        info.intent = shortcutIntent;
                        // Returning inside try still runs the finally block, so the cursor is
                        // closed on a match too.
                        return info;
                    }
                } catch (Exception e) {
                    Features.GSA.log("getItemWithAcerShortcut exception : " + e);
                } finally {
                    c.close();
                }
                // Reached when no row matched or the scan threw; the partly built info is
                // discarded.
                info = null;
            }
        }
        return info;
    }

    /**
     * Broadcasts the first-launch action with the package name, then drops the package's
     * preferences entry, so hasAcerShortcut turns false for it.
     */
    public static void sendFirstLaunchEvent(Context context, String pkgName) {
        Intent intent = new Intent(ACTION_ACER_SHORTCUT_FIRST_LAUNCH);
        intent.putExtra(EXTRA_ACER_SHORTCUT_PACKAGENAME, pkgName);
        context.sendBroadcast(intent);
        Features.GSA.log("sendFirstLaunchEvent : " + pkgName);
        removeAcerShortcut(context, pkgName);
    }

    /**
     * Returns an empty string rather than null when the intent or its component is missing.
     */
    public static String getIntentPackageName(Intent intent) {
        String pkgName = "";
        if (intent != null) {
            ComponentName cn = intent.getComponent();
            if (cn != null) {
                pkgName = cn.getPackageName();
            }
        }
        return pkgName;
    }

    /**
     * Places the shortcut described by data at the hotseat position given by its rank extra. It
     * does so only when container is the hotseat, the rank is in range and that cell is empty;
     * otherwise it only logs. The whole step runs under LauncherModel.sBgLock.
     */
    public static void addHotseat(Context context, Intent data, int container) {
        synchronized (LauncherModel.sBgLock) {
            LauncherAppState app = LauncherAppState.getInstance();
            LauncherModel model = app.getModel();
            Launcher launcher = app.getLauncher();
            int dataRank = data.getIntExtra(AmundsenUtil.EXTRA_SHORTCUT_RANK, -1);
            CellLayout layout = launcher.getCellLayout(container, dataRank);
            // Highest valid rank: a hotseat one column wide counts its rows, otherwise its
            // columns. Example: a 5x1 hotseat gives 4, and so does a 1x5 one, so ranks 0 through 4
            // are accepted.
            int layoutCellNum = (layout.getCountX() - 1) == 0 ? (layout.getCountY() - 1) : (layout.getCountX() - 1);
            if (container != Favorites.CONTAINER_HOTSEAT || dataRank < 0 || dataRank > layoutCellNum) {
                Features.GSA.log("Assign data invalid!");
                return;
            }
            Features.GSA.log("Rank: " + dataRank);
            // The rank is mapped to a cell through the Hotseat's order-to-cell conversion, and
            // that cell must hold no child view.
            int[] cellXY = {launcher.getHotseat().getCellXFromOrder(dataRank),
                    launcher.getHotseat().getCellYFromOrder(dataRank)};
            View v = layout.getChildAt(cellXY[0], cellXY[1]);

            if (v == null) {
                ShortcutInfo info = model.infoFromShortcutIntent(context, data);
                LauncherModel.addItemToDatabase(launcher, info,
                        container, dataRank, cellXY[0], cellXY[1]);
                model.resetLoadedState(false, true);
                model.startLoaderFromBackground();
                Features.GSA.log("Add hotseat by assign data.");
            } else {
                Features.GSA.log("Hotseat has no assign space!");
            }
        }
    }

    /**
     * Marks every given item's cells in a grid sized from the invariant device profile, so it
     * needs no Launcher instance and ignores screen and container. With assignedShortcut it only
     * checks that cell xy is free; otherwise acerFindVacantCell searches for a spanX by spanY
     * block and writes it to xy. A null list means an empty grid.
     */
    public static boolean acerFindNextAvailableIconSpaceInScreen(ArrayList<ItemInfo> occupiedPos,
                                                                 int[] xy, int spanX, int spanY, boolean assignedShortcut) {
        LauncherAppState app = LauncherAppState.getInstance();

        final InvariantDeviceProfile profile = app.getInvariantDeviceProfile();
        int xCount = profile.numColumns;
        int yCount = profile.numRows;
        boolean[][] occupied = new boolean[xCount][yCount];

        if (occupiedPos != null) {
            for (ItemInfo r : occupiedPos) {
                int xEnd = r.cellX + r.spanX;
                int yEnd = r.cellY + r.spanY;
                for (int x = r.cellX; 0 <= x && x < xEnd && x < xCount; x++) {
                    for (int y = r.cellY; 0 <= y && y < yEnd && y < yCount; y++) {
                        occupied[x][y] = true;
                    }
                }
            }
        }
        return assignedShortcut ? !occupied[xy[0]][xy[1]] : acerFindVacantCell(xy, spanX, spanY, xCount, yCount, occupied);
    }

    /**
     * Tries rows from yCount - 2 back to row spanY - 1, and columns from 0 to xCount - spanX,
     * returning the first position whose block is free. The block covers columns x to x + spanX -
     * 1 and rows y to min(y + spanY, yCount) - 1. Example: a 2x2 request on a 4x5 grid tries y =
     * 3, 2, 1 and x = 0, 1, 2; at (0,3) it checks (0,3), (0,4), (1,3) and (1,4).
     */
    public static boolean acerFindVacantCell(int[] vacant, int spanX, int spanY,
                                             int xCount, int yCount, boolean[][] occupied) {
        for (int y = yCount - 2; (y - spanY + 1) >= 0; y--) {
            for (int x = 0; (x + spanX) <= xCount; x++) {
                boolean available = !occupied[x][y];
                out:
                for (int i = x; i < x + spanX; i++) {
                    for (int j = y; j < Math.min(y + spanY, yCount); j++) {
                        available = available && !occupied[i][j];
                        if (!available) break out;
                    }
                }
                if (available) {
                    vacant[0] = x;
                    vacant[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Name of the SharedPreferences file that maps package names to shortcut type values.
     */
    public static final String ACER_SHARED_PREFERENCES_KEY = "com.galdador.launcher.shortcut";
    public static final String ACTION_ACER_INSTALL_SHORTCUT = "com.galdador.launcher.action.INSTALL_SHORTCUT";
    public static final String ACTION_ACER_REDIRECT_ACTIVITY = "com.galdador.launcher.action.REDIRECT_ACTIVITY";
    public static final String ACTION_ACER_SHORTCUT_FIRST_LAUNCH = "com.galdador.launcher.action.FIRST_LAUNCH";
    public static final String DATA_INTENT_KEY = "intent.data";
    /**
     * getReplaceItem matches favorites rows by this extra, and sendFirstLaunchEvent sends it with
     * the broadcast.
     */
    public static final String EXTRA_ACER_SHORTCUT_PACKAGENAME = "extra.acer.shortcut.packagename";
    public static final String EXTRA_ACER_SHORTCUT_TYPE = "extra.acer.shortcut.type";
    public static final String EXTRA_SHORTCUT_CELLX = "extra.shortcut.acer.CELLX";
    public static final String EXTRA_SHORTCUT_CELLY = "extra.shortcut.acer.CELLY";
    public static final String EXTRA_SHORTCUT_CONTAINER = "extra.shortcut.acer.CONTAINER";
    public static final String EXTRA_SHORTCUT_DEFAULT = "extra.shortcut.acer.DEFAULT";
    /**
     * Read by addHotseat; when the extra is absent the rank is -1, which is rejected.
     */
    public static final String EXTRA_SHORTCUT_RANK = "extra.shortcut.acer.RANK";
    public static final String EXTRA_SHORTCUT_SCREEN = "extra.shortcut.acer.SCREEN";
    public static final String TAG_AMUNDSEN = "Amundsen";

    public static final String EXTRA_REDIRECT_URL = "extra.redirect.url";
}
