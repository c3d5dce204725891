package com.dradatro.android.heartrate;

/**
 * The extremes over a session's splits, which SplitCalculator updates with each finished split:
 * speed (km/h), pace, elevation (m), slope (%) and heart rate (bpm).
 */
public class SplitsCalculator {

    public float maxSpeed;
    public float minSpeed;
    public float maxPace;
    public float minPace;
    public float maxElevation;
    public float minElevation;
    public float maxSlope;
    public float minSlope;
    public int maxHeartRate;
    public int minHeartRate;
}
