package com.dradatro.android.viewmodel.converter;

import com.dradatro.android.common.viewmodel.ViewModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;

/**
 * Formats a distance in metres as kilometres, or as miles for the imperial unit system, without
 * the unit.
 */
public class DISTANCEFORMAT {

    static final float METERS_PER_MILE = 1609.344f;

    /**
     * Text is shown as it is; a number is taken as metres and shown in the user's unit system with
     * two fraction digits.
     */
    public static String formatValue(Object value) {
        if (value instanceof Number) {
            return formatValue((Number) value, isMetric(), 2);
        }
        return value == null ? "" : value.toString();
    }

    /**
     * Rounded half up to the given number of fraction digits.
     */
    public static String formatValue(Number meters, boolean metric, int fractionDigits) {
        return formatValue(meters, metric, fractionDigits, 2);
    }

    /**
     * @param rounding -1 rounds down, 0 cuts off the remaining digits, 1 rounds up; any other value
     *                 rounds half up.
     */
    public static String formatValue(Number meters, boolean metric, int fractionDigits, int rounding) {
        float value = meters == null ? 0f : meters.floatValue();
        return format(value / (metric ? 1000f : METERS_PER_MILE), fractionDigits, rounding);
    }

    static boolean isMetric() {
        ViewModel viewModel = ViewModel.getInstance();
        return viewModel.getSettingsViewModel() == null || viewModel.getSettingsViewModel().getGeneralSettings().isMetric();
    }

    /**
     * A number with exactly the given fraction digits in the device's locale.
     */
    static String format(double value, int fractionDigits, int rounding) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            value = 0;
        }
        RoundingMode mode;
        switch (rounding) {
            case -1:
                mode = RoundingMode.FLOOR;
                break;
            case 0:
                mode = RoundingMode.DOWN;
                break;
            case 1:
                mode = RoundingMode.CEILING;
                break;
            default:
                mode = RoundingMode.HALF_UP;
                break;
        }
        int digits = Math.max(0, fractionDigits);
        BigDecimal rounded = new BigDecimal(value).setScale(digits, mode);
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setGroupingUsed(false);
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);
        return format.format(rounded.doubleValue());
    }
}
