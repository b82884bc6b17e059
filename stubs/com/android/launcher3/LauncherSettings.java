// Stand-in for the Launcher3 host program's LauncherSettings: the contract of the launcher's
// favorites table (the names workspacegenerator.FavoriteParser reads too). Not the real Launcher3.
package com.android.launcher3;

import android.net.Uri;

import com.android.launcher3.config.ProviderConfig;

public class LauncherSettings {
    public static final class Favorites {
        public static final Uri CONTENT_URI =
                Uri.parse("content://" + ProviderConfig.AUTHORITY + "/favorites");

        public static final String _ID = "_id";
        public static final String TITLE = "title";
        public static final String INTENT = "intent";
        public static final String CONTAINER = "container";
        public static final String SCREEN = "screen";
        public static final String CELLX = "cellX";
        public static final String CELLY = "cellY";
        public static final String SPANX = "spanX";
        public static final String SPANY = "spanY";
        public static final String ITEM_TYPE = "itemType";
        public static final String PROFILE_ID = "profileId";
        public static final String ICON_PACKAGE = "iconPackage";
        public static final String ICON_RESOURCE = "iconResource";
        public static final String ICON = "icon";
        public static final String APPWIDGET_ID = "appWidgetId";
        public static final String APPWIDGET_PROVIDER = "appWidgetProvider";

        public static final int CONTAINER_DESKTOP = -100;
        public static final int CONTAINER_HOTSEAT = -101;

        public static final int ITEM_TYPE_SHORTCUT = 1;
        public static final int ITEM_TYPE_APPWIDGET = 4;
        public static final int ITEM_TYPE_CUSTOM_APPWIDGET = 5;
    }
}
