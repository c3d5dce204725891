/*
 * Copies one WeatherData reading into the weather columns of a session row: temperature, condition
 * id, wind direction, wind speed and relative humidity, matched by _ID.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.WeatherData;

class UpdateWeatherDataOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	final ContentProviderDataManager dataManager;
	final int sessionId;
	final WeatherData weather;

	@Override
	public void execute()
	{
		// A sessionId of 0 or below writes nothing; e.g. 0 or -1 returns at once.
		if (sessionId <= 0)
		{
			return;
		} else
		{
			ContentValues values = new ContentValues();
			values.put("temperature", weather.getDegreeCelsius());
			values.put("weatherId", Integer.valueOf(weather.getCondition()));
			values.put("windDirection", Integer.valueOf(weather.getWindDirectionDeg()));
			values.put("windSpeed", weather.getWindSpeed());
			// Humidity is unboxed and stored as an int; a null value throws here, before any
			// update is sent.
			values.put("humidity", Integer.valueOf(weather.getRelativeHumidity().intValue()));
			dataManager.context.getContentResolver().update(DradatroContentProvider.SESSION_URI, values, (new StringBuilder()).append("_ID=").append(sessionId).toString(), null);
			return;
		}
	}

	UpdateWeatherDataOperation(ContentProviderDataManager manager, int sessionId, WeatherData weather)
	{
		manager.super();
		this.dataManager = manager;
		this.sessionId = sessionId;
		this.weather = weather;
	}
}
