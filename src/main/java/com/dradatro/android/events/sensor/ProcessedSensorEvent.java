/*
 * Generic sensor event that is either built from scratch or derived from an existing event; the
 * derived form keeps that event's source, category and priority but takes new data.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.data.SensorData;
import com.dradatro.android.sensor.Sensor;

/**
 * SensorEvent carrying processed sensor data.
 */
public class ProcessedSensorEvent<T extends SensorData> extends SensorEvent<T> {

    /**
     * An important value is one the user is told about at once (the active notification flag).
     */
    private boolean important;

    public ProcessedSensorEvent(final Sensor.SourceType sourceType, final Sensor.SourceCategory sourceCategory, final T data, final Integer priority, boolean activeNotification) {
        super(sourceType, sourceCategory, data, priority, activeNotification);
        this.important = activeNotification;
    }

    public ProcessedSensorEvent(final SensorEvent<T> event, final T data) {
        super(event, data);
        // Marking processed after the copy makes every derived event processed, whatever the
        // source event's flag was.
        markProcessed();
    }

    public final boolean isImportant() {
        return important;
    }

    /**
     * A value no controller has processed (built with the flag off, like a cached location seeding a
     * controller) is not a reading the session takes.
     */
    public final boolean isDiscarded() {
        return !isProcessed();
    }
}
