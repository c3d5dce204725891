/*
 * Writes each non-null buffered cadence sample from the manager's bikeDataList to the bike-data
 * table in a single bulkInsert. It then empties the list so that later samples start a fresh
 * batch.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;

class FlushBikeDataBufferOperation
	extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	FlushBikeDataBufferOperation(final ContentProviderManager manager)
	{
		manager.super();
		this.manager = manager;
	}

	@Override
	public final void execute()
	{
		// An empty buffer makes this a no-op, which avoids a bulkInsert with zero rows.
		if (!manager.bikeDataList.isEmpty()) {
			// Sized to the number of buffered samples; null samples are skipped, so trailing slots
			// stay null.
			ContentValues[] values = new ContentValues[manager.bikeDataList.size()];
			int i = 0;

			for (BikeDataNew bikeData : manager.bikeDataList) {
				if ((bikeData != null)) {
					values[i] = ContentValuesAndCursorHelper.createBikeDataValues(bikeData);
					++i;
				}
			}

			manager.context.getContentResolver().bulkInsert(DradatroContentProvider.CONTENT_URI_BIKE_DATA, values);
			// The list is cleared only after the insert returns, so an exception from bulkInsert
			// leaves the samples buffered.
			manager.bikeDataList.clear();
		}
	}

	final ContentProviderManager manager;
}
