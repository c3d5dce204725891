/*
 * Sensor event whose getData casts the stored data to SpeedData; its no-argument constructor is
 * protected.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.data.SensorData;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.sensor.Sensor;

public class SpeedEvent extends SensorEvent {

	@Override
	public final SensorData getData() {
		return (SpeedData) data;
	}

	protected SpeedEvent() {
		super(null, null);
	}

	public SpeedEvent(final Sensor.SourceType sourceType, final SpeedData data) {
		super(sourceType, Sensor.SourceCategory.SPEED, data, Integer.valueOf(3), false);
	}
}
