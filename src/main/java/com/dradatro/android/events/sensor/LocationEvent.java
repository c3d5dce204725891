/*
 * Sensor event for location data under the LOCATION category with priority 3; it extends the raw
 * SensorEvent type, so its getters cast the stored data back to LocationData.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.data.LocationData;
import com.dradatro.android.data.SensorData;
import com.dradatro.android.sensor.Sensor;

public class LocationEvent extends SensorEvent {

	@Override
	public final SensorData getData() {
		return (LocationData) data;
	}

	private LocationEvent(final Sensor.SourceType sourceType, final LocationData data, final byte ignored) {
		super(sourceType, Sensor.SourceCategory.LOCATION, data, Integer.valueOf(3), false);
	}

	public LocationEvent(final Sensor.SourceType sourceType, final LocationData data) {
		this(sourceType, data, (byte) 0);
	}

	public final LocationData getLocationData() {
		return (LocationData) data;
	}

	@Override
    public boolean equals(final Object other) {
		boolean equal = false;
		// Only the location data decides equality; source type, priority and flags play no part.
		if (other != null && other instanceof LocationEvent) {
			final LocationEvent event = (LocationEvent) other;
			// Compares through LocationData.equals, so an event whose own data is null throws
			// here, while null data on the other event just yields false.
			equal = getLocationData().equals(event.getLocationData());
		}
		return equal;
	}

}
