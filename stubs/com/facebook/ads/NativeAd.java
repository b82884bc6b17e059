// Stand-in for the Facebook Audience Network's NativeAd: the ad service is not rebuilt, and the stand-in
// NativeAdsManager never gives out an ad, so no NativeAd is ever made. Written from its callers; not the SDK.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

/**
 * An ad with no content: every text and image is null, and there is nothing to register clicks
 * for. No instance exists, since no ad is ever available.
 */
public class NativeAd {

    private NativeAd() {
    }

    public static class Image {
        private Image() {
        }
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public Object getAdExtras() {
        return null;
    }

    public String getAdChoicesLinkUrl() {
        return null;
    }

    /**
     * There is no image to download, so the view is cleared.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(null);
    }

    public void registerViewForInteraction(View view) {
    }

    public void unregisterView() {
    }
}
