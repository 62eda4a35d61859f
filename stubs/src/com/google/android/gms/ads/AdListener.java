package com.google.android.gms.ads;

/**
 * Stand-in for Google AdMob (not served here): the ad callbacks.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
