/*
 * Gives callers the shared analytics worker, after checking that the manager package is installed
 * and the upload permission is granted; the worker thread is started and set up once.
 */
package com.galdador.analytics;

import android.content.Context;

import com.galdador.analytics.thread.AnalyticsThread;
import com.galdador.analytics.util.Utility;

public class AnalyticsManager {
  private static Analytics startThread(Context context, String packageName, AnalyticsOptions options) {
    /* Start the Analytics worker thread. */
    AnalyticsThread analytics = AnalyticsThread.getInstance();
    // start must come before init, because init builds its handler on the thread's looper.
    if (!analytics.isAlive()) {
      analytics.start();
      analytics.init(context);
    }
    return (Analytics) analytics;
  }

  public static Analytics getInstance(Context context) {
    if (!Utility.isPackageInstalled(context, Utility.acerPackage)) {
      throw new IllegalStateException("Unsupported method. Manager app is not installed.");
    }

    /* Check permission. */
    Utility.checkPermission(context, Utility.uploadPermission);

    return startThread(context, context.getPackageName(), null);
  }
}
