/*
 * Finds the session with the latest endTime among those matching the given selection and returns
 * its startTime as a Long, or null when nothing matches.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;

class LoadShoeSessionIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Long>
{
    final ContentProviderDataManager manager;
    final String selection;

    LoadShoeSessionIdOperation(ContentProviderDataManager manager, String selection)
    {
        manager.super();
        this.manager = manager;
        this.selection = selection;
    }

    @Override
    public void execute()
    {
        Cursor cursor = null;
        Long startTime = null;
        try
        {
            cursor = manager.context.getContentResolver().query(com.dradatro.android.contentProvider.DradatroContentProvider.sessionsUri, new String[] {
                "startTime"
            }, selection, null, "endTime DESC LIMIT 1");
            if (cursor != null && cursor.moveToFirst())
            {
                // startTime is boxed only when a row exists; otherwise it stays null.
                startTime = Long.valueOf(cursor.getLong(cursor.getColumnIndex("startTime")));
            }
        }
        finally
        {
            CursorHelper.closeCursor(cursor);
        }
        // setResult runs after the finally, so the cursor is already closed. An exception from the
        // query skips this line and propagates.
        setResult(startTime);
    }
}
