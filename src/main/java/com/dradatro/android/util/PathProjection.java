package com.dradatro.android.util;

public class PathProjection {

    double x2, y2;
    double x1, y1;
    double segmentLength;

    /*

    The line through the segment is kept in the implicit form:
    slope * x + lineA * y + intercept = 0
    with lineA fixed at -1, i.e. y = slope * x + intercept.

    */

    double slope;
    double intercept;


    double lineA;

    public PathProjection() {

    }

    /**
     * A vertical segment (x1 == x2) gives an infinite slope, and a zero-length segment leads to a
     * division by zero later.
     */
    public void setSegment(double x1, double y1, double x2, double y2) {

        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;


        // The float casts round the slope and intercept to single precision.
        slope = (float) (-y2 + y1) / (float) (x1 - x2);
        intercept = (float) y1 - (float) (slope * x1);

        lineA = -1;

        segmentLength = distance(x1, y1, x2, y2);
    }


    /**
     * Projects the point onto the segment's line and returns the projection's distance from
     * the segment start as a fraction of the segment length, clamped to [0, 1].
     */
    public double projectFraction(double x, double y) {

        double F = slope * lineA;


        double G = -slope * intercept;

        double projX = (G - F * y + lineA * lineA * x) / (slope * slope + lineA * lineA);
        double projY = slope * projX + intercept;

        double partialDistance = distance(x1, y1, projX, projY);
        if ((projX - x1) * (x2 - x1) + (projY - y1) * (y2 - y1) < 0) {
            partialDistance = -partialDistance;
        }

        double fraction = partialDistance / segmentLength;
        if (fraction > 1) {
            fraction = 1;
        } else if (fraction < 0) {
            fraction = 0;
        }

        return fraction;
    }

    private double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

}
