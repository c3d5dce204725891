/*
 * Mutable, serialisable record of a hand-entered session, filled through setters; nothing here
 * computes or checks one value from another.
 */
package com.dradatro.android.data.bolt;

import java.io.Serializable;

/**
 * A session the user enters by hand: start and end time (ms), duration (ms), distance (m),
 * calories, sport and workout type, and the average speed (km/h) and pace (min/km) derived from
 * them.
 */
public class ManualSessionData implements Serializable {

    /**
     * Every field is a primitive, so serialising an instance needs nothing beyond the fields
     * themselves.
     */
    private long startTime;
    private long endTime;
    /**
     * Kept apart from startTime and endTime; nothing requires it to equal endTime minus startTime,
     * e.g. 3600000 for a one-hour span.
     */
    private long duration;
    private float distance;
    private int calories;
    private int sportType;
    private int workoutType;
    /**
     * Stored exactly as set; later changes to distance or duration do not update avgSpeed or
     * avgPace.
     */
    private float avgSpeed;
    private float avgPace;
    /**
     * Starts true, so a new instance counts as metric until setMetric(false) is called.
     */
    private boolean metric = true;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public int getWorkoutType() {
        return workoutType;
    }

    public void setWorkoutType(int workoutType) {
        this.workoutType = workoutType;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public float getAvgPace() {
        return avgPace;
    }

    public void setAvgPace(float avgPace) {
        this.avgPace = avgPace;
    }

    public boolean isMetric() {
        return metric;
    }

    public void setMetric(boolean metric) {
        this.metric = metric;
    }
}
