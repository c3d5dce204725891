/*
 * Mutable reading whose timestamps and source type are held by the SensorData superclass; clone
 * returns a copy that shares no status array with the original.
 */
package com.dradatro.android.sensor.heartrate.data;

import com.dradatro.android.data.SensorData;
import com.dradatro.android.sensor.Sensor;

/**
 * A heart rate reading as the sensor sends it, with the strap's battery status and the raw status
 * fields it reports.
 */
public class RawHeartRateData extends SensorData {

    private int heartRate;
    /**
     * -1 until a status is set; the Bluetooth manager likewise passes -1 for Polar packets, which
     * carry no battery value.
     */
    private int batteryStatus = -1;
    private String[] status;

    public RawHeartRateData() {
    }

    public RawHeartRateData(long timestamp, long sensorTimestamp, Sensor.SourceType sourceType, int heartRate) {
        super(timestamp, sensorTimestamp, sourceType);
        this.heartRate = heartRate;
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies fields shallowly, so the status array is cloned here to keep the
            // copy and the original from sharing it.
            RawHeartRateData copy = (RawHeartRateData) super.clone();
            copy.status = status == null ? null : status.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Wraps the checked exception, so clone is declared without it.
            throw new AssertionError(e);
        }
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public String[] getStatus() {
        return status;
    }

    public void setStatus(String[] status) {
        this.status = status;
    }
}
