/*
 * Computes an approximate latitude/longitude box around a centre point for a radius in kilometres.
 * It uses the WGS-84 geocentric Earth radius at that latitude for the north-south span and the
 * radius of the latitude circle for the east-west span.
 */
package com.dradatro.android.util;

import android.util.FloatMath;

public abstract class GeoUtils {

    private static float toRadians(float degrees) {
        return (float) (Math.PI * degrees) / 180;
    }

    private static float toDegrees(float radians) {
        return (float) (180 * radians / Math.PI);
    }

    /**
     * Computes the top-left and bottom-right coordinates from the center position and the radius
     */
    public static BoundingBox getBoundingBox(float lat, float lon, int radiusKm) {
        float latRad = toRadians(lat);
        float lonRad = toRadians(lon);
        // Integer math before the float conversion: radiusKm 3 gives 3000.
        float radiusMetres = radiusKm * 1000;

        float rEquator = 6378137.0f;
        // The WGS-84 equatorial and polar radii enter the geocentric radius formula sqrt(((a²cos
        // φ)² + (b²sin φ)²) / ((a cos φ)² + (b sin φ)²)).
        float numeratorA = rEquator * rEquator * FloatMath.cos(latRad);
        float numeratorB = 6356752.3142f * 6356752.3142f * FloatMath.sin(latRad);
        float denominatorA = rEquator * FloatMath.cos(latRad);
        float denominatorB = 6356752.3142f * FloatMath.sin(latRad);

        float r = FloatMath.sqrt(
                (numeratorA * numeratorA + numeratorB * numeratorB) / (denominatorA * denominatorA + denominatorB * denominatorB));
        // bearing holds r·cos(lat), the radius of the circle of latitude, so longitude spans widen
        // away from the equator and grow without bound near the poles.
        float bearing = FloatMath.cos(latRad) * r;

        BoundingBox bb = new BoundingBox();

        // Example: at latitude 0, r = 6378137, and a radius of 3 km gives 3000 / 6378137 ≈ 0.00047
        // rad ≈ 0.027° on each side; results are not clamped to ±90 or ±180.
        bb.setMinLat(toDegrees(latRad - radiusMetres / r));
        bb.setMaxLat(toDegrees(latRad + radiusMetres / r));
        bb.setMinLon(toDegrees(lonRad - radiusMetres / bearing));
        bb.setMaxLon(toDegrees(lonRad + radiusMetres / bearing));
        return bb;
    }

    /**
     * Stores region of interest info
     */
    public static class BoundingBox {
        private float minLat;
        private float maxLat;
        private float minLon;
        private float maxLon;

        public final float getMinLat() {
            return minLat;
        }

        public final void setMinLat(float minLat) {
            this.minLat = minLat;
        }

        public final float getMaxLat() {
            return maxLat;
        }

        public final void setMaxLat(float maxLat) {
            this.maxLat = maxLat;
        }

        public final float getMinLon() {
            return minLon;
        }

        public final void setMinLon(float minLon) {
            this.minLon = minLon;
        }

        public final float getMaxLon() {
            return maxLon;
        }

        public final void setMaxLon(float maxLon) {
            this.maxLon = maxLon;
        }
    }
}
