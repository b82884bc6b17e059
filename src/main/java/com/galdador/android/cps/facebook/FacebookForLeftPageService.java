/*
 * Hands the Facebook binder singleton to clients that bind with the left page's provider service
 * action. It rejects a null intent, a null action or any other action with
 * IllegalArgumentException. Unbinding clears the binder's bind flag, so its results are no longer
 * sent.
 */
package com.galdador.android.cps.facebook;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galdador.android.utils.LOG;

public class FacebookForLeftPageService extends Service {
    private static final String TAG = "FacebookForLeftPageService";

    @Override
    public IBinder onBind(Intent intent) {
        LOG.d(TAG, "onBind from intent: " + intent);
        if ((intent == null) || (intent.getAction() == null)) {
            throw new IllegalArgumentException("Intent and action must not be null");
        }
        String action = intent.getAction();
        LOG.d(TAG, "intent intent.getAction(): " + intent.getAction());

        if ("com.galdador.android.leftpage.action.PROVIDER_SERVICE".equals(action)) {
            return FacebookForLeftPageBinder.getInstance(getApplicationContext());
        }

        throw new IllegalArgumentException("Can not find the matched action.");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LOG.d(TAG, "onUnbind from intent: " + intent);
        // Cleared before the default unbind; getInstance sets it again on the next bind.
        FacebookForLeftPageBinder.setOnBindFlag(false);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        LOG.d(TAG, "onDestroy ");
        super.onDestroy();
    }
}
