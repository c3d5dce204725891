package com.dradatro.android.common.viewmodel.converter;

import java.util.Locale;

/**
 * Formats a body height in metres: metric as metres with two fraction digits, imperial with the
 * given format, which takes the feet and the remaining whole inches (e.g. 5' 11").
 */
public class HEIGHTFORMAT {

    private static final float INCHES_PER_METER = 39.3701f;

    public static String formatValue(float meters, boolean metric, String imperialFormat) {
        if (metric) {
            return String.format(Locale.getDefault(), "%.2f m", meters);
        }
        int inches = Math.round(meters * INCHES_PER_METER);
        return String.format(Locale.getDefault(), imperialFormat, inches / 12, inches % 12);
    }
}
