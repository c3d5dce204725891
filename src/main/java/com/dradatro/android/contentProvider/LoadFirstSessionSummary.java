/*
 * Loads the full row for one session id through the single-session URI, with no projection or
 * filter, and converts it with SessionSummary.fromCursor.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.data.bolt.SessionSummary;

class LoadFirstSessionSummary extends BaseContentProviderManager.ContentProviderManagerOperation<SessionSummary>
{
	final ContentProviderDataManager manager;
	final int sessionId;
	
	LoadFirstSessionSummary(ContentProviderDataManager manager, final int sessionId)
	{
		manager.super();
		this.manager = manager;
		
		this.sessionId = sessionId;
	}
	
	@Override
	public void execute()
	{
		Cursor cursor = null;
		try
		{
			cursor = this.manager.context.getContentResolver().query(DradatroContentProvider.sessionUri(sessionId), null, null, null, null);
			// When the cursor is null or empty, setResult is not called at all.
			if (cursor != null && cursor.moveToFirst())
			{
				SessionSummary result = SessionSummary.fromCursor(cursor);
				setResult(result);
			}
		}
		finally
		{
			CursorHelper.closeCursor(cursor);
		}
	}
}
