/*
 * Reads every row of the heart-rate table through the content resolver and publishes the rows as a
 * list of HeartRateDataNew via setResult.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;

import java.util.List;

class LoadAllHeartRateOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<HeartRateDataNew>>
{

	final ContentProviderDataManager dataManager;

	@Override
	public void execute()
	{
		// No projection, selection or sort order is given, so every column of every row is
		// requested.
		Cursor cursor = dataManager.context.getContentResolver().query(DradatroContentProvider.HEART_RATE_DATA_URI, null, null, null, null);
		try
		{
			setResult(ContentValuesAndCursorHelper.readHeartRateList(cursor));
		}
		finally
		{
			// This runs in finally, so the cursor is closed whether or not reading it throws.
			ContentProviderDataManager.closeCursor(cursor);
		}
	}

	LoadAllHeartRateOperation(ContentProviderDataManager manager)
	{
		manager.super();
		this.dataManager = manager;
	}
}
