package com.dradatro.android.sensor.location;

import android.location.Location;

/**
 * Checks on raw fixes before a location sensor uses them.
 */
public final class LocationUtil {

    /** Fixes above this altitude (metres) are treated as wrong. */
    private static final double HIGHEST_ALTITUDE = 8900;

    private LocationUtil() {
    }

    /**
     * A fix is valid when it exists, is not exactly 0,0 (no fix), lies within the WGS84 ranges and
     * is not higher than 8900 m.
     */
    public static boolean isValidLocation(Location location) {
        if (location == null) {
            return false;
        }
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        if (latitude == 0 && longitude == 0) {
            return false;
        }
        if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
            return false;
        }
        return !(location.hasAltitude() && location.getAltitude() > HIGHEST_ALTITUDE);
    }
}
