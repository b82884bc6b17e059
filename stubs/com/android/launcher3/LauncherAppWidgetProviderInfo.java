// Stand-in for the Launcher3 host program's LauncherAppWidgetProviderInfo: a widget provider with
// its size in workspace cells (a cell per 70dp, less 30dp, as Android sizes home-screen
// widgets). Not the real Launcher3.
package com.android.launcher3;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Parcel;

public class LauncherAppWidgetProviderInfo extends AppWidgetProviderInfo {
    public int spanX;
    public int spanY;
    public int minSpanX;
    public int minSpanY;

    private LauncherAppWidgetProviderInfo(Parcel in) {
        super(in);
    }

    static LauncherAppWidgetProviderInfo fromProviderInfo(Context context, AppWidgetProviderInfo info) {
        Parcel p = Parcel.obtain();
        info.writeToParcel(p, 0);
        p.setDataPosition(0);
        LauncherAppWidgetProviderInfo result = new LauncherAppWidgetProviderInfo(p);
        p.recycle();

        float density = context.getResources().getDisplayMetrics().density;
        result.spanX = cells(result.minWidth, density);
        result.spanY = cells(result.minHeight, density);
        result.minSpanX = result.minResizeWidth > 0
                ? Math.min(result.spanX, cells(result.minResizeWidth, density)) : result.spanX;
        result.minSpanY = result.minResizeHeight > 0
                ? Math.min(result.spanY, cells(result.minResizeHeight, density)) : result.spanY;
        return result;
    }

    private static int cells(int px, float density) {
        return Math.max(1, (int) ((px / density + 30) / 70));
    }
}
