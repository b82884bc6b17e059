/*
 * Bound service that hands the shared InstagramForLeftPageBinder to clients binding with the
 * left-page provider action, and throws IllegalArgumentException for any other or missing action;
 * onUnbind clears the binder's bound flag so it stops sending results.
 */
package com.galdador.android.cps.instagram;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galdador.android.utils.LOG;

public class InstagramForLeftPageService extends Service{
   private static final String TAG = "InstagramForLeftPageService";
   @Override
   public IBinder onBind(Intent intent) {
      LOG.d(TAG, "onBind from intent: " + intent);
      if (intent == null || intent.getAction() == null) {
         throw new IllegalArgumentException("Intent and action must not be null");
      }
      final String action = intent.getAction();
      LOG.d(TAG, "intent intent.getAction(): "+intent.getAction());
      if ("com.galdador.android.leftpage.action.PROVIDER_SERVICE".equals(action)) {
         return InstagramForLeftPageBinder.getInstance(getApplicationContext());
      }
      else {
         throw new IllegalArgumentException("Can not find the matched action.");
      }
   }

   @Override
   public boolean onUnbind(Intent intent) {
      LOG.d(TAG, "onUnbind from intent: " + intent);
      // Until the next getInstance call, results from a running fetch are dropped.
      InstagramForLeftPageBinder.setOnBindFlag(false);
      return super.onUnbind(intent);
   }

}
