package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network (its 5.1.0 classes fail the JVM verifier under
 * Robolectric): why a load failed.
 */
public class AdError {
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
