package com.galdador.analytics.queue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.galdador.analytics.alarm.AlarmTimer;
import com.galdador.analytics.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONObject;

/**
 * Holds event maps until they are written to the manager app's content provider. Each tick either
 * flushes them or counts an idle tick.
 */
public class EventQueue {
  /* Application context. */
  private Context context;
  /* The queue of the pending events. */
  private ArrayBlockingQueue pending;
  /* Number of ticks in a row with nothing pending. */
  private int idleCount;
  /* The alarm timer indicator. */
  private boolean alarmSet;
  /* Lock guarding the pending queue. */
  private static Object lock = new Object();

  public EventQueue(Context context) {
    this.context = context;
    // Bounded to 50 maps with fair ordering. When full, offer() returns false and the map is not
    // kept.
    pending = new ArrayBlockingQueue(50, true);
    idleCount = 0;
    alarmSet = false;
  }

  /**
   * Writes one provider row per event in the map. A null or empty map, or an empty package name,
   * writes nothing. A failed insert is logged and the loop moves on to the next event.
   */
  private void writeToProvider(ArrayMap queue) {
    /* Check if the message is not null. */
    if (queue == null) {
      return;
    }
    if (queue.isEmpty()) {
      return;
    }

    /* Insert the values. */
    String packageName = context.getPackageName();
    if (TextUtils.isEmpty(packageName)) {
      Log.w("EventQueue", "Skip write data to the database owing to it has no package name.");
      return;
    }
    
    String pkgVerName = Utility.getVersionName(context, packageName);
    int pkgVerCode = Utility.getVersionCode(context, packageName);
    /* Set content uri. */
    Uri uri = Uri.parse("content://com.galdador.android.acernidus/");
    uri = Uri.withAppendedPath(uri, "openData/package");
    uri = Uri.withAppendedPath(uri, packageName);
    // Dates are stored in UTC. The local zone is kept separately, in data_int.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("GMT+0"));

    /* Iterate through the event queue. */
    for (Map.Entry eventEntry : (Set<Map.Entry>) queue.entrySet()) {
      /* Write to the content provider. */
      try {
        /* Prepare the content values. */
        Calendar eventDateTime = ((AnalyticsEvent) eventEntry.getValue()).getDateTime();
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("version", "2");
        values.put("pkg_name", packageName);
        // The version columns are added only when the manager app accepts them; see
        // AnalyticsEvent.
        if (((AnalyticsEvent) eventEntry.getValue()).isExtendedEnabled()) {
          values.put("pkg_ver_name", pkgVerName);
          values.put("pkg_ver_code", pkgVerCode);
        }
        // The tag is the map key, which is the name the event was set under.
        values.put("data_tag", (String) eventEntry.getKey());
        // Raw offset in whole hours, ignoring daylight saving. For example, 28800000 ms gives 8,
        // and 19800000 ms (+5:30) truncates to 5.
        values.put("data_int", eventDateTime.getTimeZone().getRawOffset() / 3600000);
        values.put("date", format.format(eventDateTime.getTime()));
        // All keys are stored as one JSON object string, such as {"a":"1"}. The column is left out
        // when the event has no keys.
        if (((AnalyticsEvent) eventEntry.getValue()).getAllKeys().size() > 0) {
          values.put("data_str", new JSONObject(((AnalyticsEvent) eventEntry.getValue()).getAllKeys()).toString());
        }
        if (((AnalyticsEvent) eventEntry.getValue()).getRaw() != null) {
          values.put("data_raw", ((AnalyticsEvent) eventEntry.getValue()).getRaw());
        }

        /* Send to the provider. */
        resolver.insert(uri, values);
      } catch (Exception exception) {
        Log.e("EventQueue", "Failed to write open data form provider ...", exception);
      }
    }
  }

  /* Number of event maps not yet written to the database. */
  public int pendingCount() {
    return pending.size();
  }

  /**
   * Adds the map and then writes everything pending, so the queue is normally empty between calls.
   */
  public void enqueue(ArrayMap eventQueue) {
    synchronized (lock) {
      /* Add the event queue to the pending list. */
      pending.offer(eventQueue);

      /* Flush the queue to the database. */
      onTick();
    }
  }

  /**
   * Idle ticks are counted since the last cancel, not reset by a flush. The fourth idle tick
   * cancels the alarm and restarts the count.
   */
  public void onTick() {
    if (pending.size() > 0) {
      /* Write pending events to the database */
      flush();
    } else {
      if (idleCount >= 3) {
        /* Cancel the alarm timer. */
        AlarmTimer.cancelAlarm(context);
        idleCount = 0;
        alarmSet = false;
      } else {
        idleCount++;
      }
    }
  }

  /**
   * Writes and removes maps one at a time until the queue is empty.
   */
  public void flush() {
    while (pending.size() > 0) {
      /* Write to saving instance. */
      writeToProvider((ArrayMap) pending.poll());
    }
  }
}
