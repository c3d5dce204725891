package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.AltitudeData;

/**
 * Queues one altitude sample and flushes the buffer once it holds 25 entries.
 */
class QueueAltitudeSampleOperation
	extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	QueueAltitudeSampleOperation(final ContentProviderManager manager2, final AltitudeData altitudeData2)
	{
		manager2.super();
		manager = manager2;
		altitudeData = altitudeData2;
	}

	@Override
	public final void execute()
	{
		manager.altitudeDataList.add(altitudeData);
		// Must stay in step with the 25-slot array used by the flush.
		if ((manager.altitudeDataList.size() >= 25)) {
			manager.clearAltitudeData();
		}
	}

	final ContentProviderManager manager;
	final AltitudeData altitudeData;
}
