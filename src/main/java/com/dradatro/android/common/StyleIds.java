package com.dradatro.android.common;

import com.dradatro.android.mountainbike.pro.R;

/**
 * Theme attribute identifier of the spinner style. Every field reads the app's R, so the values
 * stay compile-time constants.
 */
public final class StyleIds {

    public static final int icsSpinnerStyle = R.attr.icsSpinnerStyle;
}
