/*
 * Stores a session's cadence zone statistics as an upsert: it updates the row for the session id
 * and inserts a new one when no row was updated. Statistics that are null, have an overall
 * duration below one or report invalid values are not written at all.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.CadenceZoneStatistics;

class SaveCadenceZoneStatistics extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{
	final ContentProviderDataManager manager;
	final CadenceZoneStatistics statistics;
	final int sessionId;
	
	SaveCadenceZoneStatistics(ContentProviderDataManager manager, final CadenceZoneStatistics statistics, final int sessionId)
	{
		manager.super();
		this.manager = manager;
		this.statistics = statistics;
		this.sessionId = sessionId;
	}
	
	@Override
	public void execute()
	{
		if (statistics != null && statistics.getOverallDuration() >= 1 && statistics.hasValidValues())
		{
			ContentValues values = ContentValuesAndCursorHelper.createCadenceZoneValues(statistics, sessionId);
			
			int updates = this.manager.context.getContentResolver().update(DradatroContentProvider.sessionCadenceZonesUri, values, "sessionId=" + sessionId, null);
			// A count of zero means no row matched the session id, so the same values are inserted
			// instead.
			if (updates < 1)
			{
				this.manager.context.getContentResolver().insert(DradatroContentProvider.sessionCadenceZonesUri, values);
			}
		}
	}
}
