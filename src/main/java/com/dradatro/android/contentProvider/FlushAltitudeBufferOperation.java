/*
 * Drains the manager's shared altitudeDataList into the altitude table. Each sample is turned into
 * a ContentValues by ContentValuesAndCursorHelper, and the whole array goes to the resolver in a
 * single call.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.AltitudeData;

/**
 * Writes all buffered altitude samples in one bulk insert, then empties the buffer.
 */
class FlushAltitudeBufferOperation
	extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	FlushAltitudeBufferOperation(final ContentProviderManager manager)
	{
		manager.super();
		this.manager = manager;
	}

	@Override
	public final void execute()
	{
		// An empty buffer skips both the insert and the clear.
		if (!manager.altitudeDataList.isEmpty()) {
			// Sized to the number of buffered samples.
			ContentValues[] values = new ContentValues[manager.altitudeDataList.size()];
			int i = 0;

			for (AltitudeData altitudeData : manager.altitudeDataList) {
				values[i] = ContentValuesAndCursorHelper.createAltitudeValues(altitudeData);
				++i;
			}

			manager.context.getContentResolver().bulkInsert(DradatroContentProvider.CONTENT_URI_ALTITUDE_DATA, values);
			// Clearing happens only after bulkInsert returns, so an exception from the insert
			// leaves the samples buffered for a later flush.
			manager.altitudeDataList.clear();
		}
	}

	final ContentProviderManager manager;
}
