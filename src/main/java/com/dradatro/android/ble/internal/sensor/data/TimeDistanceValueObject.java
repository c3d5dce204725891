package com.dradatro.android.ble.internal.sensor.data;

/**
 * A sensor value taken at a session duration (ms) and distance (m), so it can be averaged over a
 * split by time or by distance.
 */
public interface TimeDistanceValueObject {

    float getDistance();

    int getDuration();

    float getValue();
}
