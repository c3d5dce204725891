/*
 * Finds the local _ID of the session row whose serverSessionId equals the given value and
 * publishes it as an Integer. The result is null when the query returns no cursor, no row, or a
 * row whose _ID column cannot be read.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class LoadSportTypeByIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Integer>
{

	final ContentProviderDataManager dataManager;
	final long serverSessionId;

	@Override
	public void execute()
	{
		Cursor cursor = dataManager.context.getContentResolver().query(DradatroContentProvider.SESSION_URI, null, (new StringBuilder()).append("serverSessionId=").append(serverSessionId).toString(), null, null);
		if (cursor != null && cursor.moveToNext())
		{
			try
			{
				// The return inside try still runs finally, so the cursor is closed after the
				// result is set.
				setResult(cursor.getInt(cursor.getColumnIndexOrThrow("_ID")));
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

	LoadSportTypeByIdOperation(ContentProviderDataManager manager, long serverSessionId)
	{
		manager.super();
		this.dataManager = manager;
		this.serverSessionId = serverSessionId;
	}
}
