/*
 * Event with priority 3 that names a sensor only by source type and category and carries no sensor
 * data; both values are set in the constructor and read through final getters.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.common.util.events.Event;
import com.dradatro.android.sensor.Sensor;

public class SensorAvailableEvent extends Event {
	private Sensor.SourceType sourceType;
	private Sensor.SourceCategory sourceCategory;

	public SensorAvailableEvent(final Sensor.SourceType sourceType, final Sensor.SourceCategory sourceCategory) {
		super(3);
		this.sourceType = sourceType;
		this.sourceCategory = sourceCategory;
	}

	public final Sensor.SourceType getSourceType() {
		return sourceType;
	}

	public final Sensor.SourceCategory getSourceCategory() {
		return sourceCategory;
	}

	public final Sensor.SourceType getSensorType() {
		return sourceType;
	}

	public final Sensor.SourceCategory getSensorCategory() {
		return sourceCategory;
	}
}
