package com.dradatro.android.util;

/**
 * Summary of an interval workout: how many intervals of each intensity, the totals of the timed
 * and the measured intervals, and the summary text.
 */
public class WorkoutStats {

    private final int slowCount;
    private final int steadyCount;
    private final int fastCount;
    private final int totalTime;
    private final int totalDistance;
    private final String totalText;

    public WorkoutStats(int slowCount, int steadyCount, int fastCount, int totalTime, int totalDistance, String totalText) {
        this.slowCount = slowCount;
        this.steadyCount = steadyCount;
        this.fastCount = fastCount;
        this.totalTime = totalTime;
        this.totalDistance = totalDistance;
        this.totalText = totalText;
    }

    public int getSlowCount() {
        return slowCount;
    }

    public int getSteadyCount() {
        return steadyCount;
    }

    public int getFastCount() {
        return fastCount;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public String getTotalText() {
        return totalText;
    }

    /** The summary text, as a list row shows it first: the same as {@link #getTotalText()}. */
    public String getFirst() {
        return totalText;
    }
}
