package com.dradatro.android.sensor.heartrate.data;

import com.dradatro.android.data.SensorData;
import com.dradatro.android.sensor.Sensor;

/**
 * A heart rate reading of the older sensor path: beats per minute, battery level in percent and
 * additional values the device reports (for a headset the first one is its channel).
 */
public class HeartRateData extends SensorData {

    private int heartRate;
    private int batteryLevel;
    private String[] additionalData;

    public HeartRateData() {
    }

    public HeartRateData(long timestamp, Sensor.SourceType sourceType, int heartRate, int batteryLevel, String[] additionalData) {
        super(timestamp, timestamp, sourceType);
        this.heartRate = heartRate;
        this.batteryLevel = batteryLevel;
        this.additionalData = additionalData;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String[] getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(String[] additionalData) {
        this.additionalData = additionalData;
    }
}
