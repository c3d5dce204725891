/*
 * Stores the latest weather reading, and the place and time it was taken, in separate
 * SettingObservable values, each with its own key and default. updateCache overwrites all of them
 * together, while updateTimestamp refreshes only the time. isCacheValid decides whether the stored
 * reading can be reused for a new location, comparing its age with the weatherTimeOut setting and
 * its distance with MAX_DIFFERENCE.
 */
package com.dradatro.android.viewmodel;

import android.location.Location;

import com.dradatro.android.common.util.CommonConstants;
import com.dradatro.android.common.util.CommonConstants.Direction;
import com.dradatro.android.common.util.ComputationUtil;
import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.common.util.debug.Log;

public class WeatherCache
{
	private static final String TAG = WeatherCache.class.getSimpleName();

	/**
	 * Upper bound on the value returned by ComputationUtil.getDistance between the cached and the
	 * queried location.
	 */
	private static final int MAX_DIFFERENCE = 25000;
	private static final String KEY_LONGITUDE = "weather_lon";
	private static final String KEY_LATITUDE = "weather_lat";
	private static final String KEY_CONDITION = "weather_condition";
	private static final String KEY_TEMPERATURE = "weather_temperature";
	private static final String KEY_TIMESTAMP = "weather_timestamp";
	private static final String KEY_WIND_SPEED = "weather_wind_speed";
	private static final String KEY_WIND_DIRECTION = "weather_wind_direciton";
	private static final String KEY_RELATIVE_HUMIDITY = "weather_relative_humitidy";

	/**
	 * The getters return these defaults until updateCache has run. The default timestamp of -1
	 * makes the age roughly the current time, so the cache fails the age check.
	 */
	private final SettingObservable<Double> longitude = new SettingObservable<Double>(Double.class, KEY_LONGITUDE, 0.0, SettingObservable.mapperDouble);
	private final SettingObservable<Double> latitude = new SettingObservable<Double>(Double.class, KEY_LATITUDE, 0.0, SettingObservable.mapperDouble);
	private final SettingObservable<Integer> condition = new SettingObservable<Integer>(Integer.class, KEY_CONDITION, -1);
	private final SettingObservable<Float> temperature = new SettingObservable<Float>(Float.class, KEY_TEMPERATURE, -300f);
	private final SettingObservable<Long> timestamp = new SettingObservable<Long>(Long.class, KEY_TIMESTAMP, -1l);

	private final SettingObservable<Float> windSpeed = new SettingObservable<Float>(Float.class, KEY_WIND_SPEED, -1f);
	private final SettingObservable<String> windDirection = new SettingObservable<String>(String.class, KEY_WIND_DIRECTION, CommonConstants.Direction.North.name());
	private final SettingObservable<Float> relativeHumidity = new SettingObservable<Float>(Float.class, KEY_RELATIVE_HUMIDITY, -1f);

	public boolean isCacheValid(Location location)
	{
		boolean valid = false;
		// A null location yields false without reading any stored value.
		if (location != null)
		{
			long currentTimestamp = System.currentTimeMillis();

			Location locationCache = new Location("tmp");
			locationCache.setLongitude(longitude.get());
			locationCache.setLatitude(latitude.get());
			long timeDiff = currentTimestamp - timestamp.get();
			float distance = ComputationUtil.getDistance(locationCache, location);
			// weatherTimeOut is multiplied by 1000 to compare with an age in milliseconds.
			// Example: a timeout of 600 allows an age up to 600000 ms, and a distance of 30000
			// fails even when the reading is fresh.
			valid = (timeDiff <= DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().weatherTimeOut.get() * 1000) && !(distance > WeatherCache.MAX_DIFFERENCE);

			Log.c(TAG, "check cache, valid: " + valid);
		}
		return valid;
	}

	public float getTemerature()
	{
		return temperature.get();
	}

	public int getCondition()
	{
		return condition.get();
	}

	public double getLatitude()
	{
		return latitude.get();
	}

	public double getLongitude()
	{
		return longitude.get();
	}

	public float getWindSpeed()
	{
		return windSpeed.get();
	}

	/**
	 * Falls back to North when the stored text does not name a Direction constant, so a bad stored
	 * value does not throw here.
	 */
	public Direction getWindDirection()
	{
		Direction direction;
		try
		{
			direction = Direction.valueOf(windDirection.get());
		}
		catch(Exception exc)
		{
			direction = Direction.North;
		}
		return direction;
	}

	public float getRelativeHumidity()
	{
		return relativeHumidity.get();
	}

	/**
	 * direction must be non-null because its name is what gets stored; every value, including the
	 * timestamp, is replaced in one call.
	 */
	public void updateCache(double latitude, double longitude, int condition, float temperature, float windSpeed, Direction direction, long currentTimestamp, float relativeHumidity)
	{
		Log.c(TAG, "update cache");
		this.latitude.set(latitude);
		this.longitude.set(longitude);
		this.condition.set(condition);
		this.temperature.set(temperature);
		this.windSpeed.set(windSpeed);
		this.windDirection.set(direction.name());
		this.timestamp.set(currentTimestamp);
		this.relativeHumidity.set(relativeHumidity);
	}

	/**
	 * Only the time changes, so the stored reading passes the age check again without new weather
	 * data.
	 */
	public void updateTimestamp(long currentTimestamp)
	{
		timestamp.set(currentTimestamp);
	}
}
