// Stand-in for the Launcher3 host program's LauncherModel: reads and writes the favorites and
// workspace-screen tables through the provider at ProviderConfig.AUTHORITY, and looks up widget
// providers. It keeps no loaded model and has no loader thread. Not the real Launcher3.
package com.android.launcher3;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.HandlerThread;

import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.config.ProviderConfig;

import java.util.ArrayList;

public class LauncherModel {
    private static final Uri WORKSPACE_SCREENS_URI =
            Uri.parse("content://" + ProviderConfig.AUTHORITY + "/workspaceScreens");

    public static final Object sBgLock = new Object();
    /** Never started: the stand-in loads nothing in the background. */
    public static final HandlerThread sWorkerThread = new HandlerThread("launcher-loader");

    /**
     * The installed widget provider with that component, or null when there is none.
     */
    public static LauncherAppWidgetProviderInfo getProviderInfo(Context context, ComponentName cn,
            UserHandleCompat user) {
        for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(context).getInstalledProviders()) {
            if (info.provider.equals(cn)) {
                return LauncherAppWidgetProviderInfo.fromProviderInfo(context, info);
            }
        }
        return null;
    }

    /**
     * The workspace screen ids by rank; empty when there is no such table.
     */
    public static ArrayList<Long> loadWorkspaceScreensDb(Context context) {
        ArrayList<Long> screenIds = new ArrayList<Long>();
        Cursor c = context.getContentResolver().query(WORKSPACE_SCREENS_URI, new String[]{"_id"},
                null, null, "screenRank");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    screenIds.add(c.getLong(0));
                }
            } finally {
                c.close();
            }
        }
        return screenIds;
    }

    /**
     * Stores this order as the workspace screens' ranks.
     */
    public void updateWorkspaceScreenOrder(Context context, ArrayList<Long> screens) {
        ContentResolver cr = context.getContentResolver();
        cr.delete(WORKSPACE_SCREENS_URI, null, null);
        ContentValues[] rows = new ContentValues[screens.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new ContentValues();
            rows[i].put("_id", screens.get(i));
            rows[i].put("screenRank", i);
        }
        cr.bulkInsert(WORKSPACE_SCREENS_URI, rows);
    }

    public static void updateItemInDatabaseHelper(Context context, ContentValues values,
            ItemInfo item, String callingFunction) {
        context.getContentResolver().update(
                ContentUris.withAppendedId(LauncherSettings.Favorites.CONTENT_URI, item.id),
                values, null, null);
    }

    /**
     * Puts the item at that place and adds it to the favorites table; the item gets the new
     * row's id.
     */
    public static void addItemToDatabase(Context context, ItemInfo item, long container,
            long screenId, int cellX, int cellY) {
        item.container = container;
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
        ContentValues values = new ContentValues();
        item.onAddToDatabase(context, values);
        Uri row = context.getContentResolver().insert(LauncherSettings.Favorites.CONTENT_URI, values);
        if (row != null) {
            item.id = ContentUris.parseId(row);
        }
    }

    /**
     * Nothing is loaded in memory here, so there is no loaded state to reset.
     */
    public void resetLoadedState(boolean resetAllAppsLoaded, boolean resetWorkspaceLoaded) {
    }

    /**
     * The stand-in has no loader: the provider's tables are read when asked.
     */
    public void startLoaderFromBackground() {
    }

    /**
     * A shortcut for the activity the intent names, titled with its label; null when the
     * activity is missing, unless a missing one is allowed. The stand-in shows no icons, so the
     * icon arguments are not read.
     */
    public ShortcutInfo getAppShortcutInfo(PackageManager manager, Intent intent,
            UserHandleCompat user, Context context, Cursor c, int iconIndex, int titleIndex,
            boolean allowMissingTarget, boolean useLowResIcon) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return null;
        }
        ResolveInfo resolveInfo = manager.resolveActivity(intent, 0);
        if (resolveInfo == null && !allowMissingTarget) {
            return null;
        }
        ShortcutInfo info = new ShortcutInfo();
        info.intent = intent;
        info.user = user;
        info.title = resolveInfo != null ? resolveInfo.loadLabel(manager) : component.getClassName();
        return info;
    }

    /**
     * A shortcut from an install-shortcut intent (its EXTRA_SHORTCUT_INTENT and
     * EXTRA_SHORTCUT_NAME); null when it carries no intent.
     */
    public ShortcutInfo infoFromShortcutIntent(Context context, Intent data) {
        Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        if (intent == null) {
            return null;
        }
        ShortcutInfo info = new ShortcutInfo();
        info.itemType = LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT;
        info.intent = intent;
        info.title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        return info;
    }
}
