package com.dradatro.android.util;

import com.dradatro.android.sensor.steps.StepData;

import java.util.ArrayDeque;

/**
 * Step figures of a session from the steps the step sensor reports: the current step frequency
 * (steps in the last 10 seconds, per minute), its maximum, the average over the active time and
 * the average step length.
 */
public class StepFrequencyCalculator {

    private static final long WINDOW_MILLIS = 10000L;

    private final ArrayDeque<Long> recentSteps = new ArrayDeque<>();
    private float maxStepFrequency;

    public synchronized void addStep(StepData stepData) {
        long now = System.currentTimeMillis();
        recentSteps.addLast(now);
        dropOld(now);
    }

    /**
     * Steps per minute over the last 10 seconds; also kept as the maximum when it is the highest.
     */
    public synchronized float calculateStepFrequency() {
        dropOld(System.currentTimeMillis());
        float frequency = recentSteps.size() * (60000f / WINDOW_MILLIS);
        if (frequency > maxStepFrequency) {
            maxStepFrequency = frequency;
        }
        return frequency;
    }

    public synchronized float getMaxStepFrequency() {
        return maxStepFrequency;
    }

    /**
     * Average steps per minute of a step count over the active time in milliseconds.
     */
    public float calculateCadence(int steps, long activeMillis) {
        if (activeMillis <= 0) {
            return 0f;
        }
        return steps / (activeMillis / 60000f);
    }

    /**
     * Average step length in centimetres of a step count over a distance in metres.
     */
    public float calculatePercentage(int steps, float distanceMeters) {
        if (steps <= 0) {
            return 0f;
        }
        return distanceMeters * 100f / steps;
    }

    public synchronized void clearSteps() {
        recentSteps.clear();
        maxStepFrequency = 0f;
    }

    private void dropOld(long now) {
        while (!recentSteps.isEmpty() && now - recentSteps.peekFirst() > WINDOW_MILLIS) {
            recentSteps.removeFirst();
        }
    }
}
