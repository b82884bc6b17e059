package com.android.launcher3;

import android.util.Log;

/**
 * Unread counts shown as badges on app icons (feature UnreadBadge). Nothing in this program
 * reports unread counts, so there is no list to load: loading only says so.
 */
public final class UnreadBadgeUtils {
    private static final String TAG = "UnreadBadgeUtils";

    public static void loadUnreadList() {
        Log.d(TAG, "loadUnreadList: no source of unread counts, no badges");
    }
}
