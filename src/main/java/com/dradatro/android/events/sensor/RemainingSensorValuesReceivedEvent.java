/*
 * Event with priority 3 that wraps one processed sensor event of any data type; the event is set
 * at construction and returned by a final getter.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.common.util.events.Event;
import com.dradatro.android.data.SensorData;

public class RemainingSensorValuesReceivedEvent extends Event {
	private final ProcessedSensorEvent<? extends SensorData> processedEvent;

	public RemainingSensorValuesReceivedEvent(final ProcessedSensorEvent<? extends SensorData> event) {
		super(3);
		this.processedEvent = event;
	}

	public final ProcessedSensorEvent<? extends SensorData> getProcessedEvent() {
		return processedEvent;
	}

	public final ProcessedSensorEvent<? extends SensorData> getProcessedSensorEvent() {
		return processedEvent;
	}

	public final ProcessedSensorEvent<? extends SensorData> getSensorEvent() {
		return processedEvent;
	}
}
