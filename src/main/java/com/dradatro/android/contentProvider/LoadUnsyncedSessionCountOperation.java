/*
 * Counts the sessions matched by the manager's user-session filter using a count(*) projection. It
 * returns -1 when the query gives no cursor or no row.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class LoadUnsyncedSessionCountOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Integer>
{

    LoadUnsyncedSessionCountOperation(ContentProviderDataManager manager, long userId)
    {
        manager.super();
        this.manager = manager;
        this.userId = userId;
    }

    @Override
    public void execute()
    {
        // count(*) makes the provider return a single row that holds the total, so no loop over
        // rows is needed.
        Cursor cursor = manager.context.getContentResolver().query(DradatroContentProvider.SESSIONS_URI, (new String[] {
            "count(*)"
        }), manager.buildUserSessionFilter(userId).toString(), null, null);
        int count;
        // Column 0 holds the count; e.g. 5 matching sessions yield 5.
        if (cursor != null && cursor.moveToNext())
            count = cursor.getInt(0);
        else
            count = -1;
        ContentProviderDataManager.closeCursor(cursor);
        setResult(Integer.valueOf(count));
    }

    final ContentProviderDataManager manager;
    final long userId;
}
