/*
 * Writes every buffered altitude sample held by the manager to the session altitude URI in one
 * bulk insert, then empties the buffer; an empty buffer returns without touching the resolver.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.AltitudeData;

class FlushAltitudeDataOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {

	private final ContentProviderDataManager manager;

	FlushAltitudeDataOperation(ContentProviderDataManager manager) {
		manager.super();
		this.manager = manager;
	}

	@Override
	public void execute() {
		// Holding the buffer's monitor across the insert and the clear means other code
		// synchronizing on it cannot add samples that the clear would discard.
		synchronized (manager.altitudeBuffer) {
			if (manager.altitudeBuffer.isEmpty())
			{
				return;
			}
			ContentValues[] valuesArray = new ContentValues[manager.altitudeBuffer.size()];
			int i = 0;
			for (AltitudeData data : manager.altitudeBuffer) {
				if(data == null) {
					continue;
				}
				valuesArray[i++] = ContentValuesAndCursorHelper.createAltitudeValues(data);
			}
			manager.context.getContentResolver().bulkInsert(DradatroContentProvider.sessionAltitudeUri, valuesArray);
			manager.altitudeBuffer.clear();
		}
	}

}
