package com.dradatro.android.common;

import com.dradatro.android.mountainbike.pro.R;

/**
 * Array identifier of the country list shown during registration. Every field reads the app's R, so
 * the values stay compile-time constants.
 */
public final class CountryResourceIds {

    public static final int countries = R.array.countries;
}
