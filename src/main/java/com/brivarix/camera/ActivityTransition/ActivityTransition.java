package com.brivarix.camera.ActivityTransition;

import android.app.Activity;

import com.brivarix.camera.R;

/**
 * Slide animations between screens: left when going on, right when going back.
 */
public class ActivityTransition {

    public static void swipeLeft(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void swipeRight(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
