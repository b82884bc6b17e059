package com.galdador.android.cps.promotion;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The promotion provider's service. The left page names it among its content providers; it binds to nothing until the
 * promotion feed has a binder.
 */
public class PromotionForLeftPageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
