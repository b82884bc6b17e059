// Stand-in for the Facebook Audience Network's NativeAdsManager: the ad service is not rebuilt, so no ad is
// ever available. Written from its callers; not the SDK.
package com.facebook.ads;

import android.content.Context;

/**
 * Never holds an ad: loadAds() reports an AdError to the listener at once.
 */
public class NativeAdsManager {

    private Listener mListener;

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void loadAds() {
        if (mListener != null) {
            mListener.onAdError(new AdError(AdError.NO_AD_AVAILABLE, "No ad available: the ad service is not part of this build"));
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public int getUniqueNativeAdCount() {
        return 0;
    }

    /**
     * There is no ad to give, so this is null.
     */
    public NativeAd nextNativeAd() {
        return null;
    }
}
