/*
 * Carries one snapshot of session values for a feedback trigger as plain mutable fields with
 * getters and setters. The full constructor fills the six measures and the summary flag; the two
 * remaining flags start false and are set afterwards through their setters.
 */
package com.dradatro.android.data;

/**
 * The values the voice feedback speaks at a trigger: distance (m), duration (ms), pace (min/km),
 * speed (km/h), calories and heart rate, and whether it is the session's summary.
 */
public class SessionData {

    private int distance;
    /**
     * As an int of milliseconds the duration reaches about 24.8 days (2^31 - 1 ms) before it
     * overflows.
     */
    private int duration;
    private float pace;
    private float speed;
    private int calories;
    private int heartRate;
    private boolean sessionSummary;
    /**
     * Set only through setPlayBeep; neither constructor sets it.
     */
    private boolean playBeep;
    private boolean distanceIrrelevant;

    /**
     * Leaves every number at 0 and every flag false, for filling through the setters.
     */
    public SessionData() {
    }

    /**
     * Pace and speed are stored as passed and are not derived from each other or from distance and
     * duration.
     */
    public SessionData(int distance, int duration, float pace, float speed, int calories, int heartRate, boolean sessionSummary) {
        this.distance = distance;
        this.duration = duration;
        this.pace = pace;
        this.speed = speed;
        this.calories = calories;
        this.heartRate = heartRate;
        this.sessionSummary = sessionSummary;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public float getPace() {
        return pace;
    }

    public void setPace(float pace) {
        this.pace = pace;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public boolean isSessionSummary() {
        return sessionSummary;
    }

    public void setSessionSummary(boolean sessionSummary) {
        this.sessionSummary = sessionSummary;
    }

    public boolean isPlayBeep() {
        return playBeep;
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    /**
     * True for sport types whose distance means nothing, so no distance, pace or speed is spoken.
     */
    public boolean isDistanceIrrelevant() {
        return distanceIrrelevant;
    }

    public void setisDistanceIrrelevant(boolean distanceIrrelevant) {
        this.distanceIrrelevant = distanceIrrelevant;
    }
}
