/*
 * Sensor event that wraps one raw heart rate sample under the HEART_RATE category; the public
 * constructor fixes the priority at 3 and passes false as SensorEvent's last flag.
 */
package com.dradatro.android.events.heartrate;

import com.dradatro.android.events.sensor.SensorEvent;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.heartrate.data.RawHeartRateData;

public class HeartRateSampleEvent extends SensorEvent<RawHeartRateData> {

	private HeartRateSampleEvent(final Sensor.SourceType sourceType, final RawHeartRateData data, final Integer priority) {
		super(sourceType, Sensor.SourceCategory.HEART_RATE, data, priority, false);
	}

	public HeartRateSampleEvent(final Sensor.SourceType sourceType, final RawHeartRateData data) {
		this(sourceType, data, Integer.valueOf(3));
	}

	@Override
	public String toString() {
		// Reads the heart rate straight from the data, so an event built with null data throws
		// here.
		return "sourceType: " + getSourceType() + ", heartRate: " + getData().getHeartRate();
	}

}
