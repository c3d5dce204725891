/*
 * Plain mutable value. getValue, getDuration and getDistance let split calculations treat heart
 * rate like any other time- and distance-tagged value.
 */
package com.dradatro.android.sensor.heartrate.data;

import com.dradatro.android.ble.internal.sensor.data.TimeDistanceValueObject;

import java.io.Serializable;

/**
 * One stored heart rate reading of a session: beats per minute, when it was taken, and the
 * session's duration (ms) and distance (m) at that moment.
 */
public class HeartRateDataNew implements Serializable, TimeDistanceValueObject {

    /**
     * Zero until set; the field constructor does not take it, so copy assigns it separately.
     */
    private long id;
    private long internalSessionId;
    private int heartRate;
    private long timestamp;
    private int duration;
    /**
     * Whole metres; getDistance widens it to float for the interface.
     */
    private int distance;

    public HeartRateDataNew() {
        // The timestamp defaults to creation time, and every other field stays zero.
        timestamp = System.currentTimeMillis();
    }

    public HeartRateDataNew(int heartRate, long timestamp, int duration, int distance, long internalSessionId) {
        this.heartRate = heartRate;
        this.timestamp = timestamp;
        this.duration = duration;
        this.distance = distance;
        this.internalSessionId = internalSessionId;
    }

    /**
     * Creates a copy of the instance.
     */
    public final HeartRateDataNew copy() {
        // Copies through the five-argument constructor, which has no id parameter, so the id is
        // carried over on the next line.
        HeartRateDataNew copy = new HeartRateDataNew(heartRate, timestamp, duration, distance, internalSessionId);
        copy.id = id;
        return copy;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getInternalSessionId() {
        return internalSessionId;
    }

    public void setInternalSessionId(long internalSessionId) {
        this.internalSessionId = internalSessionId;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public float getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * The heart rate, as the value averaged over splits.
     */
    @Override
    public float getValue() {
        // The int bpm widened to float, so 142 becomes 142.0f.
        return heartRate;
    }

    @Override
    public String toString() {
        return "HeartRateDataNew [" + heartRate + " bpm, timestamp=" + timestamp + ", duration=" + duration + ", distance=" + distance + "]";
    }
}
