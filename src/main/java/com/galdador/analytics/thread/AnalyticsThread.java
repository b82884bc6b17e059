/*
 * Runs one background looper thread that collects named events from callers and hands batches to
 * an EventQueue for writing. Callers fill the events map with setEvent, and submit copies it into
 * a message and then clears it. The handler runs dispatch on this thread, where a submitted batch
 * is enqueued and flushed at once, and a timeout message from requestSave runs the queue's tick.
 * init must run after start and before submit or requestSave, because both need the handler it
 * creates.
 */
package com.galdador.analytics.thread;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.galdador.analytics.Analytics;
import com.galdador.analytics.Event;
import com.galdador.analytics.queue.AnalyticsEvent;
import com.galdador.analytics.queue.EventQueue;

public class AnalyticsThread extends HandlerThread implements Analytics {
  /* Message: move submitted events to the queue. */
  private static final int EVENT_SUBMIT = 1;
  /* Message: write the queue to the provider. */
  private static final int EVENT_TIMEOUT = 2;

  /**
   * Volatile so the double-checked creation in getInstance publishes a fully built thread.
   */
  private volatile static AnalyticsThread instance = null;
  /**
   * Events keyed by name; setting an event with an existing name replaces it.
   */
  private ArrayMap events;
  private EventQueue queue;
  private Handler handler;
  private Context context;

  private AnalyticsThread(String name) {
    super(name);
  }

  public static AnalyticsThread getInstance() {
    if (instance == null) {
      synchronized (AnalyticsThread.class) {
        if (instance == null) {
          Log.i("AnalyticsHandler", "Create new Analytics manager thread.");
          instance = new AnalyticsThread("AnalyticsManager");
        }
      }
    }
    return instance;
  }

  /**
   * Runs on this thread via ThreadCallback, so queue work is kept off the caller's thread.
   */
  final void dispatch(int what, Object obj) {
    Log.d("AnalyticsHandler", "Demands for services (" + what + ")");
    switch (what) {
    case EVENT_SUBMIT:
      ArrayMap eventQueue;
      Log.d("AnalyticsHandler", "Write to queue - " +
                                Thread.currentThread().getName() + " (" +
                                Thread.currentThread().getId() + ") " + "Start.");
      
      /* Create message content. */
      eventQueue = (ArrayMap) obj;

      Log.d("AnalyticsHandler", "eventQueue = " + eventQueue.toString());

      /* Add to event queue. */
      queue.enqueue(eventQueue);

      Log.d("AnalyticsHandler", "Queue size: " + queue.pendingCount() +
                                " - " + Thread.currentThread().getName() + " (" +
                                Thread.currentThread().getId() + ") " + "End.");
      break;
    case EVENT_TIMEOUT:
      Log.d("AnalyticsHandler", "Write to database");
      
      /* Write event data to the provider. */
      queue.onTick();

      break;
    default:
      break;
    }
  }

  public void init(Context context) {
    this.context = context;
    events = new ArrayMap();
    queue = new EventQueue(this.context);
    // getLooper waits until the started thread has its looper ready.
    handler = new Handler(getLooper(), new ThreadCallback(this));
  }
  
  public void requestSave() {
    /* Dispach to notify thread to save data. */
    handler.obtainMessage(EVENT_TIMEOUT, null).sendToTarget();
  }
  
  /* Following are APIs of the Analytics. */
  public Event createEvent(String eventName) {
    // The new event is not stored; call setEvent to include it in the next submit.
    return new AnalyticsEvent(context, eventName);
  }

  public Event getEvent(String eventName) {
    return (Event) events.get(eventName);
  }

  public void setEvent(Event event) {
    // Only AnalyticsEvent instances are accepted; others fail the cast.
    events.put(event.getName(), (AnalyticsEvent) event);
  }

  public void removeEvent(String eventName) {
    events.remove(eventName);
  }

  public void removeAllEvents() {
    events.clear();
  }

  public void submit() {
    /* Move event to queue. */
    ArrayMap eventQueue = new ArrayMap(events);

    /* Dispach to notify thread that we have message to write. */
    handler.obtainMessage(EVENT_SUBMIT, eventQueue).sendToTarget();

    events.clear();
  }
}
