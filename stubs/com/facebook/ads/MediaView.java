// Stand-in for the Facebook Audience Network's MediaView: the ad service is not rebuilt, so there is never
// an ad's media to show. Written from its callers; not the SDK.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An empty view where an ad's media would be.
 */
public class MediaView extends View {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
