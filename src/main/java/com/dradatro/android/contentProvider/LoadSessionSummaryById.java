/*
 * Loads one session through its single-session URI with the full projection and turns it into a
 * SessionSummary. The result is null if no row matches.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.data.bolt.SessionSummary;

class LoadSessionSummaryById extends BaseContentProviderManager.ContentProviderManagerOperation<SessionSummary>
{
	final ContentProviderDataManager manager;
	final int sessionId;
	
	LoadSessionSummaryById(ContentProviderDataManager manager, final int sessionId)
	{
		manager.super();
		this.manager = manager;
		
		this.sessionId = sessionId;
	}
	
	@Override
	public void execute()
	{
		Cursor cursor = null;
		SessionSummary result = null;
		try
		{
			// Because of the deletedAt < 0 filter, a row whose deletedAt is zero or more yields
			// null even though its id matches.
			cursor = this.manager.context.getContentResolver().query(DradatroContentProvider.sessionUri(sessionId), ProjectionContract.SessionProjections.fullProjection, "deletedAt < 0", null, null);
			if (cursor != null && cursor.moveToFirst())
			{
				result = SessionSummary.fromCursor(cursor);
			}
		}
		finally
		{
			CursorHelper.closeCursor(cursor);
		}
		// Called after the cursor is closed, with null when no row matched.
		setResult(result);
	}
}
