package com.brivarix.camera.TextDialog.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Scales for LM views. */
public class LMUtils {

    /** Screen width against a 360dp design width, so text keeps its share of the width. */
    public static float scaleDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density / 360f;
    }

    /** Pixels per dp. */
    public static float scalePixel(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
