// Stand-in for the Launcher3 host program's LauncherAppState: keeps the application context,
// the running Launcher, the model, the grid and the settings provider; not the real Launcher3.
package com.android.launcher3;

import android.content.Context;

public class LauncherAppState {
    private static final String SHARED_PREFERENCES_KEY = "com.android.launcher3.prefs";

    private static Context sContext;
    private static LauncherAppState sInstance;
    private static LauncherProvider sLauncherProvider;

    private final LauncherModel mModel = new LauncherModel();
    // The stand-in workspace has a fixed grid of 4 columns and 4 rows.
    private final InvariantDeviceProfile mInvariantDeviceProfile = new InvariantDeviceProfile(4, 4);
    private Launcher mLauncher;

    public static LauncherAppState getInstance() {
        if (sInstance == null) {
            sInstance = new LauncherAppState();
        }
        return sInstance;
    }

    public static void setApplicationContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public Context getContext() {
        return sContext;
    }

    /**
     * The Launcher activity that is running now, or null when there is none.
     */
    public Launcher getLauncher() {
        return mLauncher;
    }

    void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public InvariantDeviceProfile getInvariantDeviceProfile() {
        return mInvariantDeviceProfile;
    }

    /**
     * The settings provider, which registers itself when the process starts.
     */
    public static LauncherProvider getLauncherProvider() {
        return sLauncherProvider;
    }

    static void setLauncherProvider(LauncherProvider provider) {
        sLauncherProvider = provider;
    }

    /**
     * Name of the SharedPreferences file holding the launcher's settings.
     */
    public static String getSharedPreferencesKey() {
        return SHARED_PREFERENCES_KEY;
    }
}
