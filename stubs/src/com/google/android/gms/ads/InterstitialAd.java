package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google AdMob's full-screen ad (not served here): every load reports "no fill",
 * so it is never shown.
 */
public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        request.reportNoFill(listener);
    }

    public void show() {
    }
}
