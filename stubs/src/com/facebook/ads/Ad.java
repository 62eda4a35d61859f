package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network (its 5.1.0 classes fail the JVM verifier under
 * Robolectric): any ad.
 */
public interface Ad {
}
