package com.dradatro.android.viewmodel.converter;

/**
 * Formats a speed in km/h with one fraction digit, as mph for the imperial unit system.
 */
public class SPEEDFORMAT {

    public static String formatValue(Number kmh, boolean metric) {
        return SPEEDFORMATWITHUNIT.formatValue(kmh, metric, 1, 2);
    }
}
