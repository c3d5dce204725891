package com.dradatro.android.common;

import com.dradatro.android.mountainbike.pro.R;

/**
 * Declare-styleable array of the stacked badge layout; its attributes are read by index 0 to 5.
 * Every field reads the app's R.
 */
public final class StyleableIds {

    public static final int[] stackedBadgeLayoutAttrs = R.styleable.stackedBadgeLayoutAttrs;
}
