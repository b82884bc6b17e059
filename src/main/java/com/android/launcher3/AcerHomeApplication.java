package com.android.launcher3;

import android.app.Application;

/**
 * Reads the feature switches as the app's process starts, so that every component started in it
 * finds them set.
 */
public class AcerHomeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Features.initialize(this);
    }
}
