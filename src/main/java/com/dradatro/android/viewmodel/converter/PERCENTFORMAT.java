package com.dradatro.android.viewmodel.converter;

import java.text.NumberFormat;

/**
 * Formats a fraction (0.2) as a whole percentage ("20%") in the device's locale.
 */
public class PERCENTFORMAT {

    public static String format(float fraction) {
        NumberFormat format = NumberFormat.getPercentInstance();
        format.setMaximumFractionDigits(0);
        return format.format(fraction);
    }
}
