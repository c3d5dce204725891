/*
 * Calls each of the data manager's buffer flush methods in one execute, so pending samples of all
 * five kinds are handled together. The result type is Void, and no result is set.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class ProcessPendingWritesOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	final ContentProviderDataManager dataManager;

	@Override
	public void execute()
	{
		// Flushes each buffer in this order: GPS, heart rate, bike, speed, altitude.
		dataManager.flushGpsBuffer();
		dataManager.flushHeartRateBuffer();
		dataManager.flushBikeBuffer();
		dataManager.flushSpeedBuffer();
		dataManager.flushAltitudeBuffer();
	}

	ProcessPendingWritesOperation(ContentProviderDataManager manager)
	{
		// The qualified manager.super() binds this inner operation class to the given manager's
		// outer instance.
		manager.super();
		this.dataManager = manager;
	}
}
