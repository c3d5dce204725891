/*
 * Holds one distance split of a route: its length, its distance from the start, whole-metre
 * elevation gain and loss, the coordinate and trace index where it ends, and the slope and
 * gradient zone derived from these. The fields are public, and the split calculator fills and
 * updates them directly, calling updateSlope once a split is complete. getDuration is always zero
 * because route splits carry no time.
 */
package com.dradatro.android.routes;

import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.data.GpsSplitItem;
import com.dradatro.android.data.GradientZoneData;
import com.dradatro.android.util.GradientCalculator;

public class RouteSplitItem implements GpsSplitItem
{
    public int distance;
    public int overallDistance;
    public int elevationGain;
    public int elevationLoss;
    public GpsCoordinate coordinate;
    public int gpsTraceIndex;
    public float slope;

    private GradientZoneData.GradientZone gradientZone;

    public RouteSplitItem(int distance, int elevationGain, int elevationLoss, GpsCoordinate coordinate,
            int gpsTraceIndex)
    {
        this.distance = distance;
        this.elevationGain = elevationGain;
        this.elevationLoss = elevationLoss;
        this.coordinate = coordinate;
        this.gpsTraceIndex = gpsTraceIndex;
    }

    // the arguments are ignored; creates an empty split at coordinate 0/0/0
    public RouteSplitItem(int distance, int overallDistance, int elevationGain, int elevationLoss, float latitude,
            float longitude, float altitude, int gpsTraceIndex)
    {
        this(0, 0, 0, new GpsCoordinate(0.0f, 0.0f, 0.0f), 0);
    }



    /**
     * Slope is the net climb as a percentage of the split length: gain 30 and loss 10 over
     * distance 1000 give 2.0. The gradient zone is looked up from it, so call this only after
     * distance and elevations are final.
     */
    public final void updateSlope()
    {
        slope = 100f * (elevationGain - elevationLoss) / distance;
        gradientZone = GradientCalculator.getGradientZone(slope);
    }



    @Override
    public int getGpsTraceIndex()
    {
        return gpsTraceIndex;
    }

    @Override
    public int getDistance()
    {
        return distance;
    }

    @Override
    public int getOverallDistance(){ return overallDistance; }

    @Override
    public int getDuration()
    {
        return 0;
    }

    @Override
    public float getElevationGain()
    {
        return elevationGain;
    }

    @Override
    public float getElevationLoss()
    {
        return elevationLoss;
    }

    @Override
    public float getSlope()
    {
        return slope;
    }

    @Override
    public float getSlopeDegree()
    {
        // Converts the percent grade to an angle: slope 2.0 gives atan(0.02), about 1.15 degrees.
        final double slopeRad = Math.atan(slope / 100f);

        // radians to degrees
        return (float)(slopeRad * 57.29577951308232);
    }
    /**
     * Replaces the zone computed by updateSlope until updateSlope runs again.
     */
    @Override
    public void setGradientZone(GradientZoneData.GradientZone gradientZone){
        this.gradientZone = gradientZone;
    }

    @Override
    public GradientZoneData.GradientZone getGradientZone()
    {
        return gradientZone;
    }
}
