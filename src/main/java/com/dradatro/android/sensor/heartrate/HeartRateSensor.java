package com.dradatro.android.sensor.heartrate;

import com.dradatro.android.events.heartrate.HeartRateSampleEvent;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.heartrate.data.RawHeartRateData;

import java.util.Arrays;
import java.util.List;

/**
 * Common part of the heart rate sensors: each reading becomes a HeartRateSampleEvent, marks the
 * sensor's quality excellent and tells the status listener that a value arrived. Heart rate sensors
 * connect when the user's configuration selects them, and only one of them at a time.
 */
public abstract class HeartRateSensor extends Sensor<HeartRateSampleEvent> {

    private static final int SENSOR_TIMEOUT = 30000;
    private static final Integer[] RECONNECT_INTERVALS = {5000, 10000, 15000, 30000};

    public HeartRateSensor(SourceType sourceType) {
        super(SourceCategory.HEART_RATE, sourceType, SensorConnectMoment.CONFIGURATION, HeartRateSampleEvent.class);
        sensorQuality = new SensorQuality(SensorQuality.SourceQuality.INVALID, SensorQuality.SourceQuality.INVALID);
        quality = sensorQuality;
    }

    /** Publishes one reading in beats per minute; -1 stands for no valid value. */
    protected void onHeartRate(int heartRate, int batteryStatus) {
        long now = System.currentTimeMillis();
        RawHeartRateData data = new RawHeartRateData(now, now, getSourceType(), heartRate);
        data.setBatteryStatus(batteryStatus);
        if (heartRate >= 0) {
            updateSensorStatus(SensorQuality.SourceQuality.EXCELLENT, 100.0f);
        }
        set(new HeartRateSampleEvent(getSourceType(), data));
        if (sensorStatusListener != null && heartRate >= 0) {
            sensorStatusListener.sensorValueReceived(this, now);
        }
    }

    @Override
    public void timeoutDetected() {
        onHeartRate(-1, -1);
    }

    @Override
    public int getTimeout() {
        return SENSOR_TIMEOUT;
    }

    @Override
    public List<Integer> getReconnectIntervals() {
        return Arrays.asList(RECONNECT_INTERVALS);
    }

    @Override
    public boolean isExclusiveInSensorCategory() {
        return true;
    }

    @Override
    public boolean observeSensorStatus() {
        return true;
    }
}
