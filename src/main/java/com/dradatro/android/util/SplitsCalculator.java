/*
 * Base for split trackers that cut a session's GPS trace into splits and keep running summaries of
 * them in a SplitsManager. Altitude, heart-rate and bike samples are appended to lists under the
 * instance lock, and consumeAltitudeSamples drains altitude samples from the front. The static
 * createSplits feeds a whole recorded trace through a distance tracker, a time tracker or both.
 * computeGradient walks a trace point by point into gradient data. Static helpers average time- or
 * distance-stamped samples over an interval and merge several splits into one.
 */
package com.dradatro.android.util;

import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.ble.internal.sensor.data.TimeDistanceValueObject;
import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.heartratezones.SplitsManager;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;

import java.util.ArrayList;
import java.util.List;

public abstract class SplitsCalculator {
    /**
     * Sample buffers. Altitude entries are removed from the front by consumeAltitudeSamples, which
     * expects them in ascending duration order.
     */
    ArrayList<AltitudeData> altitudeData;
    ArrayList<BikeDataNew> bikeData;
    HeartRateZoneStatistics heartRateZoneStatistics;
    ArrayList<HeartRateDataNew> heartRateData;
    /**
     * Running gain and loss totals from the previous consumption. They stay null until the first
     * one, which therefore returns the raw totals instead of differences.
     */
    Float lastElevationGain;
    Float lastElevationLoss;
    SplitItem lastSplitItem;
    /**
     * Altitude returned when no new altitude sample can be consumed. It is seeded by the first
     * sample ever added and updated on each consumption.
     */
    float lastAltitude;
    SplitsManager session;
    SessionGpsData startGpsData, endGpsData;

    /**
     * Only speeds below this cap can raise the high end in accumulateSplit. The constructor
     * replaces the 120 default with the sport type's default.
     */
    float maxSpeed = 120.0f;
    boolean useCalibrated = false;
    /**
     * Extremes of the splits so far, kept by SplitCalculator.
     */
    float minSpeed, maxPace, minPace, maxElevation, minElevation, maxSlope, minSlope;
    /**
     * Each extreme here is an int, unlike the float extremes above.
     */
    int maxHeartRate, minHeartRate;

    /**
     * createSplits keeps this false for every point except the final one of a trace.
     */
    private boolean enabled = true;

    /**
     * Becomes true after the first accumulateSplit, whose split seeds both ends of every tracked
     * range.
     */
    private boolean initialized = false;
    /**
     * Ensures that only the first altitude sample added sets lastAltitude.
     */
    private boolean altitudeInitialized = false;

    /**
     * The lists start empty rather than null, so the add methods can append without null checks.
     */
    public SplitsCalculator(SplitsManager session, int sportType) {
        super();
        this.session = session;
        this.maxSpeed = SportTypes.getDefaultMaxValue(sportType);
        this.altitudeData = new ArrayList<>();
        this.heartRateData = new ArrayList<>();
        this.bikeData = new ArrayList<>();
    }

    /**
     * Overload that leaves calibrated mode off.
     */
    public static void createSplits(SplitsManager session, List<SessionGpsData> data, float splitLength, final float splitTime, List<AltitudeData> aData, List<HeartRateDataNew> hrData, HeartRateZoneStatistics zoneStatistics, List<BikeDataNew> lData, int sportType) {
        createSplits(session, data, splitLength, splitTime, aData, hrData, zoneStatistics, lData, sportType, false);
    }

    /**
     * Overload for a trace with no extra data. The null lists add nothing, and the zone statistics
     * stay null.
     */
    public static void createSplits(SplitsManager session, List<SessionGpsData> data, float splitLength, final float splitTime, int sportType) {
        createSplits(session, data, splitLength, splitTime, null, null, null, null, sportType);
    }

