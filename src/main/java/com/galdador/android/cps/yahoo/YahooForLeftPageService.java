/*
 * Bound service for the left-page provider action. onBind returns the static instance from
 * YahooForLeftPageBinder.getInstance and throws IllegalArgumentException for a null intent, a null
 * action or any other action.
 */
package com.galdador.android.cps.yahoo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galdador.android.utils.LOG;

public class YahooForLeftPageService extends Service{

    public String TAG = "YahooForLeftPageService";

    @Override
    public IBinder onBind(Intent intent) {
        LOG.d(TAG, "onBind from intent: " + intent);

        if (intent == null || intent.getAction() == null) {
            throw new IllegalArgumentException("Intent and action must not be null");
        }

        final String action = intent.getAction();
        LOG.d(TAG, "intent intent.getAction(): " + intent.getAction());

        if ("com.galdador.android.leftpage.action.PROVIDER_SERVICE".equals(action)) {
            // The application context is passed because the binder instance is static and outlives
            // this service.
            return YahooForLeftPageBinder.getInstance(getApplicationContext());
        }
        throw new IllegalArgumentException("Can not find the matched action.");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        LOG.d(TAG, "onDestroy ");
        super.onDestroy();
    }
}
