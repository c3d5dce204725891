/*
 * Counts a user's session rows by stepping through a cursor over them. A result of -1 means the
 * query returned no cursor.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class LoadSessionCountOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Integer>
{

    LoadSessionCountOperation(ContentProviderDataManager manager, long userId)
    {
        manager.super();
        this.manager = manager;
        this.userId = userId;
    }

    @Override
    public void execute()
    {
        // Only userId is projected, since the rows are counted and never read.
        Cursor cursor = manager.context.getContentResolver().query(DradatroContentProvider.SESSIONS_URI, (new String[] {
            "userId"
        }), (new StringBuilder()).append("userId=").append(userId).toString(), null, null);
        if (cursor == null)
        {
            setResult(Integer.valueOf(-1));
            return;
        }
        // The loop adds one per row: three rows give moveToFirst true, moveToNext true twice and
        // then false, for a count of 3. An empty cursor gives 0.
        boolean hasRow = cursor.moveToFirst();
        int count = 0;
        for (; hasRow; hasRow = cursor.moveToNext())
        {
            count++;
        }
        ContentProviderDataManager.closeCursor(cursor);
        setResult(Integer.valueOf(count));
    }

    final ContentProviderDataManager manager;
    final long userId;
}
