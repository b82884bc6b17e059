/*
 * Bound service that hands out a binder only for the left-page provider action. onBind rejects a
 * null intent, a null action or any other action with IllegalArgumentException.
 */
package com.galdador.android.cps.weatherprovider.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galdador.android.utils.L;
import com.galdador.android.utils.LOG;

public class WeatherForLeftPageService extends Service {

    public String TAG = "WeatherForLeftPageService";

    @Override
    public IBinder onBind(Intent intent) {
        LOG.d(TAG, "onBind from intent: " + intent);

        if (intent == null || intent.getAction() == null) {
            throw new IllegalArgumentException("Intent and action must not be null");
        }

        final String action = intent.getAction();
        L.d(TAG, "intent intent.getAction(): " + intent.getAction());

        if ("com.galdador.android.leftpage.action.PROVIDER_SERVICE".equals(action)) {
            // getApplication() is passed instead of the service, so the binder holds a context
            // that outlives this service.
            return WeatherForLeftPageBinder.getInstance(getApplication());
        }
        throw new IllegalArgumentException("Can not find the matched action.");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        L.d(TAG, "onDestroy ");
        super.onDestroy();
    }
}
