/*
 * Converts each buffered SpeedData in the manager's speedDataList to ContentValues and writes them
 * all with one bulkInsert into the speed-data table. It then clears the list.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.SpeedData;

class FlushSpeedBufferOperation
	extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	FlushSpeedBufferOperation(final ContentProviderManager manager)
	{
		manager.super();
		this.manager = manager;
	}

	@Override
	public final void execute()
	{
		if (!manager.speedDataList.isEmpty()) {
			// Sized to the number of buffered samples.
			ContentValues[] values = new ContentValues[manager.speedDataList.size()];
			int i = 0;

			for (SpeedData speedData : manager.speedDataList) {
				// Each list entry fills the next slot in order, so i ends equal to the array
				// length.
				values[i] = ContentValuesAndCursorHelper.createSpeedValues(speedData);
				++i;
			}

			manager.context.getContentResolver().bulkInsert(DradatroContentProvider.CONTENT_URI_SPEED_DATA, values);
			// The list is cleared only after bulkInsert returns, so an insert that throws keeps
			// the samples buffered.
			manager.speedDataList.clear();
		}
	}

	final ContentProviderManager manager;
}
