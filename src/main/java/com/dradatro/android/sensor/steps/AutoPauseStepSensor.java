/*
 * Listens to the step sensor it depends on. Each StepData stores the step time and rate, and
 * publish then decides between pause and moving and posts an AutoPauseEvent with a speed estimate.
 * Between steps, the flush runnable calls publish with the current time, so a pause is reported
 * once the gap grows even though no new step arrives.
 */
package com.dradatro.android.sensor.steps;

import com.dradatro.android.data.AutoPauseData;
import com.dradatro.android.events.sensor.AutoPauseEvent;
import com.dradatro.android.events.sensor.SensorEvent;
import com.dradatro.android.sensor.DependentSensor;
import com.dradatro.android.sensor.Sensor;

import minezo.binding.IObservable;

import java.util.Collection;

/**
 * Auto pause from steps: while steps come in, the session moves; after a few seconds without a
 * step it pauses. The decision is made on each step and, between steps, on every flush.
 */
public class AutoPauseStepSensor extends DependentSensor<AutoPauseEvent, SensorEvent<StepData>> {

    /**
     * Gap after the last step beyond which the session counts as paused.
     */
    private static final long PAUSE_AFTER_MS = 4000;
    private static final int MIN_STEPS_PER_MINUTE = 30;
    private static final int TIME_OUT = 10000;
    /** Average step length in metres, for the speed the auto pause data carries. */
    private static final float STEP_LENGTH = 0.75f;

    /**
     * -1 means no step has been seen since creation or reset, and publish posts nothing until one
     * arrives.
     */
    private volatile long lastStepTime = -1;
    private volatile int stepsPerMinute;

    public AutoPauseStepSensor(StepSensor stepSensor) {
        super(Sensor.SourceCategory.SPECIAL, Sensor.SourceType.AUTOPAUSE_STEP, Sensor.SensorConnectMoment.CONFIGURATION,
                AutoPauseEvent.class, stepSensor);
    }

    @Override
    public void onPropertyChanged(IObservable<?> observable, Collection<Object> collection) {
        // Events that are null or carry other data are ignored.
        SensorEvent<?> event = (SensorEvent<?>) observable.get();
        if (event == null || !(event.getSensorData() instanceof StepData)) {
            return;
        }
        StepData stepData = (StepData) event.getSensorData();
        lastStepTime = stepData.getTimestamp();
        stepsPerMinute = stepData.getStepsPerMinute();
        publish(System.currentTimeMillis());
    }

    private void publish(long now) {
        if (lastStepTime < 0) {
            return;
        }
        // Pauses when the last step is more than 4 s old or the rate is under 30 per minute. A
        // flush reuses the last step's rate, so between steps only the gap changes.
        boolean pause = now - lastStepTime > PAUSE_AFTER_MS || stepsPerMinute < MIN_STEPS_PER_MINUTE;
        // km/h from steps per minute: 120 spm × 0.75 m = 90 m/min, × 60 / 1000 = 5.4 km/h.
        float speedKmh = pause ? 0f : stepsPerMinute * STEP_LENGTH * 60f / 1000f;
        set(new AutoPauseEvent(new AutoPauseData(Sensor.SourceType.AUTOPAUSE_STEP, now, now, pause, speedKmh)));
    }

    @Override
    public boolean isFlushable() {
        return true;
    }

    @Override
    public Runnable flush() {
        return new Runnable() {
            @Override
            public void run() {
                publish(System.currentTimeMillis());
            }
        };
    }

    @Override
    public int getUpdateInterval() {
        return 1000;
    }

    @Override
    public int getTimeout() {
        return TIME_OUT;
    }

    @Override
    public void reset() {
        super.reset();
        // Back to the no-step state, so nothing is posted until the next step.
        lastStepTime = -1;
        stepsPerMinute = 0;
    }
}
