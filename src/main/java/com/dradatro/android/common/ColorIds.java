package com.dradatro.android.common;

import com.dradatro.android.mountainbike.pro.R;

/**
 * Color identifiers of the swipey tabs. Every field reads the app's R, so the values stay compile-
 * time constants.
 */
public final class ColorIds {

    public static final int tabTextSelected = R.color.tabTextSelected;
}
