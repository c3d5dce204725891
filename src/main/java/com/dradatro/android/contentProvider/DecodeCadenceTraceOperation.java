/*
 * Reads a session's stored cadence blob through the manager and decodes it into BikeDataNew
 * samples with DradatroUtils. It then stamps each sample with the session id and sets the list as
 * the result.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.util.DradatroUtils;

import java.util.List;
import java.util.Vector;

class DecodeCadenceTraceOperation
	extends BaseContentProviderManager.ContentProviderManagerOperation<List<BikeDataNew>>
{

	DecodeCadenceTraceOperation(final ContentProviderManager manager, final long sessionId)
	{
		manager.super();

		this.manager = manager;
		this.sessionId = sessionId;
	}

	@Override
	public final void execute()
	{
		List<BikeDataNew> bikeData = DradatroUtils.decodeCadenceTrace(manager.getBikeBlob(sessionId));
		// A null decode yields an empty Vector, so this method never sets a null list.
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
