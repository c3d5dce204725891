/*
 * Projects a point onto a segment set with setLine and returns where it lands as a fraction
 * clamped to [0, 1]. Latitude pairs with x and longitude with y, and distances are plain Euclidean
 * in raw coordinate units.
 */
package com.dradatro.android.util;

public class DistanceFromLineUtil {

    double x1;

    double y1;

    double x2;

    double y2;

    double lineLength;

    public final void setLine(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        lineLength = distance(x1, y1, x2, y2);
    }

    /**
     * Example: line (0,0)-(10,0) and point (5,3) give (5*10 + 3*0)/100 = 0.5; point (15,0) gives
     * 1.5, which is clamped to 1.
     */
    public final double projectRatio(double lat, double lon) {
        // Signed position along the segment, so points before the start fall below 0; a
        // zero-length line gives NaN.
        double ratio = ((lat - x1) * (x2 - x1) + (lon - y1) * (y2 - y1))
                / (lineLength * lineLength);

        // NaN fails both comparisons and is returned unchanged.
        if (ratio > 1.0d) {
            ratio = 1.0d;
        } else {
            if (ratio < 0.0d) {
                ratio = 0.0d;
            }
        }

        return ratio;
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dy = lat2 - lat1;
        double dx = lon2 - lon1;
        return Math.sqrt(dx * dx + dy * dy);
    }
}
