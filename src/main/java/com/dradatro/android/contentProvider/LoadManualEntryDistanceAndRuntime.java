/*
 * Fetches the distance and runtime of the user's latest manual-entry session for one sport type.
 * The session is chosen by the greatest endTime among non-deleted rows. The result is a
 * two-element array, or null when no such session exists.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.data.WorkoutType;

class LoadManualEntryDistanceAndRuntime extends BaseContentProviderManager.ContentProviderManagerOperation<int[]>
{
	final ContentProviderDataManager manager;
	final long userId;
	final int sportType;
	
	LoadManualEntryDistanceAndRuntime(ContentProviderDataManager manager, final long userId, final int sportType)
	{
		manager.super();
		this.manager = manager;
		this.userId = userId;
		this.sportType = sportType;
	}
	
	@Override
	public void execute()
	{
		int[] result = null;

		Cursor c = null;
		try
		{
			final String SELECT = "userId=" + userId + " AND workoutType=" + WorkoutType.Type.ManualEntry.getCode() + " AND sportType=" + sportType + " AND deletedAt<0";
			final String ORDER_BY = "endTime DESC LIMIT 1";
			
			c = this.manager.context.getContentResolver().query(DradatroContentProvider.sessionsUri, new String[] { "distance", "runtime" }, SELECT, null, ORDER_BY);
			if ((c != null) && c.moveToFirst())
			{
				// Index 0 holds distance and index 1 holds runtime, both read with getInt; callers
				// read them by that position.
				result = new int[]
						{
							c.getInt(c.getColumnIndex("distance")), 
							c.getInt(c.getColumnIndex("runtime")) 
						};
			}
		}
		finally
		{
			CursorHelper.closeCursor(c);
		}

		setResult(result);
	}
}
