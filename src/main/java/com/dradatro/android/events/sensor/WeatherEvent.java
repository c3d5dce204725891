/*
 * Sensor event for weather data under the WEATHER category with priority 3; it extends the raw
 * SensorEvent type, so both getters cast the stored data back to WeatherData.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.data.SensorData;
import com.dradatro.android.data.WeatherData;
import com.dradatro.android.sensor.Sensor;

public class WeatherEvent extends SensorEvent {
	@Override
	public final SensorData getData() {
		// The raw type lets setSensorData store any SensorData, and any type other than
		// WeatherData makes this cast throw ClassCastException.
		return (WeatherData) data;
	}

	private WeatherEvent(final Sensor.SourceType sourceType, final WeatherData data, final byte ignored) {
		super(sourceType, Sensor.SourceCategory.WEATHER, data, Integer.valueOf(3), false);
	}

	public WeatherEvent(final Sensor.SourceType sourceType, final WeatherData data) {
		// The byte value is ignored and only selects the private constructor.
		this(sourceType, data, (byte) 0);
	}

	public final WeatherData getWeatherData() {
		return (WeatherData) data;
	}

}
