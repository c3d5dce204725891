/*
 * Decodes a session's stored altitude blob into AltitudeData samples via DradatroUtils and sets
 * the list as the result, falling back to an empty list.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.util.DradatroUtils;

import java.util.List;
import java.util.Vector;

class DecodeElevationTraceOperation
	extends BaseContentProviderManager.ContentProviderManagerOperation<List<AltitudeData>>
{

	DecodeElevationTraceOperation(final ContentProviderManager manager, final long sessionId)
	{
		manager.super();

		this.manager = manager;
		this.sessionId = sessionId;
	}

	@Override
	public final void execute()
	{
		// An id of -1 returns an empty list at once, without reading any blob.
		if (sessionId == -1) {
			setResult(new Vector<AltitudeData>());
		} else {
			final List<AltitudeData> altitudeData = DradatroUtils.decodeAltitudeTrace(manager.getAltitudeBlob(sessionId));
			if (altitudeData == null) {
				setResult(new Vector<AltitudeData>());
			} else {
				// Unlike the cadence decoder, these samples are not stamped with the session id.
				setResult(altitudeData);
			}
		}
	}

	final ContentProviderManager manager;
	final long sessionId;
}
