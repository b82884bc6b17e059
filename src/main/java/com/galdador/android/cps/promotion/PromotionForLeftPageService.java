package com.galdador.android.cps.promotion;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galdador.android.utils.LOG;

/**
 * The promotion provider's service: the left page binds it with the provider action and gets the
 * shared binder that fetches the promotion feed.
 */
public class PromotionForLeftPageService extends Service {

    public String TAG = "PromotionForLeftPageService";

    @Override
    public IBinder onBind(Intent intent) {
        LOG.d(TAG, "onBind from intent: " + intent);

        if (intent == null || !"com.galdador.android.leftpage.action.PROVIDER_SERVICE".equals(intent.getAction())) {
            throw new IllegalArgumentException("Can not find the matched action.");
        }
        return PromotionForLeftPageBinder.getInstance(getApplicationContext());
    }
}
