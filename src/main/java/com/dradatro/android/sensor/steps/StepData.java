/*
 * Mutable sample. The full constructor fixes the source type to STEP_SENSOR, while the no-argument
 * constructor leaves every field at its default.
 */
package com.dradatro.android.sensor.steps;

import com.dradatro.android.data.SensorData;
import com.dradatro.android.sensor.Sensor;

/**
 * Steps counted since the step sensor connected, and the current step rate.
 */
public class StepData extends SensorData {

    /**
     * A running count, not a per-sample one; it grows until the step sensor is reset.
     */
    private int totalSteps;

    /**
     * The rate over a ten-second window, scaled to one minute by the step sensor.
     */
    private int stepsPerMinute;

    public StepData() {
    }

    public StepData(long timestamp, long sensorTimestamp, int totalSteps, int stepsPerMinute) {
        super(timestamp, sensorTimestamp, Sensor.SourceType.STEP_SENSOR);
        this.totalSteps = totalSteps;
        this.stepsPerMinute = stepsPerMinute;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    public int getStepsPerMinute() {
        return stepsPerMinute;
    }

    public void setStepsPerMinute(int stepsPerMinute) {
        this.stepsPerMinute = stepsPerMinute;
    }

    @Override
    public String toString() {
        return "StepData [totalSteps=" + totalSteps + ", stepsPerMinute=" + stepsPerMinute + ", " + super.toString() + "]";
    }
}
