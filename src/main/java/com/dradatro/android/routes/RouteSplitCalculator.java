/*
 * Cuts a route's GPS trace into splits of a fixed length and appends them to the table view
 * model's split list. Points carry cumulative distance and elevation, so each one is reduced to a
 * delta against the previous point. The deltas fill an open split until it would reach the split
 * length; then one or more full splits are closed, with distance, elevation and position
 * interpolated along the segment. The open split and the last cumulative values persist between
 * calls, so calculateSplits can take the trace in consecutive pieces. Each call first removes the
 * open split that the previous call appended, and at the end appends it again if it has any
 * distance.
 */
package com.dradatro.android.routes;

import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.util.RouteSplitTableViewModel;

import java.util.List;

public class RouteSplitCalculator
{
    private float splitDistance;
    private RouteSplitItem currentSplit;
    /**
     * Cumulative distance, gain and loss of the last processed point, kept across calls so that
     * each point adds only its own increment.
     */
    private float lastDistance;
    private float lastElevationGain;
    private float lastElevationLoss;
    private RouteSplitTableViewModel tableViewModel;


    public RouteSplitCalculator(RouteSplitTableViewModel viewModel, float splitDistance)
    {
        tableViewModel = viewModel;
        this.splitDistance = splitDistance;
        currentSplit = new RouteSplitItem(0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * Linear blend between two positions: factor 0 gives the first and 1 gives the second. The
     * result goes to GpsCoordinate with longitude first, then latitude and altitude.
     */
    private static GpsCoordinate interpolateCoordinate(float lat, float lon, float alt, float interpolateLat, float interpolateLon, float interpolateAlt,
            float factor){

        return new GpsCoordinate(lon * (1 - factor) + interpolateLon * (factor),
                lat * (1 - factor) + interpolateLat * (factor), alt * (1 - factor) + interpolateAlt * (factor));
    }

    public final void calculateSplits(List<RouteGpsData> gpsPoints)
    {
        // split gps points if required
        tableViewModel.splits.remove(currentSplit);

        // gpsTraceIndex is the point's index within the list of this call, not across calls.
        for (int i = 0; i < gpsPoints.size(); i++)
        {
            RouteGpsData entry = gpsPoints.get(i);
            float distance = entry.getDistance() - lastDistance;
            float distanceTmp = distance;
            float elevationGain = entry.getElevationGain() - lastElevationGain;
            float elevationGainTmp = elevationGain;
            float elevationLoss = entry.getElevationLoss() - lastElevationLoss;
            float elevationLossTmp = elevationLoss;
            float entryLatitude = entry.getLatitude();
            float entryLongitude = entry.getLongitude();
            float entryAltitude = entry.getAltitude();

            // A point that keeps the open split below the split length only extends it and becomes
            // its end.
            if (currentSplit.distance + distance < splitDistance)
            {
                currentSplit.overallDistance = (int)entry.getDistance();
                currentSplit.distance += distance;
                currentSplit.elevationGain += elevationGain;
                currentSplit.elevationLoss += elevationLoss;
                currentSplit.coordinate = entry;
                currentSplit.gpsTraceIndex = i;
            }
            else
            {
                // range counts how many split lengths the open split plus this segment covers, and
                // its whole part is the number of splits to close. Example: split length 1000,
                // open split 800, lastDistance 4800, point at 5500 gives distance 700, range 1.5
                // and one closed split.
                float range = ( currentSplit.distance + distance) / splitDistance;
                int newSplits = (int)range;
                float openSplitDistance = currentSplit.distance;

                for (int k = 0; k < newSplits; k++)
                {
                    // Continuing the example: overall distance 1000 + 4800 - 800 = 5000,
                    // distanceRemaining 200, and factor 200/700, about 0.29 of the still
                    // unassigned part of the segment.
                    float splitsOverallDistance = splitDistance * (k + 1) + lastDistance - openSplitDistance;
                    float distanceRemaining = splitDistance - currentSplit.distance;
                    float factor = 1.0f * distanceRemaining / distanceTmp;

                    currentSplit.distance = (int)splitDistance;
                    currentSplit.elevationGain += elevationGainTmp * factor;
                    currentSplit.elevationLoss += elevationLossTmp * factor;
                    currentSplit.overallDistance = (int)splitsOverallDistance;

                    // interpolate position
                    GpsCoordinate startCoordinate = currentSplit.coordinate;
                    // The split end lies that fraction of the way from the previous end to the
                    // point, and the same fraction of the elevation change is credited to the
                    // split.
                    GpsCoordinate coord = interpolateCoordinate(startCoordinate.getLatitude(), startCoordinate.getLongitude(), startCoordinate.getAltitude(), entryLatitude, entryLongitude, entryAltitude, factor);
                    currentSplit.coordinate = coord;

                    currentSplit.updateSlope();
                    tableViewModel.splits.add(currentSplit);

                    // track highest and lowest altitude
                    if (tableViewModel.splits.size() == 1)
                    {
                        // totalDistance keeps the highest and totalDuration the lowest altitude of
                        // the closed split ends, and the first split seeds both.
                        tableViewModel.totalDistance = currentSplit.coordinate.getAltitude();
                        tableViewModel.totalDuration = currentSplit.coordinate.getAltitude();
                    }
                    else
                    {
                        if (currentSplit.coordinate.getAltitude() > tableViewModel.totalDistance)
                        {
                            tableViewModel.totalDistance = currentSplit.coordinate.getAltitude();
                        }
                        else if (currentSplit.coordinate.getAltitude() < tableViewModel.totalDuration)
                        {
                            tableViewModel.totalDuration = currentSplit.coordinate.getAltitude();
                        }
                    }

                    // A new empty split starts at the interpolated end, and the segment's deltas
                    // shrink by what was assigned; in the example distance drops to 500 and 0.29
                    // of the gain is removed.
                    currentSplit = new RouteSplitItem(0, 0,0, coord, i);

                    distance -= distanceRemaining;
                    distanceTmp = distance;
                    elevationGain -= (elevationGain * factor);
                    elevationGainTmp = elevationGain;
                    elevationLoss -= (elevationLoss * factor);
                    elevationLossTmp = elevationLoss;
                }

                // The remainder opens a new split, truncated to whole metres, that ends at the point.
                currentSplit = new RouteSplitItem((int)distanceTmp, (int)elevationGainTmp,(int)elevationLossTmp, entry, i);
            }

            // Stored after the point is fully assigned, whichever branch ran.
            lastDistance = entry.getDistance();
            lastElevationGain = entry.getElevationGain();
            lastElevationLoss = entry.getElevationLoss();
        }

        // add remaining split if exists
        if (currentSplit.distance > 0)
        {
            tableViewModel.splits.add(currentSplit);
        }
    }

}
