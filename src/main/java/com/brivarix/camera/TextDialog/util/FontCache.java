package com.brivarix.camera.TextDialog.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces loaded once and kept: an asset path such as "fonts/x.ttf", or an absolute file path
 * (a downloaded font). Null when the font cannot be read.
 */
public class FontCache {
    private static final HashMap<String, Typeface> cache = new HashMap<>();

    public static Typeface get(Context context, String path) {
        Typeface typeface = cache.get(path);
        if (typeface == null) {
            try {
                typeface = path.startsWith("/") ? Typeface.createFromFile(path)
                        : Typeface.createFromAsset(context.getAssets(), path);
                cache.put(path, typeface);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return typeface;
    }
}
