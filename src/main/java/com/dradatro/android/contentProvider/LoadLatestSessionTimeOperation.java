/*
 * Finds the start time of a user's most recent session whose deletedAt is below zero. It returns 0
 * when no such session exists or when the query yields no cursor.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class LoadLatestSessionTimeOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Long>
{

    LoadLatestSessionTimeOperation(ContentProviderDataManager manager, long userId)
    {
        manager.super();
        this.manager = manager;
        this.userId = userId;
    }

    @Override
    public void execute()
    {
        // Only startTime is projected. The LIMIT rides inside the sort-order argument, so the
        // newest row comes first and at most one row is asked for.
        Cursor cursor = manager.context.getContentResolver().query(DradatroContentProvider.SESSIONS_URI, (new String[] {
            "startTime"
        }), (new StringBuilder()).append("userId=").append(userId).append(" AND ").append("deletedAt").append("<0").toString(), null, "startTime DESC LIMIT 1");
        // A null cursor and an empty cursor both give 0, so a caller cannot tell a failed query
        // from a user with no sessions.
        if (cursor == null)
        {
            setResult(Long.valueOf(0L));
            return;
        }
        if (!cursor.moveToFirst())
        {
            ContentProviderDataManager.closeCursor(cursor);
            setResult(Long.valueOf(0L));
            return;
        }
        // With rows whose startTime is 1000 and 2000, the descending order puts 2000 first, and
        // 2000 is returned.
        long startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
        ContentProviderDataManager.closeCursor(cursor);
        setResult(Long.valueOf(startTime));
    }

    final ContentProviderDataManager manager;
    final long userId;
}
