package com.startapp.android.publish.ads.nativead;

import java.util.ArrayList;

/**
 * Stand-in for StartApp's native ad (not served): it never fills, so its list stays empty.
 */
public class StartAppNativeAd {

    public ArrayList<NativeAdDetails> getNativeAds() {
        return new ArrayList<>();
    }
}
