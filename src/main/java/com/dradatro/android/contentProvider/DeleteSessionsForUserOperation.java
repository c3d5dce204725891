/*
 * Writes a server session id onto the session row that the shared CurrentSessionModel points at,
 * going through the content resolver. A negative id writes nothing.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.heartratezones.CurrentSessionModel;

class DeleteSessionsForUserOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

    /**
     * manager.super() binds this inner operation to the given manager, and the same manager is
     * also kept in a field for its context.
     */
    DeleteSessionsForUserOperation(ContentProviderDataManager manager, long serverSessionId)
    {
        manager.super();
        this.manager = manager;
        this.serverSessionId = serverSessionId;
    }

    @Override
    public void execute()
    {
        if (serverSessionId < 0L)
        {
            return;
        } else
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("serverSessionId", Long.valueOf(serverSessionId));
            // The row is chosen at execute time from CurrentSessionModel's sessionIndex, not at
            // construction; e.g. index 7 gives the selection "_ID=7".
            manager.context.getContentResolver().update(DradatroContentProvider.SESSIONS_URI, contentValues, (new StringBuilder()).append("_ID").append("=").append(String.valueOf(CurrentSessionModel.getInstance().sessionIndex.get())).toString(), null);
            return;
        }
    }

    final ContentProviderDataManager manager;
    final long serverSessionId;
}
