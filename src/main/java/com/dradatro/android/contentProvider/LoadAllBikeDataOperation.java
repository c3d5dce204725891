/*
 * Reads every row of the bike-data table through the content resolver and publishes the rows as a
 * list of BikeDataNew via setResult.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

import java.util.List;

class LoadAllBikeDataOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<BikeDataNew>>
{

	final ContentProviderDataManager dataManager;

	@Override
	public void execute()
	{
		// No projection, selection or sort order is given, so every column of every row is
		// requested.
		Cursor cursor = dataManager.context.getContentResolver().query(DradatroContentProvider.BIKE_DATA_URI, null, null, null, null);
		try
		{
			setResult(ContentValuesAndCursorHelper.readBikeDataList(cursor));
		}
		finally
		{
			// This runs in finally, so the cursor is closed whether or not reading it throws.
			ContentProviderDataManager.closeCursor(cursor);
		}
	}

	LoadAllBikeDataOperation(ContentProviderDataManager manager)
	{
		manager.super();
		this.dataManager = manager;
	}
}
