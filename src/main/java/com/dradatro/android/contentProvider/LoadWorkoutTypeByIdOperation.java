/*
 * Resolves a server session id to the local _ID of its session row and publishes it as an Integer,
 * or null when nothing usable is found. The query asks only for the _ID column and skips rows
 * whose deletedAt is zero or more.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class LoadWorkoutTypeByIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Integer>
{

	final ContentProviderDataManager dataManager;
	final long serverSessionId;

	@Override
	public void execute()
	{
        // 获取服务器Id 所对应的运动唯一Id
		Cursor cursor = dataManager.context.getContentResolver().query(DradatroContentProvider.SESSION_URI, new String[] {
        "_ID"
    }, (new StringBuilder()).append("serverSessionId=").append(serverSessionId).append(" AND ").append("deletedAt").append(" < 0").toString(), null, null);

		// For serverSessionId 900 the selection reads serverSessionId=900 AND deletedAt < 0; when
		// several rows match, only the first is used.
		if (cursor != null && cursor.moveToNext())
		{
			try
			{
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

	LoadWorkoutTypeByIdOperation(ContentProviderDataManager manager, long serverSessionId)
	{
		manager.super();
		this.dataManager = manager;
		this.serverSessionId = serverSessionId;
	}
}
