/*
 * Carries one countdown step from the workout to voice feedback as a type 4 event. The constructor
 * sets only the time and final flag, fixes the time base and leaves the next interval's intensity
 * unset. The setters add intensity, recovery and whether to say it before the event is sent. Each
 * pair of getters such as getRemainingTime and getToGoDuration returns the same field.
 */
package com.dradatro.android.events.voiceFeedback;

import com.dradatro.android.common.util.events.Event;

/**
 * Counts down to the end of the current interval (remaining time in ms); a final countdown is
 * spoken as bare numbers. It may name the intensity of the next interval.
 */
public class WorkoutIntervalCountdownEvent extends Event {

    private int remainingTime;

    private boolean finalCountdown;

    private int base;

    private float remainingDistance;

    private int intensity;

    private boolean recovery;

    private boolean sayIntensity;

    public WorkoutIntervalCountdownEvent(int remainingTime, boolean finalCountdown) {
        super(4);
        this.remainingTime = remainingTime;
        this.finalCountdown = finalCountdown;
        // Base 2 marks a time countdown, and nothing in this class changes it, so
        // remainingDistance stays at its default of 0.
        this.base = 2;
        // -1 marks no known next intensity; hasNextIntensity counts only values of 0 or more.
        this.intensity = -1;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public int getToGoDuration() {
        return remainingTime;
    }

    public boolean isFinalCountdown() {
        return finalCountdown;
    }

    public boolean isSayShort() {
        return finalCountdown;
    }

    public int getBase() {
        return base;
    }

    public float getRemainingDistance() {
        return remainingDistance;
    }

    public float getToGoDistance() {
        return remainingDistance;
    }

    public int getIntensity() {
        return intensity;
    }

    public int getNextIntensity() {
        return intensity;
    }

    public boolean isRecovery() {
        return recovery;
    }

    public boolean isSayIntensity() {
        return sayIntensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public void setRecovery(boolean recovery) {
        this.recovery = recovery;
    }

    public void setSayIntensity(boolean sayIntensity) {
        this.sayIntensity = sayIntensity;
    }

    /**
     * True only when saying it was asked for and an intensity was set; setSayIntensity(true) with
     * intensity still -1 gives false.
     */
    public boolean hasNextIntensity() {
        return sayIntensity && intensity >= 0;
    }
}
