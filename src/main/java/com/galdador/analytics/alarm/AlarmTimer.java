/*
 * Cancels the alarm that would deliver the save-trigger broadcast to AnalyticsReceiver.
 */
package com.galdador.analytics.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galdador.analytics.AnalyticsReceiver;

public class AlarmTimer {
  private static long timeout = 10000; //10 seconds

  public static void cancelAlarm(Context context) {
    Log.d("Timer", "Try to cancel Alarm");
    // The PendingIntent must match the scheduled one (request code 0, same component and action)
    // for cancel to find it; FLAG_CANCEL_CURRENT also cancels any existing matching intent.
    PendingIntent pIntent = PendingIntent.getBroadcast(context, 0,
        new Intent(context, AnalyticsReceiver.class).setAction("com.galdador.analytics.TRIGGER_SAVE"),
        PendingIntent.FLAG_CANCEL_CURRENT);
    AlarmManager am = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
    am.cancel(pIntent);
  }
}
