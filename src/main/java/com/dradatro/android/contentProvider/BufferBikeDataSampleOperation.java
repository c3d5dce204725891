/*
 * Appends one cadence sample to the manager's shared bikeDataList and passes control to
 * manager.clearBikeData() when the list reaches 25 entries.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;

class BufferBikeDataSampleOperation
	extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	BufferBikeDataSampleOperation(final ContentProviderManager manager, final BikeDataNew bikeData)
	{
		// The base operation is an inner class, so the manager has to be supplied as its enclosing
		// instance.
		manager.super();
		this.manager = manager;
		this.bikeData = bikeData;
	}

	@Override
	public final void execute()
	{
		manager.bikeDataList.add(bikeData);
		// The buffer is flushed once it holds 25 samples.
		if ((manager.bikeDataList.size() >= 25)) {
			manager.clearBikeData();
		}
	}

	final ContentProviderManager manager;
	final BikeDataNew bikeData;
}
