/*
 * Lists summaries of a user's sessions that started after a given time. Each one must be online,
 * complete, valid, carry a server id, not be deleted, and be neither imported from nor exported to
 * Google Fit. Rows use the summary projection and are converted in one pass by
 * SessionSummary.listFromCursor.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.bolt.SessionSummary;

import java.util.LinkedList;
import java.util.List;

class ListOnlineSessionSummaries extends BaseContentProviderManager.ContentProviderManagerOperation<List<SessionSummary>>
{
	final ContentProviderDataManager manager;
	final Long userId;
	final long startTime;
	
	ListOnlineSessionSummaries(ContentProviderDataManager manager, final Long userId, final long startTime)
	{
		manager.super();
		this.manager = manager;
		
		this.userId = userId;
		this.startTime = startTime;
	}
	
	@Override
	public void execute()
	{
		// Returned unchanged, and empty, if the query yields no cursor.
		List<SessionSummary> result = new LinkedList<SessionSummary>();
		
		// startTime is exclusive: a session starting exactly at it is left out.
		final String SELECT = "userId=" + String.valueOf(userId) + " AND isOnline > 0 AND isInvalid = 0 AND isComplete=1 AND serverSessionId > 0 AND deletedAt < 0 AND isGoogleFitSession < 1 AND isExportedToGoogleFit < 1 AND startTime > " + startTime;
		
		Cursor c = this.manager.context.getContentResolver().query(DradatroContentProvider.sessionsUri, ProjectionContract.SessionProjections.summaryProjection, SELECT, null, null);
		if (c != null)
		{
			try
			{
				result = SessionSummary.listFromCursor(c);
			}
			finally
			{
				ContentProviderDataManager.closeCursor(c);
			}
		}
		
		setResult(result);
	}
}
