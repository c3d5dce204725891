/*
 * Loads the cadence zone statistics stored for one session, handing the row parsing to the shared
 * cursor helper.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.CadenceZoneStatistics;

class LoadCadenceZoneStatistics extends BaseContentProviderManager.ContentProviderManagerOperation<CadenceZoneStatistics>
{
	final ContentProviderDataManager manager;
	final long sessionId;
	
	LoadCadenceZoneStatistics(ContentProviderDataManager manager, final long sessionId)
	{
		manager.super();
		this.manager = manager;
		
		this.sessionId = sessionId;
	}
	
	@Override
	public void execute()
	{
		// Non-positive ids are treated as no session: the provider is not queried and the result
		// is null.
		if (sessionId <= 0)
		{
			setResult(null);
			return;
		}
		
		Cursor cursor = this.manager.context.getContentResolver().query(DradatroContentProvider.sessionCadenceZonesUri, null, "sessionId=" + sessionId, null, null);
		try
		{
			setResult(ContentValuesAndCursorHelper.readCadenceZoneStatistics(cursor));
		}
		finally
		{
			// Closed in finally, so the cursor is released even if parsing throws.
			ContentProviderDataManager.closeCursor(cursor);
		}
	}
}
