/*
 * Stores a server session detail response locally. It upserts the session row keyed by
 * serverSessionId, resolves that row's local id, then rewrites its heart-rate zone statistics,
 * sensor info rows and gradient zones. All steps run between dataManager.begin and commit; any
 * exception is logged and followed by rollback.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import at.dradatro.server.comm.resources.data.sportsession.part.SensorInfo;
import at.dradatro.server.comm.resources.data.sportsession.RunSessionDetailResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetails;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.sensor.Sensor;

import java.util.HashMap;

class SaveSessionDetailResponseOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	final ContentProviderDataManager dataManager;
	final RunSessionDetailResponse response;

	@Override
	public void execute()
	{
		// A null response, or one without run session details, is ignored and nothing is written.
		if (response == null || response.getRunSessions() == null)
		{
			return;
		}
		RunSessionDetails runSessionDetails = response.getRunSessions();
		ContentValues values = ContentValuesAndCursorHelper.createRunSessionValues(runSessionDetails, false, dataManager.context);
		// tracesLoaded is set to 1 on both the update and the insert path, since one values object
		// serves both.
		values.put("tracesLoaded", Integer.valueOf(1));
		try
		{
			dataManager.begin();
			int updatedRows = dataManager.context.getContentResolver().update(DradatroContentProvider.SESSION_URI, values, (new StringBuilder()).append("serverSessionId=").append(runSessionDetails.getId()).toString(), null);
			boolean isNewSession;
			// Zero updated rows means no stored row has this serverSessionId, so the same values
			// are inserted; e.g. updatedRows 0 gives isNewSession true and isExistingSession
			// false.
			if (updatedRows < 1)
			{
				isNewSession = true;
			} else
			{
				isNewSession = false;
			}
			if (isNewSession)
			{
				dataManager.context.getContentResolver().insert(DradatroContentProvider.SESSION_URI, values);
			}
			// The local id is looked up after the insert so a newly inserted row is found too; if
			// it comes back null, the intValue calls below throw and the catch rolls back.
			Integer internalSessionId = dataManager.getSportTypeById(runSessionDetails.getId().longValue());
			HeartRateZoneStatistics heartRateZoneStatistics = new HeartRateZoneStatistics();
			HashMap<Sensor.SourceCategory, SensorInfo> sensorInfoMap = new HashMap<Sensor.SourceCategory, SensorInfo>();
			dataManager.fillHeartRateZones(heartRateZoneStatistics, sensorInfoMap, runSessionDetails);
			boolean isExistingSession;
			if (!isNewSession)
			{
				isExistingSession = true;
			} else
			{
				isExistingSession = false;
			}
			dataManager.saveHeartRateStatistics(heartRateZoneStatistics, internalSessionId, isExistingSession);
			// Old sensor info rows are deleted only for an existing session, before the fresh set
			// is inserted, so the session is left holding just the new set.
			if (!isNewSession)
			{
				dataManager.context.getContentResolver().delete(DradatroContentProvider.SENSOR_INFO_URI, (new StringBuilder()).append("internalSessionId=").append(internalSessionId).toString(), null);
			}
			ContentValues[] sensorInfoValues = ContentValuesAndCursorHelper.createSensorInfoValues(sensorInfoMap, internalSessionId.intValue());
			// A null array from the helper means nothing is bulk-inserted.
			if (sensorInfoValues != null)
			{
				dataManager.context.getContentResolver().bulkInsert(DradatroContentProvider.SENSOR_INFO_URI, sensorInfoValues);
			}
			GradientData gradientData = new GradientData();
			dataManager.fillGradientZones(gradientData, runSessionDetails);
			dataManager.saveGradientZonesForSession(gradientData, internalSessionId.intValue(), Boolean.valueOf(isExistingSession));
			dataManager.commit();
		}
		catch (Exception exception)
		{
			LegacyLogger.error("dradatro", "contentProviderManager::addSession, exception (do rollback)", exception);
			dataManager.rollback();
		}
	}

	SaveSessionDetailResponseOperation(ContentProviderDataManager manager, RunSessionDetailResponse response)
	{
		manager.super();
		this.dataManager = manager;
		this.response = response;
	}
}
