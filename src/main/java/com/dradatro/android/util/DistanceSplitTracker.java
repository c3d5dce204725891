/*
 * Cuts a live or replayed GPS track into fixed-distance minimum splits and merges them into larger
 * reported splits. splitBetweenGpsData compares each incoming point with splitStart, the start of
 * the open split. When a point overshoots the minimum distance, it interpolates split boundaries
 * along the segment from the previous point. Each minimum split goes through addSplit into
 * pendingSplits, and every time the overall distance reaches the next multiple of
 * addSplitDistance, the pending list is merged and pushed to the session. configure must run
 * before any points arrive, and reset runs it again to restart counting.
 */
package com.dradatro.android.util;

import com.dradatro.android.data.DradatroGeoPoint;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.SplitsManager;
import com.dradatro.android.user.UserSettings2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DistanceSplitTracker extends SplitsCalculator {

    /**
     * These defaults are replaced by configure in the constructor, so the constructor arguments
     * decide the real values.
     */
    private float minSplitDistance = 100.0f;
    private float addSplitDistance = 500.0f;

    private SessionGpsData lastGpsData;
    private SessionGpsData splitStart;
    /**
     * Counts which multiple of addSplitDistance the next reported split must reach. It starts at 1
     * and is incremented once per merge.
     */
    private int splitCount;
    /**
     * Minimum splits collected since the last reported split. It is cleared after every merge and
     * by configure.
     */
    private final List<SplitItem> pendingSplits = new LinkedList<>();

    /**
     * configure throws IllegalArgumentException from here if the two distances do not fit
     * together, so a bad pair fails at construction time.
     */
    public DistanceSplitTracker(SplitsManager sessionTracker, float minSplitDistance, float addSplitDistance, int sportTypeId) {
        super(sessionTracker, sportTypeId);
        configure(minSplitDistance, addSplitDistance);
    }

    public void reset() {
        session.setSplitDistance(minSplitDistance);
        configure(minSplitDistance, addSplitDistance);
    }

    /**
     * Rejects a minimum above addSplitDistance, and rejects a ratio that is not a whole number:
     * 500/100 = 5 passes, while 250/100 = 2.5 throws. It then clears every piece of per-track
     * state and starts a fresh split start stamped with the current system time.
     */
    private void configure(float minSplitDistance, float addSplitDistance) throws IllegalArgumentException {
        if (minSplitDistance > addSplitDistance) {
            throw new IllegalArgumentException("minSplitDistance MUST NOT be smaller than addSplitDistance!");
        }
        if (addSplitDistance / minSplitDistance % 1 != 0) {
            throw new IllegalArgumentException("addSplitDistance MUST BE a multiple of minSplitDistance!");
        }
        splitStart = new SessionGpsData();
        splitStart.setSystemTimestamp(System.currentTimeMillis());
        this.minSplitDistance = minSplitDistance;
        this.addSplitDistance = addSplitDistance;
        this.lastGpsData = null;
        lastElevationGain = null;
        lastElevationLoss = null;
        lastSplitItem = null;
        pendingSplits.clear();
        // Reset to 1 so that the first merge happens when the overall distance reaches
        // addSplitDistance × 1.
        splitCount = 1;
        if (UserSettings2.getInstance().isMetricUnitSystem()) {
            session.setSplitDistance(minSplitDistance);
        } else {
            // miles to kilometers
            session.setSplitDistance(minSplitDistance * 1.609344f);
        }
    }

    @Override
    public List<SplitItem> splitForGpsData(SessionGpsData gpsData, int gpsFirstCoordinate, boolean isFinalCall) {
        // Passing null for the previous point selects the duplicate check that compares
        // coordinates with the stored lastGpsData.
        return splitBetweenGpsData(gpsData, null, gpsFirstCoordinate, isFinalCall);
    }

    @Override
    public List<SplitItem> splitBetweenGpsData(SessionGpsData currentGpsData, SessionGpsData lastGpsData, int gpsLineIndex, boolean isFinalCall) {
        List<SplitItem> splits = new LinkedList<>();
        // Duplicate filtering. With no explicit previous point, a point at the same longitude and
        // latitude as the stored one is dropped, except on the final call or when calibrated. With
        // an explicit previous point, an unchanged distance is dropped unless calibrated.
        if (lastGpsData == null) {
            if (!isFinalCall && !useCalibrated) {
                if (this.lastGpsData != null && this.lastGpsData.getLongitude() == currentGpsData.getLongitude() && this.lastGpsData.getLatitude() == currentGpsData.getLatitude()) {
                    return splits;
                }
            }
        } else {
            if (!useCalibrated) {
                if (currentGpsData.getDistance() == lastGpsData.getDistance()) {
                    return splits;
                }
            }
        }

        // Distance covered since the open split began; the branches below compare it with
        // minSplitDistance.
        float splitDistance = currentGpsData.getDistance() - splitStart.getDistance();
        // Overshoot with a known previous point: each loop pass places one boundary on the
        // straight line from lastGpsData to the current point. Worked example with minimum 100:
        // start 0 m at 0 s, last 80 m at 40 s, current 130 m at 65 s gives path 50, tail 20 and
        // split time 25/50×20+40 = 50 s. The new start is at 100 m, the remaining 30 is not above
        // 100, and the loop ends.
        if (splitDistance > minSplitDistance && this.lastGpsData != null) {
            // split(s) interpolated because of peak tracker jump
            while (splitDistance > minSplitDistance) {
                int splitDuration = this.lastGpsData.getRunTime();
                int pathDuration = currentGpsData.getRunTime() - splitDuration;
                float pathDistance = splitDistance - (this.lastGpsData.getDistance() - splitStart.getDistance());
                float tailDistance = minSplitDistance - (this.lastGpsData.getDistance() - splitStart.getDistance());
                try {
                    splitDuration = new BigDecimal(pathDuration)
                            .divide(new BigDecimal(pathDistance), 10, RoundingMode.HALF_UP)
                            .multiply(new BigDecimal(tailDistance))
                            .add(new BigDecimal(splitDuration))
                            .setScale(0, RoundingMode.HALF_UP)
                            .intValue();
                } catch (ArithmeticException ignored) {
                }
                // Rounds the split start to the nearest multiple of the minimum and adds one more
                // minimum, so a start at 100 with a minimum of 100 gives a boundary at 200.
                float calculatedSplitDistance = (Math.round(splitStart.getDistance() / minSplitDistance) + 1) * minSplitDistance;
                SessionGpsData shiftedGpsData = new SessionGpsData(splitDuration,
                        calculatedSplitDistance,
                        0,
                        0,
                        this.lastGpsData.getElevationGain(),
                        this.lastGpsData.getElevationLoss(),
                        0);
                // Coordinates are interpolated linearly, per metre of path, by the same tail
                // distance that was used for the time.
                double longitudePerMeter = (currentGpsData.getLongitude() - this.lastGpsData.getLongitude()) / pathDistance;
                double latitudePerMeter = (currentGpsData.getLatitude() - this.lastGpsData.getLatitude()) / pathDistance;
                double tail = tailDistance;
                Double x = this.lastGpsData.getLongitude() + longitudePerMeter * tail;
                Double y = this.lastGpsData.getLatitude() + latitudePerMeter * tail;
                shiftedGpsData.setLongitude(x.floatValue());
                shiftedGpsData.setLatitude(y.floatValue());

                // Latitude and longitude are scaled by 1e6 into the integer form the geo point
                // takes, latitude first.
                DradatroGeoPoint gpsCoord = new DradatroGeoPoint((int) (y * 1e6), (int) (x * 1e6));
                float[] elevatedValues = consumeAltitudeSamples(splitStart.getRunTime(), splitDuration);
                SplitItem currentSplit = new SplitItem((int) minSplitDistance,
                        (int) minSplitDistance,
                        (int) shiftedGpsData.getDistance(),
                        splitDuration,
                        splitDuration - splitStart.getRunTime(),
                        elevatedValues[0],
                        elevatedValues[1],
                        gpsCoord);
                currentSplit.gpsTraceIndex = gpsLineIndex;

                currentSplit.elevation = elevatedValues[2];

                // The averaging range starts at the last reported (merged) split, or at 0 before
                // the first one, and ends at this split's overall distance.
                currentSplit.heartRate = weightedAverageByDistance(lastSplitItem != null ? lastSplitItem.overallDistance : 0, currentSplit.overallDistance, heartRateData);
                currentSplit.heartRateZone = getHeartRateZone(currentSplit.heartRate, heartRateZoneStatistics).getCode();

                currentSplit.cadence = weightedAverageByDistance(lastSplitItem != null ? lastSplitItem.overallDistance : 0, currentSplit.overallDistance, bikeData);

                splitStart = shiftedGpsData;
                splitDistance = currentGpsData.getDistance() - splitStart.getDistance();
                // If another boundary still fits, the interpolated point becomes the previous
                // point, so the next pass measures its tail from it. For example, a current point
                // at 330 m yields boundaries at 100, 200 and 300.
                if (splitDistance > minSplitDistance) {
                    this.lastGpsData = shiftedGpsData;
                } else {
                    this.lastGpsData = currentGpsData;
                }
                // Passing null keeps addSplit from replacing lastGpsData with the current point,
                // because the interpolated point may still be needed for the next pass.
                addSplit(currentSplit, null);
                splits.add(currentSplit);
            }
        } else if (splitDistance == minSplitDistance) {
            // split (normal case)
            float[] elevatedValues = consumeAltitudeSamples(splitStart.getRunTime(), currentGpsData.getRunTime());
            SplitItem currentSplit = new SplitItem((int) minSplitDistance,
                    (int) minSplitDistance,
                    (int) currentGpsData.getDistance(),
                    currentGpsData.getRunTime(),
                    (currentGpsData.getRunTime() - splitStart.getRunTime()),
                    elevatedValues[0],
                    elevatedValues[1],
                    DradatroUtils.toGeoPoint(currentGpsData.getGpsCoordinate()));
            currentSplit.gpsTraceIndex = gpsLineIndex;
            currentSplit.elevation = elevatedValues[2];

            currentSplit.heartRate = weightedAverageByDistance(lastSplitItem != null ? lastSplitItem.overallDistance : 0, currentSplit.overallDistance, heartRateData);
            currentSplit.cadence = weightedAverageByDistance(lastSplitItem != null ? lastSplitItem.overallDistance : 0, currentSplit.overallDistance, bikeData);
            currentSplit.heartRateZone = getHeartRateZone(currentSplit.heartRate, heartRateZoneStatistics).getCode();

            splitStart = currentGpsData;
            this.lastGpsData = currentGpsData;
            addSplit(currentSplit, currentGpsData);
            splits.add(currentSplit);
            // create last split when activity is finished and split meters 'left'
        } else if (isFinalCall) {
            float[] elevatedValues = consumeAltitudeSamples(splitStart.getRunTime(), currentGpsData.getRunTime());
            float pathDistance = currentGpsData.getDistance() - splitStart.getDistance();
            // On the final call the leftover distance becomes its own split carrying its real
            // length. Without calibration, a leftover shorter than the minimum yields no split,
            // and the session's split list is only notified.
            if (useCalibrated || pathDistance >= minSplitDistance) {
                SplitItem currentSplit = new SplitItem((int) pathDistance,
                        (int) minSplitDistance,
                        (int) currentGpsData.getDistance(),
                        currentGpsData.getRunTime(),
                        (currentGpsData.getRunTime() - splitStart.getRunTime()),
                        elevatedValues[0],
                        elevatedValues[1],
                        DradatroUtils.toGeoPoint(currentGpsData.getGpsCoordinate()));
                currentSplit.gpsTraceIndex = gpsLineIndex;
                currentSplit.elevation = elevatedValues[2];
                currentSplit.heartRate = weightedAverageByDistance(lastSplitItem != null ? lastSplitItem.overallDistance : 0, currentSplit.overallDistance, heartRateData);
                currentSplit.cadence = weightedAverageByDistance(lastSplitItem != null ? lastSplitItem.overallDistance : 0, currentSplit.overallDistance, bikeData);
                currentSplit.heartRateZone = getHeartRateZone(currentSplit.heartRate, heartRateZoneStatistics).getCode();

                splitStart = currentGpsData;
                this.lastGpsData = currentGpsData;
                // The remainder joins the minimum splits still pending, merged below.
                pendingSplits.add(currentSplit);
                splits.add(currentSplit);
            } else {
                session.distanceSplits.notifyCollectionChanged(null);
            }
            // Altitude samples are dropped on every final call, whether or not a remainder split
            // was made.
            altitudeData.clear();
        } else {
            // don't split, just update last GpsData field...
            this.lastGpsData = currentGpsData;
        }

        // On the final call, minimum splits short of the next reported distance make the last
        // reported split.
        if (isFinalCall && !pendingSplits.isEmpty()) {
            // Merged with addSplitDistance as the target even when the pending splits add up to
            // less. For example, three 100 m splits with a 500 m target still produce one last
            // reported split.
            SplitItem lastSplit = mergeSplits(addSplitDistance, pendingSplits, heartRateZoneStatistics, true);
            accumulateSplit(lastSplit);
            session.addSplit(lastSplit, true, true);
            lastSplitItem = lastSplit;
            pendingSplits.clear();
        }

        return splits;
    }

    /**
     * Keeps only the session splits whose overall distance lies within the given distance of the
     * newest one. For example, newest 5000 with distance 1000 gives a threshold of 4000, so only
     * splits above 4000 are returned.
     */
    public static List<SplitItem> getLastSplits(float distance) {
        // Works on a copy, so later changes to the session's split list do not affect this pass.
        List<SplitItem> splits = new ArrayList<>(CurrentSessionModel.getInstance().getSessionTracker().distanceSplits);
        List<SplitItem> result = new LinkedList<>();

        if (splits == null || splits.isEmpty()) {
            return result;
        }

        float maxDistance = splits.get(splits.size() - 1).overallDistance;
        float splitTreshold = maxDistance - distance;
        for (SplitItem split : splits) {
            if (split.overallDistance > splitTreshold) {
                result.add(split);
            }
        }

        return result;
    }

    /** Merges splits into one, as mergeSplits does. */
    public static SplitItem calculateSplitItem(float splitDistance, List<SplitItem> splits, HeartRateZoneStatistics statistics, boolean snap) {
        return mergeSplits(splitDistance, splits, statistics, snap);
    }

    private boolean isSplitComplete(SplitItem split) {
        // For example, addSplitDistance 500 with splitCount 3 gives a target of 1500; the
        // comparison uses the integer-truncated target.
        int targetDistance = (int) (addSplitDistance * (splitCount));
        return split.getOverallDistance() >= targetDistance;
    }

    /**
     * Queues a minimum split. Once the target distance is reached, it advances splitCount, merges
     * the queue into one reported split, passes that split to accumulateSplit and the session,
     * stores it as lastSplitItem, and empties the queue.
     */
    private void addSplit(SplitItem split, SessionGpsData gpsData) {
        pendingSplits.add(split);
        if (isSplitComplete(split)) {
            splitCount++;
            SplitItem targetSplit = mergeSplits(addSplitDistance, pendingSplits, heartRateZoneStatistics, true);
            if (gpsData != null) {
                lastGpsData = gpsData;
            }
            accumulateSplit(targetSplit);
            session.addSplit(targetSplit, true, true);
            lastSplitItem = targetSplit;
            pendingSplits.clear();
        }
    }
}
