/*
 * Converts and derives movement values: distances between coordinates, speed in m/s and km/h,
 * pace, rolling and drag forces, and hour/minute/second strings. getDistance checks
 * Location.distanceTo against its own haversine result and returns the haversine value when the
 * two differ by more than a metre.
 */
package com.dradatro.android.util;

import android.location.Location;

public class LocationUtil {

    /**
     * Measures a fixed pair of nearby points with Location.distanceTo and returns true only if the
     * truncated result is exactly 39 metres.
     */
    public static boolean isDistanceCalibrated() {
        Location location1 = new Location("tmp");
        location1.setLongitude(13.81983d);
        location1.setLatitude(48.59648d);

        Location location2 = new Location("tmp");
        location2.setLongitude(13.81955d);
        location2.setLatitude(48.59618d);

        return (int) location1.distanceTo(location2) == 39;
    }

    public static float kmToMiles(float km) {
        // Divides by kilometres per mile, so 16.09344 km gives 10 miles.
        return km / 1.609344f;
    }

    public static float milesToKm(float miles) {
        return miles * 1.609344f;
    }

    /**
     * Computes mass * g * (sin(slope) + cos(slope) * airResistance), with 14 kg added to weight
     * and the slope of 0.04 passed to sin and cos as radians. For 70 kg this is 84 * 9.81 *
     * (0.03999 + 0.9992 * 0.0046), about 36.7.
     */
    public static float calculateDragForce(float weight) {
        float airResistance = 0.0046f;
        double slope = 0.04;
        float mass = weight + 14; //kg
        float aoX = (float) Math.sin(slope);
        float aoZ = (float) Math.cos(slope);
        return mass * 9.81f * (aoX + aoZ * airResistance);
    }

    public static float calculateRollingForce(float weight) {
        // Adds 8 kg to weight, so 70 kg gives 78 * 9.81 * 0.005, about 3.83.
        float ci = 0.005f;
        float mass = weight + 8; //kg
        return mass * 9.81f * ci;
    }

    /**
     * time is in milliseconds, so 100 over 20000 ms gives 5. A non-positive time returns 0 instead
     * of dividing by zero.
     */
    public static float getSpeedMps(float distance, long time) {
        float speed = 0;
        if (time > 0) {
            speed = distance / (time / 1000f);
        }
        return speed;
    }

    /**
     * A position that can be used: present, within the earth's coordinates and not the 0/0
     * placeholder some providers report before a fix.
     */
    public static boolean isValidLocation(Location location) {
        if (location == null) {
            return false;
        }
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
            return false;
        }
        if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
            return false;
        }
        // Only exactly 0/0 is rejected; a point with just one coordinate at zero is accepted.
        return !(latitude == 0 && longitude == 0);
    }

    /**
     * Same result as getSpeedKmh.
     */
    public static float calculateSpeed(float distance, long time) {
        return getSpeedKmh(distance, time);
    }

    public static float getSpeedKmh(float distance, long time) {
        float speed = 0;
        if (time > 0) {
            speed = distance / (time / 1000f);
            // Multiplying m/s by 3.6 gives km/h, so 1000 over 200000 ms is 5 m/s, 18 km/h. The cap
            // at 999.99 stops a tiny time from giving an unbounded value.
            speed = speed * 3.6f;
            speed = (float) Math.min(speed, 999.99);
        }
        return speed;
    }

    public static int calculatePace(long distance, long time) {
        long pace = 0;
        if (distance > 0) {
            // Time is rounded to whole seconds before the integer division, which then truncates.
            // For example, 1000 over 300400 ms becomes 300000, then 300 * 1000 = 300000.
            time = Math.round(time / 1000.f) * 1000;
            pace = (time / distance) * 1000;
        }
        return (int) pace;
    }

    /**
     * duration is in seconds, so 3725 with "%d:%02d:%02d" gives 1:02:05. Hours are not wrapped at
     * 24.
     */
    public static String formatDuration(long duration, String format) {
        int hours = (int) (duration / 3600L);
        int minutes = (int) ((duration % (3600L)) / 60L);
        int seconds = (int) (duration % 60L);
        return String.format(format, hours, minutes, seconds);
    }

    /***
     * Calculates the distance between two coordinates using the haversine formula
     *
     * @return the distance in meters
     */
    public static float haversineDistance(double lat1, double lon1, double lat2, double lon2) {
        final int R = 6371; // Radius of the earth
        double latDistance = toRadians(lat2 - lat1);
        double lonDistance = toRadians(lon2 - lon1);
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2) + Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2)) * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double distance = R * c * 1000; // convert to meters
        return (float) distance;
    }

    public static float getDistance(Location first, Location second) {
        float distance1 = first.distanceTo(second);
        float distance2 = haversineDistance(first.getLatitude(), first.getLongitude(), second.getLatitude(), second.getLongitude());
        if (Math.abs(distance1 - distance2) > 1) {
            return distance2;
        } else {
            return distance1;
        }
    }

    public static double toRadians(double deg) {
        return (deg * Math.PI / 180.0);
    }
}
