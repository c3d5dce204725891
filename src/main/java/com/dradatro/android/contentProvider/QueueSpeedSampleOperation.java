/*
 * Appends one speed sample to the manager's shared speedDataList and calls
 * manager.clearSpeedData() once the list holds 25 or more entries.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.SpeedData;

class QueueSpeedSampleOperation
	extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	QueueSpeedSampleOperation(final ContentProviderManager manager, final SpeedData speedData)
	{
		manager.super();
		this.manager = manager;
		this.speedData = speedData;
	}

	@Override
	public final void execute()
	{
		manager.speedDataList.add(speedData);
		// Because the test is >= rather than ==, a list that is already past 25 still triggers the
		// call.
		if ((manager.speedDataList.size() >= 25)) {
			manager.clearSpeedData();
		}
	}

	final ContentProviderManager manager;
	final SpeedData speedData;
}