    /**
     * Runs the trace through a distance tracker when splitLength is positive, then through a time
     * tracker when splitTime is positive. Both run when both are positive, and neither runs when
     * both are zero or negative. data must be non-null. Each tracker has the samples appended to
     * its own lists, so one tracker consuming altitude samples does not drain the other's.
     */
    public static void createSplits(SplitsManager session, List<SessionGpsData> data, float splitLength, final float splitTime, List<AltitudeData> aData, List<HeartRateDataNew> hrData, HeartRateZoneStatistics zoneStatistics, List<BikeDataNew> lData, int sportType, boolean useCalibrated) {
        // construct calculators
        if (splitLength > 0) {
            SplitsCalculator calc = new DistanceSplitTracker(session, splitLength, splitLength, sportType);
            calc.addAltitudeSamples(aData);
            calc.addHeartRateData(hrData);
            calc.setHeartRateZoneStatistics(zoneStatistics);
            calc.addBikeData(lData);
            calc.useCalibrated = useCalibrated;
            // split
            int last = data.size() - 1;
            // For an empty trace last is -1 and the loop never runs. Otherwise every point except
            // the last is passed disabled together with its successor, and the last point alone is
            // passed enabled with a null successor and addToEndOfTrace set. Example: three points
            // give the calls (p0,p1), (p1,p2) and then (p2,null).
            calc.setEnabled(false);
            for (int i = 0; i < data.size(); i++) {
                if (i < last) {
                    calc.splitBetweenGpsData(data.get(i), data.get(i + 1), i, false);
                } else {
                    calc.setEnabled(true);
                    calc.splitBetweenGpsData(data.get(i), null, i, true);
                }
            }
        }

        if (splitTime > 0) {
            // splitTime is truncated to whole units for the time tracker, so 90.7 becomes 90.
            SplitsCalculator calc = new TimeSplitTracker(session, (int) splitTime, (int) splitTime, sportType);
            calc.addAltitudeSamples(aData);
            calc.addHeartRateData(hrData);
            calc.setHeartRateZoneStatistics(zoneStatistics);
            calc.addBikeData(lData);
            calc.useCalibrated = useCalibrated;
            // split
            int last = data.size() - 1;
            calc.setEnabled(false);
            for (int i = 0; i < data.size(); i++) {
                if (i < last) {
                    calc.splitBetweenGpsData(data.get(i), data.get(i + 1), i, false);
                } else {
                    calc.setEnabled(true);
                    calc.splitBetweenGpsData(data.get(i), null, i, true);
                }
            }
        }
    }


    /**
     * computeGradient calls this once per point and passes each returned list on to
     * GradientCalculator.
     */
    public abstract List<SplitItem> splitForGpsData(SessionGpsData gpsData, int gpsTraceIndex, boolean addToEndOfTrace);

    /**
     * createSplits passes a null end point with addToEndOfTrace true for the final point, so
     * implementations must accept that combination.
     */
    public abstract List<SplitItem> splitBetweenGpsData(SessionGpsData startGpsData, SessionGpsData endGpsData, int gpsTraceIndex, boolean addToEndOfTrace);

    /**
     * Keeps running low and high values in session fields: speed in startDistance and endDistance,
     * elevation in startTime and endTime, slope in lastValue and sumValue, and heart rate in
     * splitSize and splitCount.
     */
    void accumulateSplit(SplitItem splitItem) {
        // The first split seeds both ends of every range as is, including a heart rate of 0 or a
        // speed at or above maxSpeed.
        if (!initialized) {
            this.session.startDistance = this.session.endDistance = splitItem.speed;
            this.session.startTime = this.session.endTime = splitItem.elevation;
            this.session.maxValue = this.session.minValue = splitItem.pace;
            this.session.lastValue = this.session.sumValue = splitItem.slope;
            this.session.splitSize = this.session.splitCount = splitItem.heartRate;
            initialized = true;
        } else {
            // Once seeded the low end never exceeds the high end, so a value above the high end
            // cannot also be below the low end and else-if suffices. A speed at or above maxSpeed
            // never raises the high end.
            if (splitItem.speed < maxSpeed && splitItem.speed > this.session.endDistance) {
                this.session.endDistance = splitItem.speed;
            } else if (splitItem.speed < this.session.startDistance) {
                this.session.startDistance = splitItem.speed;
            }

            // For pace, minValue holds the largest pace seen and maxValue the smallest.
            if (splitItem.pace > this.session.minValue) {
                this.session.minValue = splitItem.pace;
            } else if (splitItem.pace < this.session.maxValue) {
                this.session.maxValue = splitItem.pace;
            }

            if (splitItem.elevation > this.session.endTime) {
                this.session.endTime = splitItem.elevation;
            } else if (splitItem.elevation < this.session.startTime) {
                this.session.startTime = splitItem.elevation;
            }

            if (splitItem.slope > this.session.sumValue) {
                this.session.sumValue = splitItem.slope;
            } else if (splitItem.slope < this.session.lastValue) {
                this.session.lastValue = splitItem.slope;
            }

            // A heart rate of 0 is skipped here, so a split without heart-rate data does not pull
            // the low end to zero.
            if (splitItem.heartRate != 0) {
                if (splitItem.heartRate > this.session.splitCount) {
                    this.session.splitCount = splitItem.heartRate;
                }
                if (splitItem.heartRate < this.session.splitSize) {
                    this.session.splitSize = splitItem.heartRate;
                }
            }
        }
    }

