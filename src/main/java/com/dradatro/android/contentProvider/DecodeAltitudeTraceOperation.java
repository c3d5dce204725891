/*
 * Returns the altitude samples of one session by fetching its blob through manager.getAltitudeBlob
 * and decoding it with DradatroUtils.parseAltitudeTrace, and it never returns null.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.util.DradatroUtils;

import java.util.List;
import java.util.Vector;

class DecodeAltitudeTraceOperation
    extends BaseContentProviderManager.ContentProviderManagerOperation<List<AltitudeData>>
{
    final ContentProviderManager manager;
    final long sessionId;

    DecodeAltitudeTraceOperation(ContentProviderManager manager, long sessionId)
    {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
    }

    @Override
    public final void execute()
    {
        // A session id of -1 returns an empty Vector without reading any blob.
        if(sessionId == -1L) {
            setResult(new Vector());
            return;
        }
        byte trace[] = manager.getAltitudeBlob(sessionId);
        List result = DradatroUtils.decodeAltitudeTrace(trace);
        // Unlike the GPS and heart rate readers, the samples are returned as decoded, with no
        // session id set on them.
        if(result == null)
            setResult(new Vector());
        else
            setResult(result);
    }
}
