package com.galdador.android.cps.promotion.gcm;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

/**
 * Receives the promotion pushes. A push sets GCM_PROMOTION_REFRESH_ON and asks for a refresh; the
 * left page counts it as new content on that data update and clears it.
 */
public class LPageGcmListenerService extends GcmListenerService {
    private static final String TAG = "LPageGcmListenerService";

    public static boolean GCM_PROMOTION_REFRESH_ON = false;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.d(TAG, "promotion push from " + from);
        GCM_PROMOTION_REFRESH_ON = true;
        // The same request as the refresh alarm's, so the auto-refresh setting still applies.
        sendBroadcast(new Intent("com.galdador.android.home.REFRESH_DATA").setPackage(getPackageName()));
    }
}
