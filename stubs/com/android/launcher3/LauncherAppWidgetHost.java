// Stand-in for the Launcher3 host program's LauncherAppWidgetHost: the launcher's platform
// AppWidgetHost. Not the real Launcher3.
package com.android.launcher3;

import android.appwidget.AppWidgetHost;

public class LauncherAppWidgetHost extends AppWidgetHost {
    public LauncherAppWidgetHost(Launcher launcher, int hostId) {
        super(launcher, hostId);
    }
}
