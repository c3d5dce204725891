/*
 * Carries one snapshot of an interval workout's progress to the session screens. Only the interval
 * list is set by the constructor; every other field starts at zero or false and must be filled
 * through the setters before the event is posted, or readers see those defaults. The list is
 * stored as given, not copied, so later changes to it show through the event.
 */
package com.dradatro.android.events.bolt;

import com.dradatro.android.data.WorkoutInterval;
import java.util.List;

/**
 * The progress of an interval workout: the intervals, the current one with its type, intensity
 * and value range, its progress and what is left of it.
 */
public class IntervalProgressChangedEvent {

    private List<WorkoutInterval> intervals;

    private int currentIntervalId;

    private int currentIntervalType;

    private int intensity;

    /**
     * progress and remaining are separate fields; nothing here keeps them consistent, so whoever
     * fills the event must set both.
     */
    private float progress;

    private double remaining;

    private float currentStartValue;

    private float currentEndValue;

    /**
     * Stays false unless setFinished(true) is called.
     */
    private boolean finished;

    public IntervalProgressChangedEvent(List<WorkoutInterval> intervals) {
        this.intervals = intervals;
    }

    public List<WorkoutInterval> getIntervals() {
        return intervals;
    }

    public int getCurrentIntervalId() {
        return currentIntervalId;
    }

    public int getCurrentIntervalType() {
        return currentIntervalType;
    }

    public int getIntensity() {
        return intensity;
    }

    public float getProgress() {
        return progress;
    }

    public double getRemaining() {
        return remaining;
    }

    public float getCurrentStartValue() {
        return currentStartValue;
    }

    public float getCurrentEndValue() {
        return currentEndValue;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setCurrentIntervalId(int currentIntervalId) {
        this.currentIntervalId = currentIntervalId;
    }

    public void setCurrentIntervalType(int currentIntervalType) {
        this.currentIntervalType = currentIntervalType;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setRemaining(double remaining) {
        this.remaining = remaining;
    }

    public void setCurrentStartValue(float currentStartValue) {
        this.currentStartValue = currentStartValue;
    }

    public void setCurrentEndValue(float currentEndValue) {
        this.currentEndValue = currentEndValue;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
