/*
 * Flags each given session as exported to Google Fit by updating its row one at a time, then
 * commits through the manager. Any exception along the way triggers the manager's rollback
 * instead.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.logging.Logger;

import java.util.List;

class MarkSessionsExportedToGoogleFit extends BaseContentProviderManager.ContentProviderManagerOperation<Boolean>
{
	final ContentProviderDataManager manager;
	final List<SessionSummary> sessions;
	
	MarkSessionsExportedToGoogleFit(ContentProviderDataManager manager, final List<SessionSummary> sessions)
	{
		manager.super();
		this.manager = manager;
		
		this.sessions = sessions;
	}
	
	@Override
	public void execute()
	{
		try
		{
			// One ContentValues instance is reused and cleared before each row, so only the export
			// flag is written.
			ContentValues cv = new ContentValues();
			for (SessionSummary session : sessions)
			{
				cv.clear();
				cv.put("isExportedToGoogleFit", 1);
				final String SELECT = "_ID='" + session.getSessionId() + "'";
				int e = this.manager.context.getContentResolver().update(DradatroContentProvider.sessionsUri, cv, SELECT, null);
				
				// The updated-row count is logged per session; a session with no matching row logs
				// 0 and the loop continues.
				Logger.debug("ContentProviderDataMgr", "Num of updated rows: " + e);
			}
			
			this.manager.commit();
		}
		catch (Exception e)
		{
			this.manager.rollback();
		}
	}
}
