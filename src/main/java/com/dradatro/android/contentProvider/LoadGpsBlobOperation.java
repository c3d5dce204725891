/*
 * Loads the gpsTrace blob of the session whose _ID equals sessionId and returns the bytes
 * unchanged, or null when no row or column is found. Unlike LoadAllGpsOperation, it does no
 * conversion.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class LoadGpsBlobOperation extends BaseContentProviderManager.ContentProviderManagerOperation<byte[]>
{
    final ContentProviderDataManager manager;
    final long sessionId;

    LoadGpsBlobOperation(ContentProviderDataManager manager, long sessionId)
    {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
    }

    @Override
    public void execute()
    {
        // The projection asks for a single column, and the selection is the id concatenated into
        // text, so 7 gives "_ID=7".
        Cursor cursor = manager.context.getContentResolver().query(com.dradatro.android.contentProvider.DradatroContentProvider.sessionsUri, new String[] {
            "gpsTrace"
        }, (new StringBuilder()).append("_ID=").append(sessionId).toString(), null, null);
        try
        {
            if (cursor != null && cursor.moveToFirst())
            {
                // getColumnIndex reports -1 for a column missing from the cursor, which is handled
                // the same way as a missing row.
                int i = cursor.getColumnIndex("gpsTrace");
                if (i == -1)
                {
                    setResult(null);
                    return;
                }
                setResult(cursor.getBlob(i));
                return;
            }
            setResult(null);
        }
        finally
        {
            ContentProviderDataManager.closeCursor(cursor);
        }
    }
}
