/*
 * Reads a session's GPS blob through the manager and decodes it with DradatroUtils into
 * SessionGpsData points. It tags each point with the internal session id and sets the list as the
 * result.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.util.DradatroUtils;

import java.util.List;
import java.util.Vector;

class DecodeGpsTraceOperation
	extends BaseContentProviderManager.ContentProviderManagerOperation<List<SessionGpsData>>
{

	DecodeGpsTraceOperation(final ContentProviderManager manager, final long sessionId)
	{
		manager.super();

		this.manager = manager;
		this.sessionId = sessionId;
	}

	@Override
	public final void execute()
	{
		List<SessionGpsData> sessionGpsData = DradatroUtils.decodeGpsTrace(manager.getSessionDataBlob(sessionId));
		// A null decode result is replaced by an empty Vector, so the result is never null.
		if (sessionGpsData == null) {
			setResult(new Vector<SessionGpsData>());
		} else {
			for (SessionGpsData gpsData : sessionGpsData) {
				gpsData.setInternalSessionId(sessionId);
			}
			setResult(sessionGpsData);
		}
	}

	final ContentProviderManager manager;
	final long sessionId;
}
