/*
 * Requests runtime permissions through the launcher activity taken from LauncherAppState and
 * reports the outcome to a caller's callback. requestPermissions either answers at once (granted
 * or denied) or stores the callback and asks the system. The activity's permission result must
 * then be passed to requestPermissionsResult, which gives the stored callback the verdict. Only
 * one pending callback is held, so a second request made before the result arrives replaces the
 * first. showPermissionActivity opens this app's page in system settings.
 */
package com.galdador.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;

import java.util.Arrays;

public class PermissionHelper {
    private static final String TAG = "PermissionHelper";

    public interface RequestPermissionCallback {
        void onPermissionGranted();
        void onPermissionDenied();
    }

    private static final int PERMISSION_REQUEST = 0;
    private RequestPermissionCallback mCallback;

    public void requestPermission(String permission, RequestPermissionCallback callback, boolean always) {
        String[] permissions = {permission};
        requestPermissions(permissions, callback, always);
    }

    public void requestPermissions(String[] permissions, RequestPermissionCallback callback, boolean always) {
        Launcher activity = LauncherAppState.getInstance().getLauncher();
        boolean need = false;
        boolean needRequest = false;
        L.d(TAG, "asking %s permissions", Arrays.toString(permissions));
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                try {
                    // A missing permission with no rationale to show forces a system request and
                    // ends the scan. One that has a rationale only marks the set as needed, so it
                    // is requested only when always is true.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                        need = true;
                        needRequest = true;
                        break;
                    }
                    need = true;
                } catch (Exception ex) {
                    Log.e(TAG,"requestPermissions  error :"+p);
                    ex.printStackTrace();
                }
            }
        }

        if (need) {
            // Example: with always false and every missing permission showing a rationale,
            // needRequest stays false and the callback gets onPermissionDenied without any dialog.
            if (always || needRequest) {
                mCallback = callback;
                ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST);
            } else {
                L.d("Still need permission "+Arrays.toString(permissions));
                if (callback != null) {
                    callback.onPermissionDenied();
                }
            }
        } else {
            L.d(TAG, "already have %s permission", Arrays.toString(permissions));
            if (callback != null) {
                callback.onPermissionGranted();
            }
        }
    }

    public void requestPermissionsResult(int requestCode,
                                         String[] permissions,
                                         int[] grantResults) {
        RequestPermissionCallback callback = mCallback;
        // The callback is cleared before the request code is checked, so a result with another
        // code still drops the pending callback.
        mCallback = null;
        if (requestCode == PERMISSION_REQUEST) {
            boolean granted = true;
            for (int result : grantResults)
                if (result == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                }
            // An empty grantResults array leaves granted true but is still reported as denied.
            if (grantResults.length > 0 && granted) {
                if (callback != null) {
                    callback.onPermissionGranted();
                }
            } else {
                if (callback != null) {
                    callback.onPermissionDenied();
                }
            }
        }
    }

    public void showPermissionActivity() {
        L.d(TAG);
        Context context  = LauncherAppState.getInstance().getContext();
        Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        settingsIntent.setData (Uri.fromParts ("package", context.getPackageName (), null));
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(settingsIntent);
    }
}
