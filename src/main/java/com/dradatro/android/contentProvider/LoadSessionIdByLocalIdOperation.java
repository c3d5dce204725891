/*
 * Looks up the serverSessionId column of the session row whose _ID equals the given local id and
 * publishes it as a Long. The result is null when the cursor is null, has no row, or its row
 * cannot be read.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class LoadSessionIdByLocalIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Long>
{

	final ContentProviderDataManager dataManager;
	final int sessionId;

	@Override
	public void execute()
	{
		// For sessionId 42 the selection is _ID=42; only the first matching row is read.
		Cursor cursor = dataManager.context.getContentResolver().query(DradatroContentProvider.SESSION_URI, null, (new StringBuilder()).append("_ID=").append(sessionId).toString(), null, null);
		if (cursor != null && cursor.moveToNext())
		{
			try
			{
				setResult(cursor.getLong(cursor.getColumnIndexOrThrow("serverSessionId")));
				return;
			}
			catch (Exception exception)
			{
				// unreadable row: fall through to an empty result
			}
			finally
			{
				ContentProviderDataManager.closeCursor(cursor);
			}
		} else if (cursor != null)
		{
			ContentProviderDataManager.closeCursor(cursor);
		}
		setResult(null);
	}

	LoadSessionIdByLocalIdOperation(ContentProviderDataManager manager, int sessionId)
	{
		manager.super();
		this.dataManager = manager;
		this.sessionId = sessionId;
	}
}
