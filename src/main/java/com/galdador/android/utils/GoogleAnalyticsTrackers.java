package com.galdador.android.utils;

import com.google.android.gms.analytics.Tracker;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app's Google Analytics trackers, one per target, each made on first use. No Application
 * sets this up, so getInstance creates the instance itself.
 */
public final class GoogleAnalyticsTrackers {

    public enum Target {
        APP
    }

    private static GoogleAnalyticsTrackers sInstance;

    private final Map<Target, Tracker> mTrackers = new EnumMap<>(Target.class);

    public static synchronized GoogleAnalyticsTrackers getInstance() {
        if (sInstance == null) {
            sInstance = new GoogleAnalyticsTrackers();
        }
        return sInstance;
    }

    public synchronized Tracker get(Target target) {
        Tracker tracker = mTrackers.get(target);
        if (tracker == null) {
            tracker = new Tracker();
            mTrackers.put(target, tracker);
        }
        return tracker;
    }
}
