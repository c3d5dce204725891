/*
 * Keeps the last weather reading, together with the position and time it was taken, in
 * SettingObservable values, each stored under its own setting key. isCacheValid accepts the cached
 * reading only when it is both recent enough and close enough to a given location. updateCache
 * writes every value at once, while updateTimestamp refreshes only the time. Default values stand
 * for "never written".
 */
package com.dradatro.android.common.viewmodel;

import android.location.Location;

import com.dradatro.android.common.util.CommonConstants.Direction;
import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.logging.Logger;
import com.dradatro.android.viewmodel.DradatroViewModel;

public class WeatherCache {

	private final SettingObservable<Double> longitude;
	private final SettingObservable<Double> latitude;

	private final SettingObservable<Integer> condition;

	private final SettingObservable<Float> temperature;

	private final SettingObservable<Long> timestamp;

	private static final String KEY_LONGITUDE = "weather_lon";
	private static final String KEY_LATITUDE = "weather_lat";
	private static final String KEY_CONDITION = "weather_condition";
	private static final String KEY_TEMPERATURE = "weather_temperature";
	private static final String KEY_TIMESTAMP = "weather_timestamp";
	private static final String KEY_WIND_SPEED = "weather_wind_speed";
	private static final String KEY_WIND_DIRECTION = "weather_wind_direciton";
	private static final String KEY_RELATIVE_HUMIDITY = "weather_relative_humitidy";

	private final SettingObservable<Float> windSpeed;
	private final SettingObservable<String> windDirection;
	private final SettingObservable<Float> relativeHumidity;

	/**
	 * This is the largest distance allowed between the cached and current positions.
	 * Location.distanceTo measures in meters, so it equals 25 km.
	 */
	private static final int MAX_DIFFERENCE = 25000;

	private static final String TAG = WeatherCache.class.getSimpleName();

	public WeatherCache() {
		longitude = new SettingObservable<Double>(Double.class, KEY_LONGITUDE, 0d, SettingObservable.mapperDouble);
		latitude = new SettingObservable<Double>(Double.class, KEY_LATITUDE, 0d, SettingObservable.mapperDouble);
		condition = new SettingObservable<Integer>(Integer.class, KEY_CONDITION, -1);
		temperature = new SettingObservable<Float>(Float.class, KEY_TEMPERATURE, -300f);
		// With the default of -1, the computed age is roughly the current time in milliseconds, so
		// a cache that was never written fails the time check.
		timestamp = new SettingObservable<Long>(Long.class, KEY_TIMESTAMP, -1l);
		windSpeed = new SettingObservable<Float>(Float.class, KEY_WIND_SPEED, -1f);
		windDirection = new SettingObservable<String>(String.class, KEY_WIND_DIRECTION, Direction.North.name());
		relativeHumidity = new SettingObservable<Float>(Float.class, KEY_RELATIVE_HUMIDITY, -1f);
	}

	public boolean isCacheValid(Location location) {
		boolean isValid = false;

		if (location != null) {
			long now = System.currentTimeMillis();

			// The provider name is only a label; distanceTo uses just the coordinates.
			Location locationCache = new Location("tmp");
			locationCache.setLongitude(longitude.get());
			locationCache.setLatitude(latitude.get());

			// Both values are epoch milliseconds, so the difference is the age of the reading in
			// ms.
			long timeDifference = now - timestamp.get();

			float distance = locationCache.distanceTo(location);

			// The timeout is multiplied by 1000, so it is taken in seconds. Example: with a
			// timeout of 1800, the limit is 1,800,000 ms; a reading 20 minutes old and 10 km away
			// is valid, while one 40 minutes old or 30 km away is not.
			if (timeDifference <= (DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().weatherTimeOut.get() * 1000) && !(distance > MAX_DIFFERENCE)) {
				isValid = true;
			}

			Logger.debug(TAG, "check cache, valid: " + isValid);
		}

		return isValid;
	}

	/**
	 * Returns -300 if no reading was ever stored, so callers must treat that value as "no data".
	 */
	public float getTemerature() {
		return temperature.get();
	}

	public int getCondition() {
		return condition.get();
	}

	public double getLatitude() {
		return latitude.get();
	}

	public double getLongitude() {
		return longitude.get();
	}

	public float getWindSpeed() {
		return windSpeed.get();
	}

	/**
	 * The direction is stored as its enum name. An unknown or renamed constant makes valueOf
	 * throw, and the method falls back to North.
	 */
	public Direction getWindDirection() {
		Direction direction = Direction.North;

		try {
			direction = Direction.valueOf(windDirection.get());
		} catch (Exception e) {
			direction = Direction.North;
		}

		return direction;
	}

	public float getRelativeHumidity() {
		return relativeHumidity.get();
	}

	/**
	 * Latitude comes before longitude here. windDirection must be non-null because name() is
	 * called on it.
	 */
	public void updateCache(double latitude, double longitude, int condition, float temp, float windSpeed, Direction windDirection, long timestamp,
			float relativeHumidity) {
		Logger.debug(TAG, "update cache");
		this.latitude.set(latitude);
		this.longitude.set(longitude);
		this.condition.set(condition);
		this.temperature.set(temp);
		this.windSpeed.set(windSpeed);
		this.windDirection.set(windDirection.name());
		this.timestamp.set(timestamp);
		this.relativeHumidity.set(relativeHumidity);
	}

	/**
	 * Only the time moves, which extends validity without changing the stored position or
	 * readings.
	 */
	public void updateTimestamp(long weatherUpdateTimestamp) {
		this.timestamp.set(weatherUpdateTimestamp);
	}
}
