/*
 * Writes every buffered bike sensor sample held by the manager to the session cadence URI in one
 * bulk insert, then empties the buffer; an empty buffer returns at once.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class FlushBikeDataOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {

	private final ContentProviderDataManager manager;

	FlushBikeDataOperation(ContentProviderDataManager manager) {
		manager.super();
		this.manager = manager;
	}

	@Override
	public void execute() {
		// The buffer's monitor is held from the size read through the clear, so code synchronizing
		// on the same buffer cannot add entries the clear would lose.
		synchronized (manager.bikeDataBuffer) {
			if (manager.bikeDataBuffer.isEmpty())
			{
				return;
			}
			ContentValues[] valuesArray = new ContentValues[manager.bikeDataBuffer.size()];
			int i = 0;
			for (BikeDataNew data : manager.bikeDataBuffer) {
				if(data == null) {
					continue;
				}
				valuesArray[i++] = ContentValuesAndCursorHelper.createBikeDataValues(data);
			}
			manager.context.getContentResolver().bulkInsert(DradatroContentProvider.sessionCadenceUri, valuesArray);
			manager.bikeDataBuffer.clear();
		}
	}

}
