/*
 * Loads the records data of one session id through ContentValuesAndCursorHelper.readRecordsData
 * and sets it as the result.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import at.dradatro.server.comm.resources.data.sportsession.RecordsData;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;

class LoadRecordsDataOperation extends BaseContentProviderManager.ContentProviderManagerOperation<RecordsData>
{

    LoadRecordsDataOperation(ContentProviderDataManager manager, long sessionId)
    {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
    }

    @Override
    public void execute()
    {
        // The selection is "sessionId=<id>", and the id's sign is not checked before querying;
        // e.g. 9 gives "sessionId=9".
        Cursor cursor = manager.context.getContentResolver().query(DradatroContentProvider.RECORDS_URI, null, (new StringBuilder()).append("sessionId").append("=").append(sessionId).toString(), null, null);
        try
        {
            setResult(ContentValuesAndCursorHelper.readRecordsData(cursor));
        }
        finally
        {
            // CursorHelper.closeCursor runs in finally, so the cursor is released whether or not
            // the read throws.
            CursorHelper.closeCursor(cursor);
        }
    }

    final ContentProviderDataManager manager;
    final long sessionId;
}
