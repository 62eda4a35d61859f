package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network (its 5.1.0 classes fail the JVM verifier under
 * Robolectric): the ad callbacks.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
