package com.dradatro.android.data;

/**
 * A piece of a gps trace with its own distance, duration and slope, which the gradient zones and
 * the trace colours are computed from.
 */
public interface GpsSplitItem {

    int getDistance();

    /**
     * The distance from the start of the trace to the end of this piece.
     */
    int getOverallDistance();

    int getDuration();

    float getElevationGain();

    float getElevationLoss();

    /**
     * Slope in percent; positive uphill.
     */
    float getSlope();

    /**
     * Index of the last trace point that belongs to this piece.
     */
    int getGpsTraceIndex();

    /**
     * Slope as an angle in degrees; positive uphill.
     */
    float getSlopeDegree();

    GradientZoneData.GradientZone getGradientZone();

    void setGradientZone(GradientZoneData.GradientZone gradientZone);
}
