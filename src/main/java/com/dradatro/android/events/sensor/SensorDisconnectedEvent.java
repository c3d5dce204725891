/*
 * Names the sensor that dropped out by the pair of its Sensor source type and category, both fixed
 * in the constructor and read back through the two getters.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.common.util.events.Event;
import com.dradatro.android.sensor.Sensor;

/**
 * Tells that a sensor of this type and category lost its connection.
 */
public class SensorDisconnectedEvent extends Event {

    private Sensor.SourceType sourceType;

    /**
     * Both values are stored as passed, without a null check.
     */
    private Sensor.SourceCategory sourceCategory;

    public SensorDisconnectedEvent(Sensor.SourceType sourceType, Sensor.SourceCategory sourceCategory) {
        super(3);
        this.sourceType = sourceType;
        this.sourceCategory = sourceCategory;
    }

    public Sensor.SourceType getSourceType() {
        return sourceType;
    }

    public Sensor.SourceCategory getSourceCategory() {
        return sourceCategory;
    }
}
