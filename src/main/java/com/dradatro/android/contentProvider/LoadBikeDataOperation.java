/*
 * Loads a session's cadence trace through the manager, decodes it into BikeDataNew samples and
 * stamps every sample with the session id before returning the list.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.util.SessionUtils;

import java.util.List;
import java.util.Vector;

class LoadBikeDataOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<BikeDataNew>>
{
    final ContentProviderDataManager manager;
    final long sessionId;

    LoadBikeDataOperation(ContentProviderDataManager manager, long sessionId)
    {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
    }

    @Override
    public void execute()
    {
        List<BikeDataNew> list = SessionUtils.decodeCadenceTrace(manager.getCadenceTrace(sessionId));
        // A null decode result becomes an empty Vector, so callers get a list rather than null.
        if (list == null)
        {
            setResult(new Vector<>());
            return;
        }
        for (BikeDataNew bikedatanew : list)
        {
            // The list is changed in place, and that same list object becomes the result.
            bikedatanew.setInternalSessionId(sessionId);
        }

        setResult(list);
    }
}
