/*
 * Loads AdMob banner views and a Facebook native ad, and puts each into the caller's
 * RelativeLayout only once it has loaded, replacing whatever the container held. Ad unit ids come
 * from the "ads_data" preferences by key. The three AdMob calls share one loader and differ only
 * in size and id. The Facebook layout binding is static so that FBNativeAdAdaptertwo can reuse it
 * for ad rows in a list. The static CommonUtilities.purchase flag is read on each call, so a
 * purchase made later stops ads from the next call on.
 */
package com.brivarix.camera;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivarix.camera.Utils.CommonUtilities;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Collections;

/**
 * AdMob banners and native ads, and the Facebook native ad, placed in the container a screen
 * gives. Nothing is placed once the app is purchased; a native call always ends in a callback.
 */
public class Advertisement_class {

    /**
     * Callbacks a screen implements. The AdMob loader reports success through
     * onAM_Native_AdsLoaded and the Facebook loader through onAdsLoaded. Nothing in this class
     * calls onAdsDismissed.
     */
    public interface OnAdsListner {
        void onAdsLoaded(Ad ad);

        void onAdsFailedToLoad(int errorCode);

        void onAdsDismissed();

        void onAM_Native_AdsLoaded();
    }

    /** An ad unit id as the "ads_data" preferences hold it. */
    static String adId(Context context, String key) {
        // A missing key yields an empty string, which is then passed to the ad SDK as the unit id.
        return context.getSharedPreferences("ads_data", Context.MODE_PRIVATE).getString(key, "");
    }

    public void Admob_Banner_simple(Context context, RelativeLayout container) {
        loadAdMob(context, container, AdSize.BANNER, adId(context, "AM_BANNER_ID"), null);
    }

    public void Admob_medium_Banner(Context context, RelativeLayout container) {
        loadAdMob(context, container, AdSize.MEDIUM_RECTANGLE, adId(context, "AM_BANNER_ID"), null);
    }

    public void Admob_Native(Activity activity, RelativeLayout container, OnAdsListner listener) {
        loadAdMob(activity, container, AdSize.MEDIUM_RECTANGLE, adId(activity, "AM_NATIVE_ID"), listener);
    }

    private void loadAdMob(Context context, final RelativeLayout container, AdSize size, String unitId, final OnAdsListner listener) {
        // When the app is purchased, a listener is told no-fill at once, so a screen waiting on it
        // goes on as if no ad were available. The banner methods pass no listener and simply get
        // nothing.
        if (CommonUtilities.purchase) {
            if (listener != null) {
                listener.onAdsFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
            return;
        }
        final AdView adView = new AdView(context);
        adView.setAdSize(size);
        adView.setAdUnitId(unitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The container's views are replaced only when the load succeeds, so earlier
                // content stays until a new ad is ready, and a failed load leaves the container
                // untouched.
                container.removeAllViews();
                container.addView(adView);
                if (listener != null) {
                    listener.onAM_Native_AdsLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (listener != null) {
                    listener.onAdsFailedToLoad(errorCode);
                }
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void FbNative(final Activity activity, final RelativeLayout container, final OnAdsListner listener) {
        // Unlike the AdMob path, the listener here is used without a null check, so callers must
        // pass one.
        if (CommonUtilities.purchase) {
            listener.onAdsFailedToLoad(AdError.NO_FILL_ERROR_CODE);
            return;
        }
        final NativeAd nativeAd = new NativeAd(activity, adId(activity, "FB_NATIVE_ID"));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onAdsFailedToLoad(adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                container.removeAllViews();
                // The view is inflated and bound before onAdsLoaded, so the listener sees the ad
                // already in place.
                container.addView(nativeAdView(activity, container, nativeAd));
                listener.onAdsLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    /** A loaded Facebook native ad laid out in native_ad_row. */
    static View nativeAdView(Context context, ViewGroup parent, NativeAd nativeAd) {
        // Inflating with attachToRoot false gives the view layout params suited to the parent,
        // while the caller decides where to add it.
        View view = LayoutInflater.from(context).inflate(R.layout.native_ad_row, parent, false);
        bindNativeAd(view, nativeAd);
        return view;
    }

    static void bindNativeAd(View view, NativeAd nativeAd) {
        ((TextView) view.findViewById(R.id.ad_title)).setText(nativeAd.getAdvertiserName());
        ((TextView) view.findViewById(R.id.ad_body)).setText(nativeAd.getAdBodyText());
        ((TextView) view.findViewById(R.id.ad_call_to_action)).setText(nativeAd.getAdCallToAction());
        // Only the call-to-action view goes in the clickable list, so taps are handled there.
        // native_ad_row must provide ad_media as a MediaView and ad_icon as an AdIconView for
        // these casts.
        nativeAd.registerViewForInteraction(view, (MediaView) view.findViewById(R.id.ad_media),
                (AdIconView) view.findViewById(R.id.ad_icon), Collections.singletonList(view.findViewById(R.id.ad_call_to_action)));
    }
}
