package com.dradatro.android.util.datalogging;

import android.content.Context;
import android.location.Location;

import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.LocationUtil;
import com.dradatro.android.util.SessionUtils;

import java.io.File;
import java.util.Locale;

public class GpsDataLogger extends DataLogger
{
	/**
	 * Header order must match the field order in logLocationRow. The last column, "stSpeed", holds
	 * sessionElevation, and the computed speed has no header of its own.
	 */
	private static final String[] columnNames = new String[]{"location_id", "system_timestamp", "gps_timestamp", "course", "course_sensor", "longitude", "latitude", "altitude", "horizontal_accuracy", "speed", "elevation_gain", "elevation loss", "location_provider", "activity_duration", "activity_distance", "has_speed", "stSpeed"};
	private static GpsDataLogger instance;
	private Location lastLocation;
	private long sessionRunTime = -1;
	private float sessionDistance = -1;
	private int pointIndex = 1;
	private float sessionElevation = -1;

	public GpsDataLogger(Context context, String prefix)
	{
		super(FileUtil.getLogsDirPath(context) + File.separator + prefix, ".csv");
	}

	/**
	 * The double-checked lazy init runs without a volatile field. close() clears the instance, so
	 * the next call opens a new file with a new timestamp.
	 */
	public static GpsDataLogger getInstance(Context ctx)
	{
		//Init instance if necessary
		if (instance == null)
		{
			synchronized (GpsDataLogger.class)
			{
				if (instance == null)
				{
					instance = new GpsDataLogger(ctx, "rawGps_");
				}
			}
		}
		return instance;
	}

	/**
	 * Write a real GPS location to the log. All data which is not set by location in kept empty or default.
	 *
	 * @param location Real location
	 */
	public void logLocation(Location location, long now)
	{
		// -1 marks elevation gain and loss as unknown for raw fixes; the device bearing doubles as
		// the sensor course.
		logLocationRow(location, now, -1, -1, location.getBearing());
	}

	/**
	 * Logs a session location.
	 *
	 * @param location Session location
	 */
	public void logSessionLocation(SessionGpsData location, long timestamp)
	{
		Location geoPoint = SessionUtils.toLocation(location);
		sessionRunTime = location.getRunTime();
		sessionDistance = location.getDistance();

		// A -1 sensor course marks it as unknown; the run time and distance stored here carry over
		// into later raw rows.
		logLocationRow(geoPoint, timestamp, location.getElevationGain(), location.getElevationLoss(), -1);
	}

	/**
	 * Method adding a location item to the location log. Nothing is written if the logger is disabled or the location is null.
	 *
	 * @param location The location to write.
	 * @param now      Time of the location measurement - typically the time the location came in, not the location object time!
	 * @param elevationGain Elevation gain written to the row
	 * @param elevationLoss Elevation loss written to the row
	 * @param courseSensor  Course from the sensor written to the row
	 */
	public void logLocationRow(Location location, long now, float elevationGain, float elevationLoss, float courseSensor)
	{

		// check that we got a location - we compute e.g. the speed so we cannot work without
		// a location
		if (!isEnabled() || location == null)
		{
			return;
		}

		String dataSet = pointIndex + "," // location_id
				+ String.format(Locale.US, "%.3f", now / 1000.0) + "," // system_timestamp
				+ String.format(Locale.US, "%.3f", location.getTime() / 1000.0) + "," // gps_timestamp
				+ location.getBearing() + "," // course
				+ courseSensor + "," // course_sensor
				+ location.getLongitude() + "," // longitude
				+ location.getLatitude() + "," // latitude
				+ location.getAltitude() + "," // altitude
				+ location.getAccuracy() + "," // horizontal_accuracy
				+ location.getSpeed() + "," // speed
				+ elevationGain + "," // elevation_gain
				+ elevationLoss + "," // elevation loss
				+ location.getProvider() + "," // location_provider
				+ (sessionRunTime > 0 ? sessionRunTime / 1000.0f : -1.0f) + "," // activity_duration
				+ sessionDistance + "," // activity_distance
				+ location.hasSpeed() + "," // has_speed
				+ (lastLocation != null ? (LocationUtil.getDistance(lastLocation, location) * 1000.0f) / (Math.abs(lastLocation.getTime() - location.getTime())) : 0.0f) + ","
				// = dist / delta time
				+ sessionElevation + "\n"; // session elevation

		write(dataSet);

		// lastLocation and the index advance even when the write fails.
		lastLocation = location;
		pointIndex++;
	}

	@Override
	public boolean close()
	{
		// The state resets only on success, so a failed close keeps the singleton and its
		// counters.
		boolean succ = super.close();
		if (succ)
		{
			pointIndex = 1;
			instance = null;

			sessionDistance = -1;
			sessionElevation = -1;
			sessionRunTime = -1;
		}
		return succ;
	}

	@Override
	protected String createHeader()
	{
		final StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < columnNames.length; i++)
		{
			if (i != 0)
			{
				buffer.append(",");
			}
			buffer.append(columnNames[i]);
		}

		buffer.append("\n");

		return buffer.toString();
	}

	public void setSessionValues(float sessionDistance, float sessionElevation)
	{
		this.sessionDistance = sessionDistance;
		this.sessionElevation = sessionElevation;
	}

	@Override
	protected boolean isEnabled()
	{
		return SettingsManager.getDataHolder().isGpsDataToFileEnabled();
	}
}
