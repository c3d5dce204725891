/*
 * Immutable event holding one quality value, set in the constructor and only read afterwards; a
 * null passed in is kept.
 */
package com.dradatro.android.data.bolt;

import com.dradatro.android.sensor.Sensor;

/**
 * Posted when the gps signal quality changes.
 */
public class GpsQualityEvent {

    private final Sensor.SensorQuality.SourceQuality quality;

    public GpsQualityEvent(Sensor.SensorQuality.SourceQuality quality) {
        this.quality = quality;
    }

    public Sensor.SensorQuality.SourceQuality getQuality() {
        return quality;
    }
}
