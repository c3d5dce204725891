/*
 * Writes the finished traces of one session into its session row. execute derives an availability
 * flag per trace list, encodes each non-empty list with SessionUtils together with its count and a
 * version of 1, adds first and last GPS coordinates and Google Fit identifiers where they apply,
 * and sends everything in one update selected by _ID. The elapsed time of that update is logged.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.util.SessionUtils;

import java.util.List;

class UpdateSessionAsyncOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	final ContentProviderDataManager dataManager;
	final List altitudeData;
	final List gpsData;
	final List heartRateData;
	final boolean isGoogleFit;
	final long sessionId;
	final List speedData;
	final WorkoutType.SubType subType;
	final WorkoutType.Type type;
	final String googleFitIdentifier;
	final String googleFitOrigin;

	@Override
	public void execute()
	{
		LoggerFacade.warning("ContentProviderDataMgr", "updateSession (traces)");
		boolean hasGpsData;
		boolean hasHeartRateData;
		boolean hasSpeedData;
		boolean hasAltitudeData;
		// A trace counts as available only when its list is non-null and non-empty; e.g. a null or
		// empty altitude list gives isElevationAvailable 0 and no elevation trace columns.
		if (gpsData != null && !gpsData.isEmpty())
		{
			hasGpsData = true;
		} else
		{
			hasGpsData = false;
		}
		if (heartRateData != null && !heartRateData.isEmpty())
		{
			hasHeartRateData = true;
		} else
		{
			hasHeartRateData = false;
		}
		if (speedData != null && !speedData.isEmpty())
		{
			hasSpeedData = true;
		} else
		{
			hasSpeedData = false;
		}
		if (altitudeData != null && !altitudeData.isEmpty())
		{
			hasAltitudeData = true;
		} else
		{
			hasAltitudeData = false;
		}
		ContentValues values = new ContentValues();
		// isComplete is set to 1 on every call, whatever traces are present.
		values.put("isComplete", Integer.valueOf(1));
		values.put("isGpsAvailable", Integer.valueOf(hasGpsData ? 1 : 0));
		values.put("isHrAvailable", Integer.valueOf(hasHeartRateData ? 1 : 0));
		values.put("isSpeedAvailable", Integer.valueOf(hasSpeedData ? 1 : 0));
		values.put("isElevationAvailable", Integer.valueOf(hasAltitudeData ? 1 : 0));
		values.put("isGoogleFitSession", Integer.valueOf(isGoogleFit ? 1 : 0));
		values.put("isGoogleFitSession", Integer.valueOf(isGoogleFit ? 1 : 0));
		// Columns of an absent trace are not put, so the update leaves their stored values
		// unchanged.
		if (hasGpsData)
		{
			values.put("gpsTrace", SessionUtils.encodeGpsTrace(gpsData));
			// The raw list elements are cast to SessionGpsData; for three GPS points the count is
			// 3, the first coordinates come from index 0 and the last from index 2, and a single
			// point supplies both.
			SessionGpsData firstGpsData = (SessionGpsData)gpsData.get(0);
			values.put("firstLongitude", Float.valueOf(firstGpsData.getLongitude()));
			values.put("firstLatitude", Float.valueOf(firstGpsData.getLatitude()));
			values.put("gpsTraceCount", Integer.valueOf(gpsData.size()));
			values.put("gpsTraceVersion", Integer.valueOf(1));
			SessionGpsData lastGpsData = (SessionGpsData) gpsData.get(gpsData.size() - 1);
			values.put("lastLongitude", Float.valueOf(lastGpsData.getLongitude()));
			values.put("lastLatitude", Float.valueOf(lastGpsData.getLatitude()));
		}
		if (hasHeartRateData)
		{
			values.put("hrTrace", SessionUtils.encodeHeartRateTrace(heartRateData));
			values.put("hrTraceCount", Integer.valueOf(heartRateData.size()));
			values.put("hrTraceVersion", Integer.valueOf(1));
		}
		if (hasSpeedData)
		{
			// Only the speed encoding depends on the workout type and sub-type, and it is passed
			// false as its last argument.
			values.put("speedTrace", SessionUtils.encodeSpeedTrace(speedData, type, subType, false));
			values.put("speedTraceCount", Integer.valueOf(speedData.size()));
			values.put("speedTraceVersion", Integer.valueOf(1));
		}
		if (hasAltitudeData)
		{
			values.put("elevationTrace", SessionUtils.encodeAltitudeTrace(altitudeData));
			values.put("elevationTraceCount", Integer.valueOf(altitudeData.size()));
			values.put("elevationTraceVersion", Integer.valueOf(1));
		}
		if (isGoogleFit)
		{
			// The identifier and origin are written only for Google Fit sessions, exactly as
			// passed in.
			values.put("googleFitIdentifier", googleFitIdentifier);
			values.put("googleFitOrigin", googleFitOrigin);
		}
		// The timer spans only the resolver update, not the encoding above.
		long startTime = System.currentTimeMillis();
		// For sessionId 15 the selection is _ID=15.
		dataManager.context.getContentResolver().update(DradatroContentProvider.SESSION_URI, values, (new StringBuilder()).append("_ID=").append(sessionId).toString(), null);
		LoggerFacade.info("ContentProviderDataMgr", (new StringBuilder()).append("update the whole session, (endsession), time: ").append(System.currentTimeMillis() - startTime).toString());
	}

	UpdateSessionAsyncOperation(ContentProviderDataManager manager, List gpsData, List heartRateData, List speedData, List altitudeData, boolean isGoogleFit, WorkoutType.Type type, WorkoutType.SubType subType, String googleFitIdentifier, String googleFitOrigin, long sessionId)
	{
		manager.super();
		this.dataManager = manager;
		this.gpsData = gpsData;
		this.heartRateData = heartRateData;
		this.speedData = speedData;
		this.altitudeData = altitudeData;
		this.isGoogleFit = isGoogleFit;
		this.type = type;
		this.subType = subType;
		this.googleFitIdentifier = googleFitIdentifier;
		this.googleFitOrigin = googleFitOrigin;
		this.sessionId = sessionId;
	}
}
