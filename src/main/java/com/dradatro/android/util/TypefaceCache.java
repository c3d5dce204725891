/*
 * Keeps one Typeface per asset path in a static map shared by all callers and fills it on the
 * first request; get is a plain alias of getTypeface.
 */
package com.dradatro.android.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the app's assets, each loaded once. A font that cannot be loaded gives the
 * default typeface.
 */
public final class TypefaceCache {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private TypefaceCache() {
    }

    public static Typeface getTypeface(Context context, String assetPath) {
        // Lookup, load and put run under one lock, so two threads asking for the same path load it
        // only once.
        synchronized (CACHE) {
            Typeface typeface = CACHE.get(assetPath);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), assetPath);
                } catch (RuntimeException e) {
                    typeface = Typeface.DEFAULT;
                }
                // The default typeface is cached too, so a path that failed is not loaded again.
                CACHE.put(assetPath, typeface);
            }
            return typeface;
        }
    }

    public static Typeface get(Context context, String assetPath) {
        return getTypeface(context, assetPath);
    }
}
