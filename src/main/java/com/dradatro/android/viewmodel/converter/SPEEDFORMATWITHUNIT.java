package com.dradatro.android.viewmodel.converter;

/**
 * Formats a speed in km/h converted to the unit of the user's unit system (km/h or mph).
 */
public class SPEEDFORMATWITHUNIT {

    /**
     * @param rounding -1 rounds down, 0 cuts off, 1 rounds up, other values round half up.
     */
    public static String formatValue(Number kmh, boolean metric, int fractionDigits, int rounding) {
        float value = kmh == null ? 0f : kmh.floatValue();
        return DISTANCEFORMAT.format(metric ? value : value * 1000f / DISTANCEFORMAT.METERS_PER_MILE, fractionDigits, rounding);
    }
}
