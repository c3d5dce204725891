package com.dradatro.android.data;

/**
 * A piece of a gps trace with its own distance, duration and slope, which the gradient zones and
 * the trace colours are computed from.
 */
public interface GpsSplitItem {

    int getDistance();

    int getDuration();

    /**
     * Index of the last trace point that belongs to this piece.
     */
    int getGpsTraceIndex();

    /**
     * Slope in degrees; positive uphill.
     */
    float getSlopeDegree();

    GradientZoneData.GradientZone getGradientZone();

    void setGradientZone(GradientZoneData.GradientZone gradientZone);
}
