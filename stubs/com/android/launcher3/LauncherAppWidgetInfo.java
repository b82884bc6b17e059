// Stand-in for the Launcher3 host program's LauncherAppWidgetInfo: a widget on the workspace,
// stored with its bound widget id and its provider. Not the real Launcher3.
package com.android.launcher3;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;

public class LauncherAppWidgetInfo extends ItemInfo {
    public final int appWidgetId;
    public final ComponentName providerName;

    LauncherAppWidgetInfo(int appWidgetId, ComponentName providerName) {
        this.appWidgetId = appWidgetId;
        this.providerName = providerName;
        itemType = LauncherSettings.Favorites.ITEM_TYPE_APPWIDGET;
    }

    @Override
    public void onAddToDatabase(Context context, ContentValues values) {
        super.onAddToDatabase(context, values);
        values.put(LauncherSettings.Favorites.APPWIDGET_ID, appWidgetId);
        values.put(LauncherSettings.Favorites.APPWIDGET_PROVIDER, providerName.flattenToString());
    }
}
