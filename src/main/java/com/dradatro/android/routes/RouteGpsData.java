/*
 * A plain holder that adds three running totals to a coordinate. Route reads them for the overall
 * distance and elevation, and RouteStatsProcessor subtracts successive distances to get a piece's
 * length.
 */
package com.dradatro.android.routes;

import com.dradatro.android.data.GpsCoordinate;

/**
 * One point of a route's trace with the distance (m) and elevation gain and loss (m) from the
 * route's start.
 */
public class RouteGpsData extends GpsCoordinate {

    private float distance;
    private float elevationGain;
    private float elevationLoss;

    public RouteGpsData() {
    }

    /**
     * The argument order differs from the field order: longitude, latitude and altitude go to the
     * coordinate, then gain, then loss, and distance comes last.
     */
    public RouteGpsData(float longitude, float latitude, float altitude, float elevationGain, float elevationLoss, float distance) {
        super(longitude, latitude, altitude);
        this.elevationGain = elevationGain;
        this.elevationLoss = elevationLoss;
        this.distance = distance;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getElevationGain() {
        return elevationGain;
    }

    public void setElevationGain(float elevationGain) {
        this.elevationGain = elevationGain;
    }

    public float getElevationLoss() {
        return elevationLoss;
    }

    public void setElevationLoss(float elevationLoss) {
        this.elevationLoss = elevationLoss;
    }
}
