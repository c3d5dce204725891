/*
 * Counts the session rows whose userId equals the given id by stepping through a cursor. It
 * returns -1 when the query yields no cursor.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class CountSessionsForUserOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Integer> {
    final ContentProviderManager manager;
    final long userId;

    CountSessionsForUserOperation(ContentProviderManager manager, long userId) {
        manager.super();
        this.manager = manager;
        this.userId = userId;
    }

    @Override
    public final void execute() {
        // Only the userId column is projected, since the rows are counted, not read.
        Cursor query = this.manager.context.getContentResolver().query(DradatroContentProvider.SESSION_URI, new String[]{"userId"}, "userId=" + this.userId, null, null);
        // -1 marks a failed query, which keeps it apart from a real count of 0.
        if (query == null) {
            setResult(Integer.valueOf(-1));
            return;
        }
        int count = 0;
        // An empty result makes moveToFirst false, giving 0; for three matching rows the loop runs
        // three times and gives 3.
        if (query.moveToFirst()) {
            do {
                count++;
            } while (query.moveToNext());
        }
        ContentProviderManager.closeCursor(query);
        setResult(Integer.valueOf(count));
    }
}
