/*
 * Flushes the manager's shared speed buffer into the speed table with one bulk insert, then
 * empties the buffer.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import java.util.Arrays;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.SpeedData;

class SaveSpeedDataBulk extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{
	final ContentProviderDataManager manager;
	
	SaveSpeedDataBulk(ContentProviderDataManager manager)
	{
		manager.super();
		this.manager = manager;
	}
	
	@Override
	public void execute()
	{
		// Holding the buffer's lock for the whole flush keeps other threads that lock it from
		// adding entries between the insert and the clear, where the clear would discard them
		// unwritten.
		synchronized (this.manager.speedBuffer)
		{
			if (this.manager.speedBuffer.isEmpty())
			{
				return;
			}
			
			ContentValues[] values = new ContentValues[this.manager.speedBuffer.size()];
			int index = 0;
			// Null entries are skipped, so index counts only filled slots; with 5 entries of which
			// 2 are null, values has 5 slots, index ends at 3 and copyOf passes 3 rows.
			for (SpeedData speedData : this.manager.speedBuffer)
			{
				if (speedData == null)
				{
					continue;
				}
				
				values[index] = ContentValuesAndCursorHelper.createSpeedValues(speedData);
				index++;
			}
			
			this.manager.context.getContentResolver().bulkInsert(DradatroContentProvider.sessionSpeedUri, Arrays.copyOf(values, index));
			
			// Reached only if bulkInsert returns; if it throws, the buffer keeps its entries.
			this.manager.speedBuffer.clear();
		}
	}
}