    /**
     * Takes every buffered altitude sample with a duration up to end and returns {gain, loss,
     * altitude} from the newest one taken. Gain and loss are treated as running totals, so the
     * result is their change since the previous consumption. Example: a first call that sees gain
     * 12 and loss 3 returns 12 and 3, and a later call that sees 20 and 5 returns 8 and 2.
     */
    float[] consumeAltitudeSamples(long start, long end) {
        // Result when nothing is consumed: no gain, no loss and the last known altitude. Those
        // early returns leave the previous totals untouched.
        float[] altitudeValues = new float[]{0f, 0f, lastAltitude};

        // Locks against the add methods, which append to the same list.
        synchronized (this) {
            if (altitudeData != null && !altitudeData.isEmpty()) {
                List<AltitudeData> index = new ArrayList<>();

                int i;
                for (i = 0; i < altitudeData.size(); i++) {
                    AltitudeData ad = altitudeData.get(i);
                    // The scan starts at the front and stops at the first sample past end, so
                    // every later sample stays buffered.
                    if (ad.getDuration() > end) {
                        break;
                    } else {
                        index.add(ad);
                    }
                }

                if (index.size() > 0) {
                    // Only the newest sample in range supplies values. Earlier samples in range
                    // are dropped without being read.
                    AltitudeData lastAd = index.get(index.size() - 1);
                    altitudeValues[0] = lastAd.getElevationGain();
                    altitudeValues[1] = lastAd.getElevationLoss();
                    altitudeValues[2] = lastAd.getAltitude();
                    lastAltitude = altitudeValues[2];
                    //remove the samples we have just used
                    if (index.size() == altitudeData.size()) {
                        // The consumed samples are exactly the front of the list, so they are
                        // dropped either by clearing or by removing index 0 once per consumed
                        // sample.
                        altitudeData.clear();
                    } else {
                        for (i = 0; i < index.size(); i++){
                            altitudeData.remove(0);
                        }
                    }
                    index.clear();
                } else {
                    return altitudeValues;
                }
            } else {
                return altitudeValues;
            }
        }

        float[] returnValue = new float[3];
        // Both previous totals are null only before the first successful consumption.
        if (lastElevationGain != null && lastElevationLoss != null) {
            returnValue[0] = altitudeValues[0] - lastElevationGain;
            returnValue[1] = altitudeValues[1] - lastElevationLoss;
        } else {
            returnValue[0] = altitudeValues[0];
            returnValue[1] = altitudeValues[1];
        }

        returnValue[2] = altitudeValues[2];
        lastElevationGain = altitudeValues[0];
        lastElevationLoss = altitudeValues[1];

        return returnValue;
    }

    /**
     * Averages the values of samples whose distance lies in (startValue, endValue]. Each sample is
     * weighted by the stretch it stands for, from the midpoint with its predecessor to the
     * midpoint with its successor. The first stretch reaches back to startValue and the last
     * forward to endValue. Samples must be in ascending distance order, since the scan stops at
     * the first sample beyond endValue.
     */
    static int weightedAverageByDistance(int startValue, int endValue, List<? extends TimeDistanceValueObject> timeDistanceValueObjects) {

        if (timeDistanceValueObjects == null || timeDistanceValueObjects.isEmpty()) {
            return 0;
        }

        int currentIndex, startIndex = -1, endIndex = 0;
        float numerator = 0, denominator = 0;
        TimeDistanceValueObject eldestObject, youngestObject, currentObject;
        float weight = 1;

        currentIndex = 0;
        for (TimeDistanceValueObject lObject : timeDistanceValueObjects) {
            if (lObject.getDistance() > startValue && lObject.getDistance() <= endValue) {
                if (startIndex == -1) {
                    startIndex = currentIndex;
                }
                endIndex = currentIndex;
            } else if (lObject.getDistance() > endValue) {
                break;
            }
            currentIndex++;
        }

        // No sample in range yields 0, just as a null or empty list does.
        if (startIndex == -1) {
            return 0;
        }

        // A single sample in range is returned as is, its value truncated to int.
        if (startIndex == endIndex) {
            return (int) timeDistanceValueObjects.get(startIndex).getValue();
        }

        // Example for the interval 0 to 100 with samples at 20 (value 100), 60 (140) and 90 (160).
        // The weights are 20+20=40, 20+15=35 and 10+15=25. The result is (4000+4900+4000)/100 =
        // 129.
        for (currentIndex = startIndex; currentIndex <= endIndex; currentIndex++) {
            currentObject = timeDistanceValueObjects.get(currentIndex);

            if (currentIndex == startIndex) {
                eldestObject = timeDistanceValueObjects.get(currentIndex + 1);
                weight = (currentObject.getDistance() - startValue) + ((eldestObject.getDistance() - currentObject.getDistance()) / 2f);
            } else if (currentIndex == endIndex) {
                youngestObject = timeDistanceValueObjects.get(currentIndex - 1);
                weight = (endValue - currentObject.getDistance()) + ((currentObject.getDistance() - youngestObject.getDistance()) / 2f);
            } else {
                youngestObject = timeDistanceValueObjects.get(currentIndex - 1);
                eldestObject = timeDistanceValueObjects.get(currentIndex + 1);
                weight = ((currentObject.getDistance() - youngestObject.getDistance()) / 2f) + ((eldestObject.getDistance() - currentObject.getDistance()) / 2f);
            }

            numerator += (currentObject.getValue() * weight);
            denominator += weight;
        }

        // The weights add up to endValue minus startValue when samples ascend, and the result is
        // rounded to the nearest int.
        return Math.round(numerator / denominator);
    }

