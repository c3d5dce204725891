/*
 * Appends one altitude sample to the manager's shared altitudeDataList and calls
 * manager.clearAltitudeData() once the list holds 25 or more entries.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.AltitudeData;

class QueueAltitudeSampleOperation
	extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	QueueAltitudeSampleOperation(final ContentProviderManager manager, final AltitudeData altitudeData)
	{
		manager.super();
		this.manager = manager;
		this.altitudeData = altitudeData;
	}

	@Override
	public final void execute()
	{
		// Null samples are appended as given; nothing filters them here.
		manager.altitudeDataList.add(altitudeData);
		if ((manager.altitudeDataList.size() >= 25)) {
			manager.clearAltitudeData();
		}
	}

	final ContentProviderManager manager;
	final AltitudeData altitudeData;
}
