package com.dradatro.android.events.voiceFeedback;

import com.dradatro.android.common.util.events.Event;

/**
 * Tells how far the current interval is done, in quarters, with what is left of it; base 2 is a
 * time interval (remaining time in ms), any other a distance interval (remaining metres).
 */
public class WorkoutIntervalCompletionChangedEvent extends Event {

    private int completedQuarters;

    private int base;

    private int remainingTime;

    private float remainingDistance;

    public WorkoutIntervalCompletionChangedEvent(Integer type, int completedQuarters, int base, int remainingTime, float remainingDistance) {
        super(type);
        this.completedQuarters = completedQuarters;
        this.base = base;
        this.remainingTime = remainingTime;
        this.remainingDistance = remainingDistance;
    }

    public int getCompletedQuarters() {
        return completedQuarters;
    }

    public int getCompletionStatus() {
        return completedQuarters;
    }

    public int getBase() {
        return base;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public int getToGoDuration() {
        return remainingTime;
    }

    public float getRemainingDistance() {
        return remainingDistance;
    }

    public float getToGoDistance() {
        return remainingDistance;
    }
}
