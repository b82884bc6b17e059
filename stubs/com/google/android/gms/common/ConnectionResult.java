// Stand-in for Google Play services' ConnectionResult: the result codes this program uses and a
// failed connection's code; no failure here has a resolution the user could go through. Not the
// real library.
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int mStatusCode;

    public ConnectionResult(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getErrorCode() {
        return mStatusCode;
    }

    public boolean hasResolution() {
        return false;
    }

    public PendingIntent getResolution() {
        return null;
    }

    @Override
    public String toString() {
        String name;
        switch (mStatusCode) {
            case SUCCESS:
                name = "SUCCESS";
                break;
            case SERVICE_MISSING:
                name = "SERVICE_MISSING";
                break;
            case SIGN_IN_REQUIRED:
                name = "SIGN_IN_REQUIRED";
                break;
            default:
                name = "UNKNOWN_ERROR_CODE(" + mStatusCode + ")";
        }
        return "ConnectionResult{statusCode=" + name + " resolution=null}";
    }
}
