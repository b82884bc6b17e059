/*
 * Bound service that gives the left page the shared YouTubeForLeftPageBinder when bound with the
 * provider action, and marks that binder unbound when clients leave.
 */
package com.galdador.android.cps.youtube;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galdador.android.utils.LOG;

public class YouTubeForLeftPageService extends Service {
    private static final String TAG = "YouTubeForLeftPageService";

    @Override
    public IBinder onBind(Intent intent) {
        LOG.d(TAG, "onBind from intent: "+intent);

        // A null intent or action, or any other action, makes onBind throw
        // IllegalArgumentException instead of returning null.
        if (intent == null || intent.getAction() == null) {
            throw new IllegalArgumentException("Intent and action must not be null");
        }

        String action = intent.getAction();
        LOG.d(TAG, "intent intent.getAction(): "+ intent.getAction());
        if ("com.galdador.android.leftpage.action.PROVIDER_SERVICE".equals(action)) {
            // Every matching bind returns the same instance and sets its bound flag again.
            return YouTubeForLeftPageBinder.getInstance(getApplicationContext());
        } else {
            throw new IllegalArgumentException("Can not find the matched action.");
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LOG.d(TAG, "onUnbind from intent: "+intent);
        // After this, results from fetches still running are dropped until the next bind.
        YouTubeForLeftPageBinder.setOnBindFlag(false);
        return super.onUnbind(intent);
    }
}
