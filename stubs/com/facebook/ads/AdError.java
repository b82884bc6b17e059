// Stand-in for the Facebook Audience Network's AdError: the ad service is not rebuilt, and this stand-in's
// NativeAdsManager reports with it that no ad is available. Written from its callers; not the SDK.
package com.facebook.ads;

public class AdError {
    /** The stand-in's only error: there is no ad service to give an ad. */
    static final int NO_AD_AVAILABLE = 1;

    private final int mErrorCode;
    private final String mErrorMessage;

    AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
