package com.galdador.android.cps.promotion.gcm;

import android.app.IntentService;
import android.content.Intent;

/**
 * Registers the device for promotion pushes. The launcher starts it only when Play services are available.
 */
public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegistrationIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
