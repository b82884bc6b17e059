package com.galdador.android.cps.promotion.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.galdador.android.cps.promotion.PromotionRegisterRequest;
import com.galdador.android.volley.VolleyManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Registers the device with the promotion server. The launcher starts it only when Play services
 * are available.
 */
public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegistrationIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // No promotion server is known: without the setting there is no one to register with.
        String url = System.getProperty("promotion.register.url");
        if (url == null) {
            Log.d(TAG, "no promotion server set");
            return;
        }

        VolleyManager.getsRequestQueueInstance(getApplicationContext()).add(new PromotionRegisterRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "registered: " + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "fail to register: " + error);
                    }
                }, getApplicationContext()));
    }
}
