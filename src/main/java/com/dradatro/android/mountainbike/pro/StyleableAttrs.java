package com.dradatro.android.mountainbike.pro;

/**
 * Declare-styleable array of the icon preferences; index 0 is the icon. Every field reads the app's
 * R.
 */
public final class StyleableAttrs {

    public static final int[] ICON_PREFERENCE = R.styleable.ICON_PREFERENCE;
}
