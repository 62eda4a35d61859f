/*
 * Loads Facebook banner views into a caller's container, and full-screen ads from Facebook or
 * AdMob that are shown as soon as they load. Both banners share one loader that differs only in
 * size. Every call takes its unit id from Advertisement_class.adId. A banner that fails leaves its
 * container as it was and tells no one, whereas each full-screen call reports back to the caller's
 * listener.
 */
package com.brivarix.camera;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.brivarix.camera.Utils.CommonUtilities;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Facebook banners and the full-screen ads (Facebook, then AdMob). Nothing is shown once the app
 * is purchased; a full-screen call always ends in onAdsDismissed or onAdsFailedToLoad, so the
 * screen that asked goes on.
 */
public class Advertisement_class1 {

    /**
     * This has the same shape as Advertisement_class.OnAdsListner but is a separate type. Here
     * onAM_Native_AdsLoaded is never called, and onAdsLoaded comes only from the Facebook
     * full-screen ad.
     */
    public interface OnAdsListner {
        void onAdsLoaded(Ad ad);

        void onAdsFailedToLoad(int errorCode);

        void onAdsDismissed();

        void onAM_Native_AdsLoaded();
    }

    public void Fb_Banner_Ads(Context context, RelativeLayout container) {
        loadBanner(context, container, AdSize.BANNER_HEIGHT_50);
    }

    public void Fb_Banner_AD_250(Context context, RelativeLayout container) {
        loadBanner(context, container, AdSize.RECTANGLE_HEIGHT_250);
    }

    private void loadBanner(Context context, final RelativeLayout container, AdSize size) {
        // Banners take no listener, so in a purchased app this returns and leaves the container
        // unchanged.
        if (CommonUtilities.purchase) {
            return;
        }
        final AdView adView = new AdView(context, Advertisement_class.adId(context, "FB_BANNER_ID"), size);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                container.removeAllViews();
                container.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        adView.loadAd();
    }

    public void Fb_Interstitial(Activity activity, final OnAdsListner listener) {
        if (CommonUtilities.purchase) {
            listener.onAdsFailedToLoad(AdError.NO_FILL_ERROR_CODE);
            return;
        }
        // The ad object is final so that the listener below can call show on it once it has
        // loaded.
        final InterstitialAd interstitialAd = new InterstitialAd(activity, Advertisement_class.adId(activity, "FB_INTER_ID"));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                listener.onAdsDismissed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onAdsFailedToLoad(adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // onAdsLoaded runs before show, so it does not mean the ad is over; the end comes
                // through onAdsDismissed.
                listener.onAdsLoaded(ad);
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    public void Admob_interstitial(Activity activity, final OnAdsListner listener) {
        if (CommonUtilities.purchase) {
            listener.onAdsFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            return;
        }
        final com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(activity);
        interstitialAd.setAdUnitId(Advertisement_class.adId(activity, "AM_INTER_ID"));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The AdMob path never calls onAdsLoaded; its listener hears only of a failure or
                // of the ad closing.
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onAdsFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                listener.onAdsDismissed();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
