/*
 * Reads the distance and runtime of one session by id and returns them as an Object array, or null
 * if the id has no row. The id is passed as a bound selection argument rather than joined into the
 * selection text.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;

class LoadSessionDistanceAndRuntime extends BaseContentProviderManager.ContentProviderManagerOperation<Object[]>
{
	final ContentProviderDataManager manager;
	final int sessionId;
	
	LoadSessionDistanceAndRuntime(ContentProviderDataManager manager, final int sessionId)
	{
		manager.super();
		this.manager = manager;
		this.sessionId = sessionId;
	}
	
	@Override
	public void execute()
	{
		Object[] result = null;
		
		Cursor c = null;
		try
		{
			c = this.manager.context.getContentResolver().query(DradatroContentProvider.sessionsUri, new String[] { "distance", "runtime" }, "_ID =?", new String[] { String.valueOf(sessionId) }, null);
			if (c != null && c.moveToFirst())
			{
				double distance = c.getDouble(c.getColumnIndex("distance"));
				long runtime = c.getLong(c.getColumnIndex("runtime"));
				// Autoboxing stores the primitives as Double and Long, so callers must cast
				// element 0 to Double and element 1 to Long.
				result = new Object[] { distance, runtime };
			}
		}
		finally
		{
			CursorHelper.closeCursor(c);
		}
		
		setResult(result);
	}
}
