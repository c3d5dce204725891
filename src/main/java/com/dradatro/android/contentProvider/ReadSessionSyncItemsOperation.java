/*
 * Turns online sessions whose start time falls in the given range into a Vector of
 * RunSessionSyncRequestItem, one per row, holding the server session id and last server update
 * time. A null cursor or no matching row gives a null result. Otherwise the vector is the result,
 * holding every row that could be read.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import at.dradatro.server.comm.resources.data.sportsession.RunSessionSyncRequestItem;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;

import java.util.Vector;

/**
 * Builds sync request items from online sessions whose start time lies between the two timestamps,
 * inclusive at both ends.
 */
class ReadSessionSyncItemsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Vector<RunSessionSyncRequestItem>> {
    final ContentProviderManager manager;
    final long endTimestamp;
    final long startTimestamp;

    ReadSessionSyncItemsOperation(ContentProviderManager manager, long startTimestamp, long endTimestamp) {
        manager.super();
        this.manager = manager;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }

    @Override
    public final void execute() {
        // Only the two columns that each item needs are projected. The timestamps are joined into
        // the selection text as numbers.
        Cursor query = this.manager.context.getContentResolver().query(DradatroContentProvider.SESSION_URI, new String[]{"serverUpdatedAt", "serverSessionId"}, "isOnline = 1 and startTime between " + this.startTimestamp + " and " + this.endTimestamp, null, null);
        Vector<RunSessionSyncRequestItem> vector = new Vector<>();
        // A null cursor returns at once, with no cursor to close.
        if (query == null) {
            setResult(null);
            return;
        }
        // An empty cursor yields null rather than an empty vector.
        if (query.moveToFirst()) {
            boolean hasNext;
            do {
                RunSessionSyncRequestItem runSessionSyncRequestItem = new RunSessionSyncRequestItem();
                try {
                    runSessionSyncRequestItem.setId(query.getInt(query.getColumnIndexOrThrow("serverSessionId")));
                    runSessionSyncRequestItem.setLastUpdatedAt(query.getLong(query.getColumnIndexOrThrow("serverUpdatedAt")));
                    vector.add(runSessionSyncRequestItem);
                } catch (IllegalArgumentException e) {
                    Log.e("ContentProviderDataMgr", "getSyncSessionsHelper::getRequest, IllegalArgumentEx", e);
                } finally {
                    // The cursor advances in finally, so a failing row cannot make the loop repeat
                    // it forever.
                    hasNext = query.moveToNext();
                }
            } while (hasNext);
            // The cursor is closed before the vector is published as the result.
            ContentProviderManager.closeCursor(query);
            setResult(vector);
            return;
        }
        ContentProviderManager.closeCursor(query);
        setResult(null);
    }
}
