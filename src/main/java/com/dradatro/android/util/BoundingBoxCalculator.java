/*
 * Computes a latitude and longitude box centred on a point, with edges a given number of
 * kilometres long. getBoundingBox converts the centre to radians and takes the earth radius at
 * that latitude from getEarthRadiusAt. It then turns half the edge length into angular offsets and
 * stores the four edges, in degrees, in a mutable BoundingBox.
 */
package com.dradatro.android.util;

public abstract class BoundingBoxCalculator {

    /**
     * Plain holder for the four edges in degrees; each field stays 0 until its setter is called.
     */
    public static class BoundingBox {
        private double maxLatitude;
        private double maxLongitude;
        private double minLatitude;
        private double minLongitude;

        public double getMinLatitude() {
            return this.minLatitude;
        }

        public void setMinLatitude(double minLatitude) {
            this.minLatitude = minLatitude;
        }

        public double getMaxLatitude() {
            return this.maxLatitude;
        }

        public void setMaxLatitude(double maxLatitude) {
            this.maxLatitude = maxLatitude;
        }

        public double getMinLongitude() {
            return this.minLongitude;
        }

        public void setMinLongitude(double minLongitude) {
            this.minLongitude = minLongitude;
        }

        public double getMaxLongitude() {
            return this.maxLongitude;
        }

        public void setMaxLongitude(double maxLongitude) {
            this.maxLongitude = maxLongitude;
        }
    }

    // WGS84 earth radius at the given latitude (in radians)
    private static double getEarthRadiusAt(double lat) {
        // Evaluates sqrt((an² + bn²) / (ad² + bd²)), where the first two constants are the squares
        // of the last two, so at the equator sin is 0 and the result is 4.0680631590769E13 /
        // 6378137 = 6378137 metres.
        double an = 4.0680631590769E13d * Math.cos(lat);
        double bn = 4.040829980355529E13d * Math.sin(lat);
        double ad = 6378137.0d * Math.cos(lat);
        double bd = 6.3567523E6d * Math.sin(lat);
        return Math.sqrt(((an * an) + (bn * bn)) / ((ad * ad) + (bd * bd)));
    }

    public static BoundingBox getBoundingBox(double latitude, double longitude, int distanceInKm) {
        double latitude2 = toRadians(latitude);
        double longitude2 = toRadians(longitude);
        // half the box edge in metres
        int distance = (distanceInKm * 1000) / 2;
        double earthRadius = getEarthRadiusAt(latitude2);
        // Radius of the circle of latitude; longitude offsets divide by it, so the box grows wider
        // in degrees as the centre nears a pole, where cos approaches 0.
        double pradius = Math.cos(latitude2) * earthRadius;
        BoundingBox bbox = new BoundingBox();
        bbox.setMinLatitude(toDegrees(latitude2 - (((double) distance) / earthRadius)));
        bbox.setMaxLatitude(toDegrees(latitude2 + (((double) distance) / earthRadius)));
        bbox.setMinLongitude(toDegrees(longitude2 - (((double) distance) / pradius)));
        bbox.setMaxLongitude(toDegrees(longitude2 + (((double) distance) / pradius)));
        return bbox;
    }

    private static double toRadians(double degrees) {
        return degrees * 3.141592653589793d / 180.0d;
    }

    private static double toDegrees(double radians) {
        return radians * 180.0d / 3.141592653589793d;
    }
}
