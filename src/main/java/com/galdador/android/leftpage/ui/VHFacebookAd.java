/*
 * Holds a native-ad tile in the content list. setLayout inflates the ad_unit layout into the
 * tile's ad container and fills it from a Facebook NativeAd through populateContentAdView. It then
 * registers the call-to-action button for ad interaction. The theme background is applied only for
 * holders created with AD_BY_ADMOB, and only when the theme style differs from the last one
 * applied.
 */
package com.galdador.android.leftpage.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdador.android.home.R;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.widget.ForeRelativeLayout;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

public class VHFacebookAd extends RecyclerView.ViewHolder {
    public static final int AD_BY_ADMOB = 1;
    String TAG = "VHFacebookAd";
    private View mAdView;
    private Context mContext;
    private LinearLayout adView;

    private LPageContentAdapter mAdapter;
    private LPageTileTheme mLPageTileTheme;

    private ForeRelativeLayout layoutContainer;
    private CommonData mData;
    private AdChoicesView adChoicesView;
    /**
     * Ad source passed in by the adapter; setLayout compares it against AD_BY_ADMOB.
     */
    private int mADBy = -1;
    /**
     * Starts at 1, so setLayout applies the background only once the theme style is something
     * other than 1.
     */
    private int mStyle = 1;

    public VHFacebookAd(View v, Context context, LPageContentAdapter adapter, int ADBy) {
        super(v);
        Log.d("ROBIN", "VHFacebookAd");
        mContext = context;
        mAdapter = adapter;
        mADBy = ADBy;
        mLPageTileTheme = adapter.getLPageTileTheme();
        mAdView = v;

        layoutContainer = (ForeRelativeLayout) v.findViewById(R.id.lpage_tile_ad_content_layout);
    }

    /**
     * Copies the text fields, icon and media from the ad into the inflated views. It then
     * registers only the call-to-action button, so that button alone is wired for ad interaction.
     */
    private void populateContentAdView(LinearLayout nativeContentAd, NativeAd nativeAd) {
        Log.d("ROBIN", "populateContentAdView");
        ImageView nativeAdIcon = (ImageView) nativeContentAd.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) nativeContentAd.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) nativeContentAd.findViewById(R.id.native_ad_body);

        MediaView nativeAdMedia = (MediaView) nativeContentAd.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) nativeContentAd.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = (Button) nativeContentAd.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());

        // Downloading and setting the ad icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
        nativeAd.getAdCoverImage();

        nativeAdMedia.setNativeAd(nativeAd);

        Log.d("ROBIN", "getAdCallToAction() = " + nativeAd.getAdCallToAction() +
                ",getAdExtras() = " + nativeAd.getAdExtras().toString() +
                ",getAdChoicesLinkUrl() = " + nativeAd.getAdChoicesLinkUrl().toString());

        // Wire up call to action
        nativeAd.registerViewForInteraction(nativeAdCallToAction);
    }

    public void setLayout(CommonData data, NativeAd nativeAd) {
        Log.d("ROBIN", "setLayout nativeAd =" + nativeAd);

        // A null ad leaves the previous ad views in place and updates only mData and the style.
        if (nativeAd != null) {
            // Clears any earlier view registration of this ad before it is registered again with
            // the newly inflated button.
            nativeAd.unregisterView();
            // layoutContainer has this same id, so findViewById returns layoutContainer itself.
            RelativeLayout nativeAdContainer = (RelativeLayout) layoutContainer.findViewById(R.id.lpage_tile_ad_content_layout);

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The unit is inflated with the container as parent for its layout params but is not
            // attached, which lets removeAllViews clear the old unit before the new one is added.
            adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
            nativeAdContainer.removeAllViews();

            populateContentAdView(adView, nativeAd);
            nativeAdContainer.addView(adView);
        }

        mData = data;

        if (mLPageTileTheme.getStyle() != mStyle) { //layout changed, adjust views
            if (mLPageTileTheme.getStyle() == 0) {
            }
            if (mADBy == AD_BY_ADMOB) {
                layoutContainer.setBackgroundResource(mLPageTileTheme.getBackgroundResource());
            }
            mStyle = mLPageTileTheme.getStyle();
        }
    }
}
