package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.util.DradatroUtils;

import java.util.List;
import java.util.Vector;

/**
 * Decodes a session's cadence trace and stamps each sample with the session id.
 */
class DecodeCadenceTraceOperation
	extends BaseContentProviderManager.ContentProviderManagerOperation<List<BikeDataNew>>
{

	DecodeCadenceTraceOperation(final ContentProviderManager manager2, final long sessionId2)
	{
		manager2.super();

		manager = manager2;
		sessionId = sessionId2;
	}

	@Override
	public final void execute()
	{
		List<BikeDataNew> bikeData = DradatroUtils.decodeCadenceTrace(manager.getBikeBlob(sessionId));
		// An undecodable or missing trace gives an empty list, never null.
		if (bikeData == null) {
			setResult(new Vector<BikeDataNew>());
		} else {
			for (BikeDataNew data : bikeData) {
				data.setId(sessionId);
			}
			setResult(bikeData);
		}
	}

	final ContentProviderManager manager;
	final long sessionId;
}
