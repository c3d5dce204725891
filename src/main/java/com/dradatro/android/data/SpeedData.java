/*
 * A speed sample that also carries the session distance, stored through the inherited setter, and
 * supports cloning.
 */
package com.dradatro.android.data;

import com.dradatro.android.sensor.Sensor;

/**
 * A speed sample in km/h with the session distance at that moment.
 */
public class SpeedData extends SensorData {

    private float speed;

    public SpeedData() {
    }

    public SpeedData(long timestamp, long sensorTimestamp, float speed, float distance, Sensor.SourceType sourceType) {
        super(timestamp, sensorTimestamp, sourceType);
        this.speed = speed;
        setDistance(distance);
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Reached only if cloning is not supported up the class chain.
            throw new AssertionError(e);
        }
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
