// Stand-in for the Launcher3 host program's PendingAddWidgetInfo: a widget about to be added,
// with its provider and the intent that asked for it. Not the real Launcher3.
package com.android.launcher3.widget;

import android.content.Intent;
import android.os.Parcelable;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.LauncherSettings;

public class PendingAddWidgetInfo extends ItemInfo {
    public final LauncherAppWidgetProviderInfo info;
    public final Parcelable configurationData;
    public Intent intent;

    public PendingAddWidgetInfo(Launcher launcher, LauncherAppWidgetProviderInfo info,
            Parcelable configurationData) {
        this.info = info;
        this.configurationData = configurationData;
        itemType = LauncherSettings.Favorites.ITEM_TYPE_APPWIDGET;
        spanX = info.spanX;
        spanY = info.spanY;
        minSpanX = info.minSpanX;
        minSpanY = info.minSpanY;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
