/*
 * Applies one sync batch to the session data: it marks the summarised sessions invalid, inserts
 * details, updates from the sensor info map and deletes sessions, all between dataManager.begin
 * and commit, then queries the sync URI. The passed-in lists and map are cleared in place after
 * each step, so the caller's own collections are emptied too.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.logging.LegacyLogger;

import java.util.List;
import java.util.Map;

class SyncSessionsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	final ContentProviderDataManager dataManager;
	final boolean isUpdate;
	final List photos;
	final List sessionDetails;
	final Map sensorInfoMap;
	final List sessionSummaries;

	@Override
	public void execute()
	{
		try
		{
			dataManager.begin();
			dataManager.markSessionsInvalid(sessionSummaries);
			dataManager.insertSessionDetails(sessionDetails, isUpdate);
			sessionDetails.clear();
			dataManager.updateSessionDetails(sensorInfoMap, isUpdate);
			sensorInfoMap.clear();
			dataManager.deleteSessions(photos, false);
			photos.clear();
			dataManager.commit();
			// This query is issued only after a successful commit; on any exception the catch
			// rolls back and the query is skipped.
			dataManager.context.getContentResolver().query(DradatroContentProvider.SESSION_SYNC_URI, null, null, null, null);
		}
		catch (Exception exception)
		{
			LegacyLogger.error("ContentProviderDataMgr", "error while syncing!", exception);
			dataManager.rollback();
		}
	}

	SyncSessionsOperation(ContentProviderDataManager manager, List sessionSummaries, List sessionDetails, boolean isUpdate, Map sensorInfoMap, List photos)
	{
		manager.super();
		this.dataManager = manager;
		this.sessionSummaries = sessionSummaries;
		this.sessionDetails = sessionDetails;
		this.isUpdate = isUpdate;
		this.sensorInfoMap = sensorInfoMap;
		this.photos = photos;
	}
}
