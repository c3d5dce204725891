/*
 * Registers with SensorManager for the step detector on connect and unregisters on disconnect.
 * Each detector event adds to the running total and records its wall-clock time in recentSteps,
 * dropping times older than ten seconds. The total and the getStepsPerMinute rate then go into a
 * StepData, which is posted with set and reported to the status listener. recentSteps and
 * totalSteps are shared between the sensor callback and callers of getStepsPerMinute and reset, so
 * they are changed and read only under the list's lock.
 */
package com.dradatro.android.sensor.steps;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.Sensor;

import java.util.LinkedList;

/**
 * Counts steps with the platform step detector while a session runs and publishes each step with
 * the total and the rate over the last ten seconds.
 */
public class StepSensor extends Sensor<com.dradatro.android.events.sensor.SensorEvent<StepData>> implements SensorEventListener {

    private static final String TAG = "StepSensor";
    private static final long RATE_WINDOW_MS = 10000;

    private final Context context;
    /**
     * Wall-clock times of recent steps, oldest first.
     */
    private final LinkedList<Long> recentSteps = new LinkedList<>();
    private int totalSteps;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public StepSensor(Context context) {
        super(SourceCategory.STEP, SourceType.STEP_SENSOR, SensorConnectMoment.SESSION_START,
                (Class) com.dradatro.android.events.sensor.SensorEvent.class);
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isAvailable() {
        // Checks only that the device has a step detector, not that it is registered.
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_STEP_DETECTOR) != null;
    }

    @Override
    public void connect() {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        android.hardware.Sensor detector = sensorManager == null ? null : sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_STEP_DETECTOR);
        // With no detector, connected keeps its value.
        if (detector == null) {
            LoggerFacade.info(TAG, "no step detector on this device");
            return;
        }
        // The result of registerListener sets connected, so a refused registration leaves the
        // sensor disconnected.
        connected = sensorManager.registerListener(this, detector, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void disconnect() {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        connected = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        int steps;
        synchronized (recentSteps) {
            // values[0] is cast to int, and anything below 1 still counts as one step.
            totalSteps += Math.max(1, (int) event.values[0]);
            recentSteps.addLast(now);
            // Times more than 10 s old are trimmed here, so the list holds at most one window's
            // worth of steps.
            while (!recentSteps.isEmpty() && now - recentSteps.getFirst() > RATE_WINDOW_MS) {
                recentSteps.removeFirst();
            }
            steps = totalSteps;
        }
        // event.timestamp is in nanoseconds, so dividing by 1,000,000 gives the sensor timestamp
        // in milliseconds; the reading's own timestamp is wall-clock now.
        StepData data = new StepData(now, event.timestamp / 1000000L, steps, getStepsPerMinute(now));
        updateSensorStatus(SensorQuality.SourceQuality.EXCELLENT, 100.0f);
        set(new com.dradatro.android.events.sensor.SensorEvent<>(getSourceType(), getSourceCategory(), data, 3, false));
        if (sensorStatusListener != null) {
            sensorStatusListener.sensorValueReceived(this, now);
        }
    }

    @Override
    public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {
    }

    /** Steps per minute over the last ten seconds, as of the given time. */
    public int getStepsPerMinute(long now) {
        synchronized (recentSteps) {
            int count = 0;
            for (Long time : recentSteps) {
                // Entries are trimmed only when a step arrives, so older ones are filtered here
                // when a later time is asked for.
                if (now - time <= RATE_WINDOW_MS) {
                    count++;
                }
            }
            // Scales the ten-second count to a minute: 12 steps give 12 × 60000 / 10000 = 72.
            return (int) (count * 60000L / RATE_WINDOW_MS);
        }
    }

    @Override
    public void reset() {
        super.reset();
        synchronized (recentSteps) {
            // Clearing both under the lock keeps the total and the window consistent with a
            // concurrent step callback.
            recentSteps.clear();
            totalSteps = 0;
        }
    }
}
