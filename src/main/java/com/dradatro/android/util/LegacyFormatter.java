/*
 * Static display helpers that clamp or blank out values before handing them to WorkoutUiHelper, or
 * that format them directly.
 */
package com.dradatro.android.util;

/**
 * Thin wrappers around WorkoutUiHelper that add clamping; the unit fields are never assigned here, so
 * the unit getters return null.
 */
@Deprecated
public class LegacyFormatter {

    private static boolean initialized = false;
    private static String elevationUnitMetric;
    private static String distanceUnitMetric;
    private static String speedUnitMetric;

    private static String speedUnitImperial;
    private static String elevationUnitImperial;
    private static String distanceUnitImperial;

    private static String distanceUnit;
    private static String speedUnit;

    public static String formatDuration(final long duration) {
        // The cap is 3,599,999 seconds expressed in milliseconds, that is 3,599,999,000 ms; longer
        // values all format as that cap.
        return WorkoutUiHelper.formatDuration(Math.min(duration, 3599999L * 1000L));
    }

    public static String formatDurationShort(final long duration) {
        final long dur = Math.min(duration, 3599999L * 1000L);
        // The flag passed on is true only below one hour (3,600,000 ms) after clamping.
        return WorkoutUiHelper.formatDuration(dur, dur < 60 * 60 * 1000);
    }

    /**
     * includeUnit is ignored; WorkoutUiHelper decides the output.
     */
    public static String formatDistance(final float distance, final boolean includeUnit) {
        return WorkoutUiHelper.formatDistance(distance);
    }

    public static String formatSpeed(final float speed, final boolean includeUnit) {
        // The boolean is not passed on; speed goes to WorkoutUiHelper unchanged.
        return WorkoutUiHelper.formatSpeed(speed);
    }

    public static String formatElevation(final float elevation, final boolean includeUnit) {
        // Exactly -32768 formats as "-"; every other value, including other negatives, is
        // formatted normally.
        if (-32768 != elevation) {
            return WorkoutUiHelper.formatElevation(elevation);
        }
        return "-";
    }

    public static String formatHeartRate(final int heartRate) {
        // Zero and negative values show "-", and anything above 250 is shown as 250.
        if (heartRate == 0 || heartRate < 0) {
            return "-";
        }

        int locHeartRate = heartRate;
        if (locHeartRate > 250) {
            locHeartRate = 250;
        }
        return String.valueOf(locHeartRate);
    }

    public static String formatPace(final float workoutPace, final boolean addUnit) {
        // The unit flag is not passed on, so WorkoutUiHelper alone decides how the pace looks.
        return WorkoutUiHelper.formatPace(workoutPace);
    }

    public static String formatInteger(final int power) {
        int locPower = power;
        // Only the upper bound is clamped, at 99999; negative values are printed as they are.
        if (locPower > 99999) {
            locPower = 99999;
        }
        return String.valueOf(locPower);
    }

    public static String getDistanceUnitName(boolean useMetricUnitSystem) {
        return useMetricUnitSystem ? distanceUnitMetric : distanceUnitImperial;
    }

    public static String getDistanceUnit() {
        return distanceUnit;
    }

    public static String getSpeedUnitName(boolean useMetricUnitSystem) {
        return (useMetricUnitSystem ? speedUnitMetric : speedUnitImperial);
    }

    public static String getSpeedUnit() {
        return speedUnit;
    }

    public static String getElevationUnitName(boolean useMetricUnitSystem) {
        return useMetricUnitSystem ? elevationUnitMetric : elevationUnitImperial;
    }


    /**
     * Same result as formatDurationShort, including the clamp.
     */
    public static String formatShortDuration(final long duration) {
        return formatDurationShort(duration);
    }
}
