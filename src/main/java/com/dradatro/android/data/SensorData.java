package com.dradatro.android.data;

import com.dradatro.android.sensor.Sensor;

import java.io.Serializable;

/**
 * Base of every sample a sensor delivers: the system time it was received, the sensor's own time,
 * its source, and the session duration and distance it belongs to. Samples sort by system time.
 */
public class SensorData implements Cloneable, Comparable<SensorData>, Serializable {

    private long timestamp;
    private long sensorTimestamp;
    private Sensor.SourceType sourceType = Sensor.SourceType.NOT_SET;
    private int duration;
    private float distance;
    private SensorInfo sensorInfo;

    public SensorData() {
    }

    public SensorData(long timestamp, long sensorTimestamp, Sensor.SourceType sourceType) {
        this.timestamp = timestamp;
        this.sensorTimestamp = sensorTimestamp;
        this.sourceType = sourceType;
    }

    /**
     * A field-by-field copy; the sensor info is shared, as it never changes once read.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int compareTo(SensorData another) {
        return timestamp < another.timestamp ? -1 : (timestamp == another.timestamp ? 0 : 1);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getSensorTimestamp() {
        return sensorTimestamp;
    }

    public void setSensorTimestamp(long sensorTimestamp) {
        this.sensorTimestamp = sensorTimestamp;
    }

    public Sensor.SourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(Sensor.SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public SensorInfo getSensorInfo() {
        return sensorInfo;
    }

    public void setSensorInfo(SensorInfo sensorInfo) {
        this.sensorInfo = sensorInfo;
    }

    public boolean hasSensorInfo() {
        return sensorInfo != null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [" + sourceType + ", timestamp=" + timestamp + ", sensorTimestamp=" + sensorTimestamp
                + ", duration=" + duration + ", distance=" + distance + "]";
    }
}
