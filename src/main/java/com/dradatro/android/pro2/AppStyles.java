package com.dradatro.android.pro2;

import com.dradatro.android.mountainbike.pro.R;

/**
 * Declare-styleable arrays of the app's custom image and ruler views. The views read their
 * attributes by index, so each array reads the app's R.
 */
public final class AppStyles {

    /**
     * Declare-styleable arrays for obtainStyledAttributes, with the index of each attribute inside
     * its array.
     */
    public static final class VerticalRulerStyleable {
        public static final int[] UpsellingImageView = R.styleable.UpsellingImageView;
        public static final int[] ValueImageView = R.styleable.ValueImageView;
        public static final int[] VerticalRulerView = R.styleable.VerticalRulerView;
    }
}
