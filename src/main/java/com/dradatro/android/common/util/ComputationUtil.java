package com.dradatro.android.common.util;

import android.location.Location;

import com.dradatro.android.common.data.SportType;
import com.dradatro.android.util.LocationUtil;

/**
 * Session values computed from distance (metres), duration (milliseconds), speed (km/h) and the
 * user's body data.
 */
public final class ComputationUtil {

    private static final float KM_PER_MILE = 1.609344f;

    private ComputationUtil() {
    }

    /**
     * Average speed in km/h, capped at 999.99; 0 for no duration.
     */
    public static float getSpeedKmh(float distance, long duration) {
        return LocationUtil.getSpeedKmh(distance, duration);
    }

    /**
     * Average pace in milliseconds per kilometre; 0 for no distance.
     */
    public static float getAveragePace(float distance, long duration) {
        if (distance <= 0f) {
            return 0f;
        }
        return duration / (distance / 1000f);
    }

    /**
     * Straight-line distance in metres.
     */
    public static float getDistance(Location first, Location second) {
        return LocationUtil.getDistance(first, second);
    }

    /**
     * Miles per hour to km/h.
     */
    public static float convertSpeed(float speedMph) {
        return speedMph * KM_PER_MILE;
    }

    /**
     * Calories burnt: the sport type's factor (kcal per kg and minute at the given speed, which
     * {@link SportType#getCaloriesFactor} takes in mph) times the weight in kg and the minutes.
     */
    public static int calculateCalories(float avgSpeedKmh, long duration, float weight, int sportType, boolean isMale) {
        if (duration <= 0 || weight <= 0f) {
            return 0;
        }
        double speedMph = Math.max(0f, avgSpeedKmh) / KM_PER_MILE;
        double factor = SportType.getCaloriesFactor(sportType, speedMph, isMale);
        double minutes = duration / 60000d;
        return (int) Math.max(0, Math.round(factor * weight * minutes));
    }
}
