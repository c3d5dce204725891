/*
 * Flushes the buffered live data of a session into its stored traces. execute processes pending
 * writes, reads the buffered GPS, heart-rate, altitude, bike and speed lists from the data
 * manager, writes them as the session's traces with the given type and sub-type, then clears all
 * tables.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;

import java.util.List;

class UpdateWorkoutTypeOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	final ContentProviderDataManager dataManager;
	final WorkoutType.SubType subType;
	final long sessionId;
	final WorkoutType.Type type;

	@Override
	public void execute()
	{
		// Only negative ids are skipped; an id of 0 still goes through the full write.
		if (sessionId < 0L)
		{
			return;
		}
		// Pending writes are processed before any buffer is read.
		dataManager.processPendingWrites();
		List<SessionGpsData> gpsData = dataManager.getBufferedGpsData();
		List<HeartRateDataNew> heartRateData = dataManager.getBufferedHeartRateData();
		List<AltitudeData> altitudeData = dataManager.getBufferedAltitudeData();
		List<BikeDataNew> bikeData = dataManager.getBufferedBikeData();
		List<SpeedData> speedData = dataManager.getBufferedSpeedData();
		dataManager.writeSessionTraces(sessionId, gpsData, heartRateData, speedData, altitudeData, bikeData, type, subType);
		// Clearing comes last, after writeSessionTraces has been handed the buffered lists.
		dataManager.clearAllTables();
	}

	UpdateWorkoutTypeOperation(ContentProviderDataManager manager, long sessionId, WorkoutType.Type type, WorkoutType.SubType subType)
	{
		manager.super();
		this.dataManager = manager;
		this.sessionId = sessionId;
		this.type = type;
		this.subType = subType;
	}
}
