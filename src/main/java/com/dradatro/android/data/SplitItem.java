/*
 * Describes one split of a session and derives its speed, pace, slope and generalized duration
 * from the distance, duration and elevation given at construction. The derived values are computed
 * once in the constructor; the fields are public, so changing splitdistance, duration or the
 * elevation fields later leaves the derived values stale until a new item is built. The copy
 * constructor recomputes them instead of copying them, then copies the fields the main constructor
 * does not take.
 */
package com.dradatro.android.data;

import java.io.Serializable;

/**
 * One split of a session (e.g. one kilometre): its own distance (m) and duration (ms), where the
 * session stood at its end, its elevation, heart rate, cadence, speed (km/h), pace (ms per km) and
 * slope (percent).
 */
public class SplitItem implements GpsSplitItem, Serializable {

    /** Distance actually covered in this split. */
    public int splitdistance;
    /** The split length asked for, e.g. 1000 m. */
    public int targetDistance;
    public int overallDistance;
    public int overallDuration;
    public long duration;
    /** The duration scaled to the target distance, to compare splits of different length. */
    public long generalizedDuration;
    public float elevationGain;
    public float elevationLoss;
    public float elevation;
    public float speed;
    public float pace;
    public float slope;
    public int heartRate;
    /** The code of the split's {@link HeartRateZoneStatistics.HrZone}. */
    public int heartRateZone;
    public int cadence;
    public int gpsTraceIndex;
    /**
     * Starts true, also for the no-argument constructor, and is carried over by the copy
     * constructor.
     */
    public boolean isMinMaxValid = true;
    public boolean isFastestLap;
    public boolean isSlowestLap;
    private DradatroGeoPoint referenceLocation;
    /**
     * Defaults to TYPE_NA until a gradient zone is set.
     */
    private GradientZoneData.GradientZone gradientZone = GradientZoneData.GradientZone.TYPE_NA;

    public SplitItem() {
    }

    public SplitItem(int splitDistance, int targetDistance, int overallDistance, int overallDuration, long duration,
            float elevationGain, float elevationLoss, DradatroGeoPoint referenceLocation) {
        this.splitdistance = splitDistance;
        this.targetDistance = targetDistance;
        this.overallDistance = overallDistance;
        this.overallDuration = overallDuration;
        this.duration = duration;
        this.elevationGain = elevationGain;
        this.elevationLoss = elevationLoss;
        this.referenceLocation = referenceLocation;
        computeValues();
    }

    public SplitItem(SplitItem other) {
        // The reference location is shared with the source, not duplicated.
        this(other.splitdistance, other.targetDistance, other.overallDistance, other.overallDuration, other.duration,
                other.elevationGain, other.elevationLoss, other.referenceLocation);
        this.elevation = other.elevation;
        this.heartRate = other.heartRate;
        this.heartRateZone = other.heartRateZone;
        this.cadence = other.cadence;
        this.gpsTraceIndex = other.gpsTraceIndex;
        this.isMinMaxValid = other.isMinMaxValid;
        this.isFastestLap = other.isFastestLap;
        this.isSlowestLap = other.isSlowestLap;
        this.gradientZone = other.gradientZone;
    }

    /**
     * Speed, pace, slope and generalized duration from distance, duration and elevation.
     */
    private void computeValues() {
        if (splitdistance > 0 && duration > 0) {
            // For 1000 m in 300000 ms: 1000 / 300 s * 3.6 gives 12 km/h, and pace is 300000 * 1000
            // / 1000 = 300000 ms per km.
            speed = splitdistance / (duration / 1000f) * 3.6f;
            pace = duration * 1000f / splitdistance;
            // Scales the time to the target length: 950 m in 285000 ms with a 1000 m target gives
            // 285000 * 1000 / 950 = 300000 ms; without a target the raw duration is kept.
            generalizedDuration = targetDistance > 0 ? Math.round((double) duration * targetDistance / splitdistance) : duration;
        } else {
            // A split with no distance or no time gets 0 speed and pace instead of dividing by
            // zero.
            speed = 0f;
            pace = 0f;
            generalizedDuration = duration;
        }
        // Net climb over distance in percent: 20 m gain and 5 m loss over 1000 m give 1.5.
        slope = splitdistance > 0 ? 100f * (elevationGain - elevationLoss) / splitdistance : 0f;
    }

    public DradatroGeoPoint getReferenceLocation() {
        return referenceLocation;
    }

    public void setReferenceLocation(DradatroGeoPoint referenceLocation) {
        this.referenceLocation = referenceLocation;
    }

    @Override
    public int getOverallDistance() {
        return overallDistance;
    }

    @Override
    public float getElevationGain() {
        return elevationGain;
    }

    @Override
    public float getElevationLoss() {
        return elevationLoss;
    }

    @Override
    public float getSlope() {
        return slope;
    }

    @Override
    public int getDistance() {
        return splitdistance;
    }

    @Override
    public int getDuration() {
        return (int) duration;
    }

    @Override
    public int getGpsTraceIndex() {
        return gpsTraceIndex;
    }

    @Override
    public float getSlopeDegree() {
        // Turns the percent slope into an angle, e.g. 1.5 percent gives atan(0.015), about 0.86
        // degrees.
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

    @Override
    public String toString() {
        return "SplitItem [distance=" + splitdistance + ", overallDistance=" + overallDistance + ", duration=" + duration
                + ", overallDuration=" + overallDuration + ", heartRate=" + heartRate + "]";
    }
}
