/*
 * Decodes a session's stored speed blob into SpeedData samples via DradatroUtils and sets the list
 * as the result. An empty Vector takes its place for a -1 id or a null decode.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.util.DradatroUtils;

import java.util.List;
import java.util.Vector;

class DecodeSpeedTraceOperation
	extends BaseContentProviderManager.ContentProviderManagerOperation<List<SpeedData>>
{

	DecodeSpeedTraceOperation(final ContentProviderManager manager, final long sessionId)
	{
		manager.super();

		this.manager = manager;
		this.sessionId = sessionId;
	}

	@Override
	public final void execute()
	{
		// With an id of -1, neither getSpeedBlob nor the decoder is called.
		if (sessionId == -1) {
			setResult(new Vector<SpeedData>());
		} else {
			final List<SpeedData> speedData = DradatroUtils.decodeSpeedTrace(manager.getSpeedBlob(sessionId));
			if (speedData == null) {
				setResult(new Vector<SpeedData>());
			} else {
				setResult(speedData);
			}
		}
	}

	final ContentProviderManager manager;
	final long sessionId;
}
