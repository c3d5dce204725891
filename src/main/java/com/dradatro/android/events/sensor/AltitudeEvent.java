/*
 * Sensor event for altitude readings under the ALTITUDE category with priority 3; it extends the
 * raw SensorEvent type, so both getters cast the stored data back to AltitudeData.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.SensorData;
import com.dradatro.android.sensor.Sensor;

public class AltitudeEvent extends SensorEvent {

	@Override
	public final SensorData getData() {
		return (AltitudeData) data;
	}

	public AltitudeEvent(final Sensor.SourceType sourceType, final AltitudeData data) {
		// The byte value is ignored and only selects the private constructor.
		this(sourceType, data, (byte) 0);
	}

	private AltitudeEvent(final Sensor.SourceType sourceType, final AltitudeData data, final byte ignored) {
		super(sourceType, Sensor.SourceCategory.ALTITUDE, data, Integer.valueOf(3), false);
	}

	public final AltitudeData getAltitudeData() {
		return (AltitudeData) data;
	}

}
