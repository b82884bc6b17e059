/*
 * Handles the save-trigger broadcast by asking the shared analytics worker to write its pending
 * queue.
 */
package com.galdador.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galdador.analytics.thread.AnalyticsThread;

public class AnalyticsReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // Other actions are ignored; getInstance can throw if the manager package or permission is
    // missing.
    if (action.equals("com.galdador.analytics.TRIGGER_SAVE")) {
      Log.d("AnalyticsReceiver", "Receive TRIGGER_SAVE.");
      ((AnalyticsThread) AnalyticsManager.getInstance(context)).requestSave();
    }
  }
}
