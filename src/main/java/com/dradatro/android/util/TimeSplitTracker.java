package com.dradatro.android.util;

import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.heartratezones.SplitsManager;

import java.util.LinkedList;
import java.util.List;

/**
 * Cuts a GPS track into splits of equal run time: a split closes at the first point at or past
 * each multiple of the split time, and the rest of the track closes on the final call. The splits
 * go to the session's duration splits.
 */
public class TimeSplitTracker extends SplitsCalculator {

    private final int splitTime;
    private SessionGpsData splitStart;
    private int splitCount;

    /**
     * Splits are reported at the same interval they are cut at, so addSplitTime must equal
     * minSplitTime. A split time below one unit is taken as one.
     */
    public TimeSplitTracker(SplitsManager sessionTracker, int minSplitTime, int addSplitTime, int sportTypeId) {
        super(sessionTracker, sportTypeId);
        if (addSplitTime != minSplitTime) {
            throw new IllegalArgumentException("addSplitTime MUST equal minSplitTime!");
        }
        this.splitTime = Math.max(1, minSplitTime);
        this.splitStart = new SessionGpsData();
        this.splitCount = 1;
    }

    @Override
    public List<SplitItem> splitForGpsData(SessionGpsData gpsData, int gpsTraceIndex, boolean isFinalCall) {
        return splitBetweenGpsData(gpsData, null, gpsTraceIndex, isFinalCall);
    }

    @Override
    public List<SplitItem> splitBetweenGpsData(SessionGpsData currentGpsData, SessionGpsData nextGpsData, int gpsTraceIndex, boolean isFinalCall) {
        List<SplitItem> splits = new LinkedList<>();
        int duration = currentGpsData.getRunTime() - splitStart.getRunTime();
        boolean complete = currentGpsData.getRunTime() >= splitTime * splitCount;
        if (!complete && !(isFinalCall && duration > 0)) {
            return splits;
        }
        float[] elevationValues = consumeAltitudeSamples(splitStart.getRunTime(), currentGpsData.getRunTime());
        int distance = (int) (currentGpsData.getDistance() - splitStart.getDistance());
        SplitItem split = new SplitItem(distance,
                distance,
                (int) currentGpsData.getDistance(),
                currentGpsData.getRunTime(),
                duration,
                elevationValues[0],
                elevationValues[1],
                DradatroUtils.toGeoPoint(currentGpsData.getGpsCoordinate()));
        split.gpsTraceIndex = gpsTraceIndex;
        split.elevation = elevationValues[2];
        int startDistance = lastSplitItem != null ? lastSplitItem.overallDistance : 0;
        split.heartRate = weightedAverageByDistance(startDistance, split.overallDistance, heartRateData);
        split.heartRateZone = getHeartRateZone(split.heartRate, heartRateZoneStatistics).getCode();
        split.cadence = weightedAverageByDistance(startDistance, split.overallDistance, bikeData);

        accumulateSplit(split);
        session.addSplit(split, true, false);
        lastSplitItem = split;
        splitStart = currentGpsData;
        // A long gap between two points can pass several boundaries; the next split closes at the
        // first boundary after this point.
        splitCount = currentGpsData.getRunTime() / splitTime + 1;
        splits.add(split);
        return splits;
    }
}
