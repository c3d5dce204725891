package com.dradatro.android.viewmodel.converter;

/**
 * Formats a pace in milliseconds per kilometre as time per kilometre, or per mile for the
 * imperial unit system, with a {@link TIMEFORMAT} pattern such as "mm:ss".
 */
public class PACEFORMAT {

    public static String formatValue(Number msPerKm, boolean metric, String pattern) {
        float value = msPerKm == null ? 0f : msPerKm.floatValue();
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            value = 0f;
        }
        if (!metric) {
            value = value * DISTANCEFORMAT.METERS_PER_MILE / 1000f;
        }
        return TIMEFORMAT.formatValue(Long.valueOf((long) value), pattern);
    }
}
