/*
 * Removes one session inside a manager transaction, either permanently or by marking it deleted.
 * When permanent is true, the id goes to manager.deleteSessions with true. When it is false, the
 * current time is written into deletedAt on that session's URI. A failure rolls back and is
 * logged.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;
import android.util.Log;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

import java.util.LinkedList;
import java.util.List;

class SetSessionSyncedOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{
    final ContentProviderDataManager manager;
    final boolean permanent;
    final int sessionId;

    SetSessionSyncedOperation(ContentProviderDataManager manager, int sessionId, boolean permanent)
    {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
        this.permanent = permanent;
    }

    @Override
    public void execute()
    {
        // An id of -1 returns before any transaction is opened, and no result is set.
        if (sessionId == -1)
        {
            return;
        }
        try
        {
            manager.begin();
            if (permanent)
            {
                // deleteSessions takes a list, so the single id is wrapped: id 5 becomes [5].
                List list = new LinkedList();
                list.add(Integer.valueOf(sessionId));
                manager.deleteSessions(list, true);
            } else
            {
                ContentValues contentValues = new ContentValues();
                // The value is milliseconds since the epoch. The row stays in place and only gains
                // a deletion time.
                contentValues.put("deletedAt", Long.valueOf(System.currentTimeMillis()));
                manager.context.getContentResolver().update(com.dradatro.android.contentProvider.DradatroContentProvider.sessionUri(sessionId), contentValues, null, null);
            }
            manager.commit();
        }
        catch (Exception exception)
        {
            manager.rollback();
            Log.e("SetSessionSyncedOperation", "Failed to delete session " + sessionId, exception);
        }
    }
}
