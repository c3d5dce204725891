/*
 * Finds the sport type of the user's most recently ended manual-entry session that has not been
 * deleted. It asks for only the sportType column, sorted by endTime descending and limited to one
 * row.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.data.WorkoutType;

class LoadManualEntrySportType extends BaseContentProviderManager.ContentProviderManagerOperation<Integer>
{
	final ContentProviderDataManager manager;
	final long userId;
	
	LoadManualEntrySportType(ContentProviderDataManager manager, final long userId)
	{
		manager.super();
		this.manager = manager;
		this.userId = userId;
	}
	
	@Override
	public void execute()
	{
		// The caller gets -1 when no matching session exists or the query returns no cursor.
		int result = -1;

		Cursor c = null;
		try
		{
			final String SELECT = "userId=" + userId + " AND workoutType=" + WorkoutType.Type.ManualEntry.getCode() + " AND deletedAt<0";
			final String ORDER_BY = "endTime DESC LIMIT 1";
			
			c = this.manager.context.getContentResolver().query(DradatroContentProvider.sessionsUri, new String[] { "sportType" }, SELECT, null, ORDER_BY);
			if ((c != null) && c.moveToFirst())
			{
				result = c.getInt(c.getColumnIndex("sportType"));
			}
		}
		finally
		{
			CursorHelper.closeCursor(c);
		}

		setResult(result);
	}
}
