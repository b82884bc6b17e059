// Stand-in for Google Analytics' Tracker: it sends nothing anywhere; it keeps every hit it is
// given, with the current screen name, in a list that can be read back; not the real library.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final List<Map<String, String>> mHits = new ArrayList<>();
    private String mScreenName;

    public synchronized void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (mScreenName != null) {
            hit.put("screenName", mScreenName);
        }
        mHits.add(hit);
    }

    /**
     * The hits sent so far, oldest first.
     */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(mHits);
    }
}
