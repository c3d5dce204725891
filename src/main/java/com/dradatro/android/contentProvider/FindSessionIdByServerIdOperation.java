package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

/**
 * Looks up the local _ID for a server session id; the result is null when no row matches or the id
 * cannot be read.
 */
class FindSessionIdByServerIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Integer> {

    final ContentProviderManager manager;
    final int serverSessionId;

    FindSessionIdByServerIdOperation(ContentProviderManager contentProviderManager, int serverSessionId) {
        contentProviderManager.super();
        this.manager = contentProviderManager;
        this.serverSessionId = serverSessionId;
    }

    @Override
    public final void execute() {
        Cursor query = this.manager.context.getContentResolver().query(DradatroContentProvider.CONTENT_URI, null, "serverSessionId=" + this.serverSessionId, null, null);
        // A null cursor, or one with no rows, falls straight through to the null result; a cursor
        // with no rows is closed first.
        if (query != null && query.moveToNext()) {
            try {
                setResult(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("_ID"))));
                return;
            } catch (Exception e) {
                // an unreadable id falls through to the null result
            } finally {
                // The return inside the try still runs this close; the null result after it is
                // reached only on failure.
                ContentProviderManager.closeCursor(query);
            }
        } else if (query != null) {
            ContentProviderManager.closeCursor(query);
        }
        setResult(null);
    }
}
