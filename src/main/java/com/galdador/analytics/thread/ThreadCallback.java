/*
 * Forwards each handler message's what and obj to AnalyticsThread.dispatch, reporting it handled.
 */
package com.galdador.analytics.thread;

import android.os.Handler;
import android.os.Message;

class ThreadCallback implements Handler.Callback {
  final AnalyticsThread thread;
  
  ThreadCallback(AnalyticsThread t) {
    thread = t;
  }

  public boolean handleMessage(Message msg) {
    thread.dispatch(msg.what, msg.obj);
    return true;
  }
}
