package com.dradatro.android.util;

import android.location.Location;

/**
 * Distance and speed between two positions.
 */
public final class DistanceUtil {

    private DistanceUtil() {
    }

    /**
     * Distance in metres (see {@link LocationUtil#getDistance}).
     */
    public static float getDistance(Location first, Location second) {
        return LocationUtil.getDistance(first, second);
    }

    /**
     * Speed in metres per second of a distance in metres covered in the given milliseconds; 0
     * for no time.
     */
    public static float getSpeedMps(float distance, long durationMillis) {
        if (durationMillis <= 0) {
            return 0f;
        }
        return distance / (durationMillis / 1000f);
    }
}
