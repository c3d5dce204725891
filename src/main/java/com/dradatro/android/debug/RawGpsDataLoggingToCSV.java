package com.dradatro.android.debug;

import android.content.Context;

import com.dradatro.android.common.util.FileUtil;

import java.io.File;

/**
 * 
 * Debug logging of raw GPS data to CSV files.
 * 
 * 
 */
public class RawGpsDataLoggingToCSV extends DataLogging 
{

	/**
	 * Lazily created singleton with no synchronization, so concurrent first calls may create two
	 * instances.
	 */
	private static RawGpsDataLoggingToCSV instance;
	private int fileIndex = 1;
	/**
	 * -1 marks "no previous sample" for the timestamp, altitude and speed.
	 */
	private long lastGpsTimestamp = -1;
	private float previousAltitude = -1;
	private float previousSpeed = -1;
	
	/**
	 * Column names for the CSV file.
	 */
	private static final String[] columnNames = {"location_id", "system_timestamp", 
											   "gps_timestamp", "course", "course_sensor", 
											   "longitude", "latitude", "altitude", 
											   "horizontal_accuracy", "speed", "elevation_gain", 
											   "elevation loss", "location_provider", "activity_duration", 
											   "activity_distance", "has_speed", "stSpeed"};

	
	
	private RawGpsDataLoggingToCSV(Context ctx)
	{
		// Files go into a raw_data_rt3 folder under the app folder with the rawGps_ prefix.
		this(FileUtil.getAppFolderPath() + File.separator + "raw_data_rt3", "rawGps_", ctx);
	}
	
	private RawGpsDataLoggingToCSV(String filePath, String filePrefix, Context ctx) 
	{
	}

	/**
	 * Returns the singleton instance of this class, creates one if necessary.
	 */
	public static RawGpsDataLoggingToCSV getInstance(final Context ctx)
	{
		// After isEnabled clears the instance, the next call creates a new one.
		if (instance == null) {
			instance = new RawGpsDataLoggingToCSV(ctx);
		}
		return instance;
	}

	
	/**
	 * Checks if logging to a CSV file for debug purposes is enabled and, if not,
	 * resets the logging state and drops the singleton instance.
	 * 
	 * @return true if logging is enabled, otherwise false
	 */
	@Override
	public final boolean isEnabled() 
	{
		// Calling this has side effects: a disabled check resets the file index and previous
		// values and drops the singleton, so callers holding the old instance keep using a
		// detached object.
		boolean enabled = true;
		if (!super.isEnabled()) {
			fileIndex = 1;
			instance = null;
			previousAltitude = -1;
			previousSpeed = -1;
			lastGpsTimestamp = -1;
			enabled = false;
		}
		return enabled;
	}
	/**
	 * Ends the current log at the end of a session: the next samples go to the next file and
	 * start with no previous timestamp, altitude or speed.
	 */
	public final void close()
	{
		fileIndex++;
		previousAltitude = -1;
		previousSpeed = -1;
		lastGpsTimestamp = -1;
	}
}
