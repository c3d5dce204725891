package com.dradatro.android.routes;

import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.data.GpsSplitItem;
import com.dradatro.android.data.GradientZoneData;

/**
 * One piece of a route's trace between two points: the point it ends at, its length and slope,
 * and the route's distance up to it.
 */
public class Route implements GpsSplitItem {

    public RouteGpsData gpsData;
    public GpsCoordinate location;
    /** Slope in percent. */
    public float slope;
    public float distance;
    public int duration;
    public int gpsTraceIndex;
    private GradientZoneData.GradientZone gradientZone = GradientZoneData.GradientZone.TYPE_NA;

    public Route() {
    }

    public Route(RouteGpsData gpsData, float distance, float slope, int gpsTraceIndex) {
        this.gpsData = gpsData;
        this.location = gpsData;
        this.distance = distance;
        this.slope = slope;
        this.gpsTraceIndex = gpsTraceIndex;
    }

    /**
     * The route's distance from its start up to the end of this piece.
     */
    @Override
    public int getOverallDistance() {
        return Math.round(gpsData != null ? gpsData.getDistance() : distance);
    }

    @Override
    public float getElevationGain() {
        return gpsData != null ? gpsData.getElevationGain() : 0f;
    }

    @Override
    public float getElevationLoss() {
        return gpsData != null ? gpsData.getElevationLoss() : 0f;
    }

    @Override
    public float getSlope() {
        return slope;
    }

    @Override
    public int getDistance() {
        return Math.round(distance);
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getGpsTraceIndex() {
        return gpsTraceIndex;
    }

    @Override
    public float getSlopeDegree() {
        return (float) Math.toDegrees(Math.atan(slope / 100f));
    }

    @Override
    public GradientZoneData.GradientZone getGradientZone() {
        return gradientZone;
    }

    @Override
    public void setGradientZone(GradientZoneData.GradientZone gradientZone) {
        this.gradientZone = gradientZone;
    }
}
