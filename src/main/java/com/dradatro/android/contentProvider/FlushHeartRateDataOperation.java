/*
 * Writes every buffered heart rate sample held by the manager to the session heart rate URI in one
 * bulk insert, then empties the buffer; nothing happens for an empty buffer.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;

class FlushHeartRateDataOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {

	private final ContentProviderDataManager manager;

	FlushHeartRateDataOperation(ContentProviderDataManager manager) {
		manager.super();
		this.manager = manager;
	}

	@Override
	public void execute() {
		// Keeping the buffer locked across sizing, insert and clear stops other code synchronizing
		// on it from adding samples that the clear would then discard.
		synchronized (manager.heartRateBuffer) {
			if (manager.heartRateBuffer.isEmpty())
			{
				return;
			}
			ContentValues[] valuesArray = new ContentValues[manager.heartRateBuffer.size()];
			int i = 0;
			for (HeartRateDataNew data : manager.heartRateBuffer) {
				if(data == null) {
					continue;
				}
				valuesArray[i++] = ContentValuesAndCursorHelper.createHeartRateValues(data);
			}
			manager.context.getContentResolver().bulkInsert(DradatroContentProvider.sessionHrUri, valuesArray);
			manager.heartRateBuffer.clear();
		}
	}

}
