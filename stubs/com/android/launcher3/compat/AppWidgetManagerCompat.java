// Stand-in for the Launcher3 host program's AppWidgetManagerCompat: binding and looking up app
// widgets through the platform AppWidgetManager. Not the real Launcher3.
package com.android.launcher3.compat;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Bundle;

public class AppWidgetManagerCompat {
    private final AppWidgetManager mAppWidgetManager;

    private AppWidgetManagerCompat(Context context) {
        mAppWidgetManager = AppWidgetManager.getInstance(context);
    }

    public static AppWidgetManagerCompat getInstance(Context context) {
        return new AppWidgetManagerCompat(context);
    }

    public boolean bindAppWidgetIdIfAllowed(int appWidgetId, AppWidgetProviderInfo info, Bundle options) {
        return mAppWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, info.getProfile(),
                info.provider, options);
    }

    public AppWidgetProviderInfo getAppWidgetInfo(int appWidgetId) {
        return mAppWidgetManager.getAppWidgetInfo(appWidgetId);
    }
}
