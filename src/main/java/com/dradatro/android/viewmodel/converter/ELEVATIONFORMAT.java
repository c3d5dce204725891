package com.dradatro.android.viewmodel.converter;

/**
 * Formats an elevation in metres as whole metres, or whole feet for the imperial unit system.
 */
public class ELEVATIONFORMAT {

    static final float FEET_PER_METER = 3.28084f;

    public static String formatValue(Number meters, boolean metric) {
        float value = meters == null ? 0f : meters.floatValue();
        return DISTANCEFORMAT.format(metric ? value : value * FEET_PER_METER, 0, 2);
    }

    /**
     * The value followed by the given unit.
     */
    public static String formatValue(Number meters, boolean metric, String unit) {
        return formatValue(meters, metric) + " " + unit;
    }
}