    /**
     * Same weighting as weightedAverageByDistance, applied to sample durations within (startValue,
     * endValue]. It returns 0 when no sample falls in range and a single sample's value truncated
     * to int. Samples must ascend by duration.
     */
    static int weightedAverageByDuration(int startValue, int endValue, List<? extends TimeDistanceValueObject> timeDistanceValueObjects) {

        if (timeDistanceValueObjects == null || timeDistanceValueObjects.isEmpty()) {
            return 0;
        }

        int currentIndex, startIndex = -1, endIndex = 0;
        float numerator = 0, denominator = 0;
        TimeDistanceValueObject eldestObject, youngestObject, currentObject;
        float weight = 1;

        currentIndex = 0;
        for (TimeDistanceValueObject lObject : timeDistanceValueObjects) {
            if (lObject.getDuration() > startValue && lObject.getDuration() <= endValue) {
                if (startIndex == -1) {
                    startIndex = currentIndex;
                }
                endIndex = currentIndex;
            } else if (lObject.getDuration() > endValue) {
                break;
            }
            currentIndex++;
        }

        if (startIndex == -1) {
            return 0;
        }

        if (startIndex == endIndex) {
            return (int) timeDistanceValueObjects.get(startIndex).getValue();
        }

        for (currentIndex = startIndex; currentIndex <= endIndex; currentIndex++) {
            currentObject = timeDistanceValueObjects.get(currentIndex);

            if (currentIndex == startIndex) {
                eldestObject = timeDistanceValueObjects.get(currentIndex + 1);
                weight = (float) (currentObject.getDuration() - startValue) + (((float) eldestObject.getDuration() - currentObject.getDuration()) / 2f);
            } else if (currentIndex == endIndex) {
                youngestObject = timeDistanceValueObjects.get(currentIndex - 1);
                weight = (float) (endValue - currentObject.getDuration()) + (((float) currentObject.getDuration() - youngestObject.getDuration()) / 2f);
            } else {
                youngestObject = timeDistanceValueObjects.get(currentIndex - 1);
                eldestObject = timeDistanceValueObjects.get(currentIndex + 1);
                weight = (((float) currentObject.getDuration() - youngestObject.getDuration()) / 2f) + (((float) eldestObject.getDuration() - currentObject.getDuration()) / 2f);
            }

            numerator += (currentObject.getValue() * weight);
            denominator += weight;
        }

        return Math.round(numerator / denominator);
    }

    /**
     * Buffers the given altitude samples, then calls splitForGpsData for each point with its
     * position in the list. Every returned split list goes to
     * GradientCalculator.calculateGradeZones, which fills the one shared GradientData. A null or
     * empty trace returns a fresh GradientData untouched.
     */
    public GradientData computeGradient(List<SessionGpsData> data, List<AltitudeData> aData) {
        GradientData gradientData = new GradientData();
        //set the elevation data
        if (aData != null && aData.size() > 0) {
            addAltitudeSamples(aData);
        }
        if (data != null && data.size() > 0) {
            int gpsTraceIndex = 0;
            for (SessionGpsData gpsSample : data) {
                List<SplitItem> splits = splitForGpsData(gpsSample, gpsTraceIndex, false);
                GradientCalculator.calculateGradeZones(splits, gradientData);
                gpsTraceIndex++;
            }
        }

        return gradientData;
    }

