package com.galdador.android.cps.twitter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galdador.android.cps.twitter.binder.ISocialServiceCall;
import com.galdador.android.cps.twitter.binder.LeftPageBinder;
import com.galdador.android.cps.twitter.binder.SyncAdapterBinder;
import com.galdador.android.utils.LOG;

public class SocialService extends Service {
    private static final String TAG = "SocialService";

    @Override
    public IBinder onBind(Intent intent) {
        LOG.d(TAG, "onBind from intent: " + intent);
        if (intent == null || intent.getAction() == null) {
            throw new IllegalArgumentException("Intent and action must not be null");
        }

        ISocialServiceCall.Stub binder = null;

        final String action = intent.getAction();
        LOG.d(TAG, "intent intent.getAction(): " + intent.getAction());

        if ("com.galdador.android.home.ACTION_BIND_SERVICE_SYNC_ADAPTER".equals(action)) {
            binder = SyncAdapterBinder.getInstance(getApplicationContext());
        } else if ("com.galdador.android.home.ACTION_BIND_SERVICE_LEFT_PAGE".equals(action)) {
            binder = LeftPageBinder.getInstance(getApplicationContext());
        } else {
            throw new IllegalArgumentException("Can not find the matched action.");
        }

        return binder;
    }

}
