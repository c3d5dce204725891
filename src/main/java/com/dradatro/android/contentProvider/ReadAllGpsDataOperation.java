/*
 * Queries every row of the GPS-data table, converts the cursor into a SessionGpsData list with
 * ContentValuesAndCursorHelper and sets that list as the result.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.SessionGpsData;

import java.util.List;

class ReadAllGpsDataOperation
	extends BaseContentProviderManager.ContentProviderManagerOperation<List<SessionGpsData>>
{

	ReadAllGpsDataOperation(final ContentProviderManager manager)
	{
		manager.super();
		this.manager = manager;
	}

	@Override
	public final void execute()
	{
		Cursor cursor = manager.context.getContentResolver().query(DradatroContentProvider.CONTENT_URI_GPS_DATA, null, null, null, null);

		try {
			setResult(ContentValuesAndCursorHelper.readSessionGpsList(cursor));
			return;
		} finally {
			// The finally closes the cursor both after a normal return and when reading throws.
			ContentProviderManager.closeCursor(cursor);
		}
	}

	final ContentProviderManager manager;
}