    static HeartRateZoneStatistics.HrZone getHeartRateZone(int value, HeartRateZoneStatistics statistics) {
        HeartRateZoneStatistics.HrZone zone = HeartRateZoneStatistics.HrZone.Invalid;
        // A value of 0, which mergeSplits produces when no split had a heart rate, or missing
        // statistics both give the Invalid zone.
        if (statistics != null && value != 0) {
            zone = statistics.getHeartRateZone(value);
        }
        return zone;
    }

    public void addAltitudeSample(AltitudeData aData) {
        // Only the first sample ever added sets lastAltitude, so consumeAltitudeSamples has an
        // altitude to return before anything has been consumed.
        if (!altitudeInitialized) {
            altitudeInitialized = true;
            lastAltitude = aData.getAltitude();
        }
        synchronized (this) {
            altitudeData.add(aData);
        }
    }

    public void addAltitudeSamples(List<AltitudeData> samples) {
        // Null or empty lists add nothing. The first element of the first non-empty list seeds
        // lastAltitude if no sample came before it.
        if (!altitudeInitialized && samples != null && !samples.isEmpty()) {
            altitudeInitialized = true;
            lastAltitude = samples.get(0).getAltitude();
        }

        synchronized (this) {
            if (samples != null)
                altitudeData.addAll(samples);
        }
    }

    public void addHeartRateData(List<HeartRateDataNew> sample) {
        synchronized (this) {
            if (sample != null)
                heartRateData.addAll(sample);
        }
    }

    public void addBikeData(List<BikeDataNew> sample) {
        synchronized (this) {
            if (sample != null)
                bikeData.addAll(sample);
        }
    }

    public void setHeartRateZoneStatistics(HeartRateZoneStatistics zoneStatistics) {
        this.heartRateZoneStatistics = zoneStatistics;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Combines the given splits into one. Elevation gain and loss, duration and split distance are
     * summed. Heart rate and cadence are averaged only over splits where they are positive.
     * Overall distance, overall duration, reference location, trace index and elevation come from
     * the last split. A null or empty list returns null.
     */
    public static SplitItem mergeSplits(float splitDistance, List<SplitItem> splits, HeartRateZoneStatistics statistics, boolean snap) {
        if (splits != null && !splits.isEmpty()) {
            int heartRateCount = 0;
            int heartRate = 0;
            long duration = 0;
            int elevationGain = 0;
            int elevationLoss = 0;
            int splitDist = 0;
            int cadenceCount = 0;
            int cadence = 0;

            for (SplitItem lSplit : splits) {
                elevationGain += lSplit.elevationGain;
                elevationLoss += lSplit.elevationLoss;
                duration += lSplit.duration;
                splitDist += lSplit.splitdistance;

                // Example: heart rates 150, 0 and 160 give 310 over a count of 2, and the integer
                // division yields 155.
                if (lSplit.heartRate > 0) {
                    heartRateCount++;
                    heartRate += lSplit.heartRate;
                }
                if (lSplit.cadence > 0f) {
                    cadenceCount++;
                    cadence += lSplit.cadence;
                }
            }

            SplitItem lastSplit = splits.get(splits.size() - 1);
            SplitItem mergedSplit;
            // With snap, the second argument is the requested splitDistance cast to int instead of
            // the summed distance, for example 1000 rather than a summed 998.
            if (snap) {
                mergedSplit = new SplitItem(splitDist, (int) splitDistance, lastSplit.overallDistance, lastSplit.overallDuration, duration, elevationGain, elevationLoss, lastSplit.getReferenceLocation());
            } else {
                mergedSplit = new SplitItem(splitDist, splitDist, lastSplit.overallDistance, lastSplit.overallDuration, duration, elevationGain, elevationLoss, lastSplit.getReferenceLocation());
            }
            // A count of zero gives 0 rather than a division error, and 0 then maps to the Invalid
            // zone.
            mergedSplit.heartRate = heartRateCount > 0 ? heartRate / heartRateCount : 0;
            mergedSplit.heartRateZone = getHeartRateZone(mergedSplit.heartRate, statistics).getCode();
            mergedSplit.cadence = cadenceCount > 0 ? cadence / cadenceCount : 0;
            mergedSplit.gpsTraceIndex = lastSplit.gpsTraceIndex;

            mergedSplit.elevation = lastSplit.elevation;

            return mergedSplit;
        }

        return null;
    }
}
