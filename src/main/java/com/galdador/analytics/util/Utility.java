/*
 * Package lookups and a permission check shared by the analytics code; lookups fall back to false,
 * an empty string or 0 when the package is not found.
 */
package com.galdador.analytics.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Read by AnalyticsManager and AnalyticsEvent for the package checks and by AnalyticsManager for
 * the permission check.
 */
public class Utility {
  /* Package name of the manager app. */
  public static String acerPackage = "com.galdador.android.acernidus";
  
  /* Permission to upload data. */
  public static String uploadPermission = "acer.android.permission.UEIP_DATA";

  /* Check if manager is installed. */
  public static boolean isPackageInstalled(Context context, String packageName) {
    PackageManager pm = context.getPackageManager();
    boolean installed = false;
    try {
      // Flags 0 fetches only basic info; existence is all that is needed here.
      pm.getPackageInfo(packageName, 0);
      installed = true;
    } catch (PackageManager.NameNotFoundException e) {
      installed = false;
    }
    return installed;
  }

  /* Get version name of the specified package. */
  public static String getVersionName(Context context, String packageName) {
    PackageManager pm = context.getPackageManager();
    // Returned unchanged when the package is missing.
    String version = "";
    try {
      PackageInfo info = pm.getPackageInfo(packageName, 0);
      version = info.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      Log.e("Utility", "Failed to get version name, error: ", e);
    }
    return version;
  }

  /* Get version code of the specified package. */
  public static int getVersionCode(Context context, String packageName) {
    PackageManager pm = context.getPackageManager();
    // 0 when the package is missing, which AnalyticsEvent reads as below every feature threshold.
    int versionCode = 0;
    try {
      PackageInfo info = pm.getPackageInfo(packageName, 0);
      versionCode = info.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      Log.e("Utility", "Failed to get version code, error: ", e);
    }
    return versionCode;
  }

  /* Check if permission is granted. */
  public static void checkPermission(Context context, String permission) {
    // During an incoming IPC this checks the calling process, and otherwise this app itself; a
    // denial throws rather than returning false.
    if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
      throw new RuntimeException(permission + " permission is not granted.");
    }
  }
}
