package com.google.android.gms.ads;

/**
 * Stand-in for Google AdMob (not served here): the banner sizes the app asks for, in dp.
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private AdSize(int width, int height) {
    }
}
