/*
 * Queries all rows of the heart-rate table with no projection, selection or sort order. It
 * converts the cursor into HeartRateDataNew objects with ContentValuesAndCursorHelper and sets
 * that list as the result.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;

import java.util.List;

class ReadAllHeartRateDataOperation
	extends BaseContentProviderManager.ContentProviderManagerOperation<List<HeartRateDataNew>>
{

	ReadAllHeartRateDataOperation(final ContentProviderManager manager)
	{
		manager.super();
		this.manager = manager;
	}

	@Override
	public final void execute()
	{
		Cursor cursor = manager.context.getContentResolver().query(DradatroContentProvider.CONTENT_URI_HEART_RATE_DATA, null, null, null, null);

		try {
			setResult(ContentValuesAndCursorHelper.readHeartRateList(cursor));
			return;
		} finally {
			// Closes the cursor on every exit path, including a conversion that throws.
			ContentProviderManager.closeCursor(cursor);
		}
	}

	final ContentProviderManager manager;
}
