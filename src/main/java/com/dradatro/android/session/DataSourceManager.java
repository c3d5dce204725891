/*
 * Keeps the latest speed reading and a running distance total, taking input only from the source
 * that matches the current mode: mode 1 takes cadence, mode 2 (the default) takes GPS speed.
 * Distance deltas pass the same source filter and add up, and each accepted speed reading records
 * the distance total at that moment.
 */
package com.dradatro.android.session;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.sensor.Sensor.SourceType;

public class DataSourceManager
{
	/**
	 * Any value other than 1 or 2 makes both setters ignore every source.
	 */
	protected int sourceMode = 2;
	private SpeedData speedData = new SpeedData();
	private float distance = 0.0f;
	
	public final void setSpeedData(SourceType sourceType, long duration, long timestamp, float speedValue)
	{
		// mode 1 takes cadence sensor values, mode 2 takes GPS speed values
		if((sourceType == SourceType.CADENCE && sourceMode == 1) || (sourceType == SourceType.SPEED_GPS && sourceMode == 2))
		{
			// Distance is the total built by addDistanceDelta so far, so deltas should be added
			// before the matching speed reading to be included in it.
			speedData = new SpeedData(timestamp, duration, speedValue, distance, sourceType);
			
			Log.debug("DataSourceManager", "setSpeedData, distance = " + distance);
			Log.debug("DataSourceManager", "setSpeedData, timestamp: " + timestamp);
		}
	}
	
	public final SpeedData getSpeedData()
	{
		return speedData;
	}

	public final void setSourceMode(int sourceMode)
	{
		this.sourceMode = sourceMode;
	}
	
	public final int getSourceMode()
	{
		return sourceMode;
	}

	public final void addDistanceDelta(SourceType sourceType, float distanceDelta)
	{
		if((sourceType == SourceType.CADENCE && sourceMode == 1) || (sourceType == SourceType.SPEED_GPS && sourceMode == 2))
		{
			// Nothing resets the total, and changing the mode keeps it, so distance from both
			// sources can end up in one sum.
			distance += distanceDelta;
			
			Log.debug("DataSourceManager", "setDistanceDelta, distanceDelta = " + distanceDelta);
			Log.debug("DataSourceManager", "setDistanceDelta, timestamp: " + System.currentTimeMillis());
		}		
	}
	
	public final float getDistance()
	{
		return distance;
	}
}
