/*
 * Maps a server session id to the _ID of the local session row. It queries the sessions by
 * serverSessionId and returns the first row's id. It returns null when the cursor is null, empty,
 * or the column lookup fails.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class FindSessionByServerIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Integer> {
    final ContentProviderManager iManager;
    final int iSessionId;

    FindSessionByServerIdOperation(ContentProviderManager contentProviderManager, int sessionId) {
        contentProviderManager.super();
        iManager = contentProviderManager;
        iSessionId = sessionId;
    }

    @Override
    public final void execute() {
        Cursor query = iManager.context.getContentResolver().query(DradatroContentProvider.sessionUri, null, "serverSessionId=" + iSessionId, null, null);
        if (query != null && query.moveToNext()) {
            // The return inside try still passes through finally, so the cursor is closed on every
            // path. A failed column lookup is swallowed and falls through to the null result.
            try {
                setResult(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("_ID"))));
                return;
            } catch (Exception unused) {
            } finally {
                ContentProviderManager.closeCursor(query);
            }
        } else if (query != null) {
            ContentProviderManager.closeCursor(query);
        }
        setResult(null);
    }
}
