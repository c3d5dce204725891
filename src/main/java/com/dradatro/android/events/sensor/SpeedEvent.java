/*
 * Sensor event whose getData casts the stored data to SpeedData; its only constructor is
 * protected.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.data.SensorData;
import com.dradatro.android.data.SpeedData;

public class SpeedEvent extends SensorEvent {

	@Override
	public final SensorData getData() {
		return (SpeedData) data;
	}

	protected SpeedEvent() {
		super(null, null);
	}
}
