/*
 * Reads a session's heart-rate blob through the manager and decodes it with DradatroUtils into
 * HeartRateDataNew samples. It sets each sample's id to the session id and publishes the list as
 * the result.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.util.DradatroUtils;

import java.util.List;
import java.util.Vector;

class DecodeHeartRateTraceOperation
	extends BaseContentProviderManager.ContentProviderManagerOperation<List<HeartRateDataNew>>
{

	DecodeHeartRateTraceOperation(final ContentProviderManager manager, final long sessionId)
	{
		manager.super();

		this.manager = manager;
		this.sessionId = sessionId;
	}

	@Override
	public final void execute()
	{
		List<HeartRateDataNew> heartRateData = DradatroUtils.decodeHeartRateTrace(manager.getHeartRateBlob(sessionId));
		// A null decode result becomes an empty Vector, so callers can iterate over the result
		// without a null check.
		if (heartRateData == null) {
			setResult(new Vector<HeartRateDataNew>());
		} else {
			for (HeartRateDataNew data : heartRateData) {
				data.setId(sessionId);
			}
			setResult(heartRateData);
		}
	}

	final ContentProviderManager manager;
	final long sessionId;
}
