/*
 * Reads every row of the session GPS URI, with no projection, selection or sort, and turns the
 * cursor into a list of SessionGpsData as the result.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.SessionGpsData;

import java.util.List;

class LoadAllGpsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<SessionGpsData>>
{
    final ContentProviderDataManager manager;

    LoadAllGpsOperation(ContentProviderDataManager manager)
    {
        manager.super();
        this.manager = manager;
    }

    @Override
    public void execute()
    {
        Cursor cursor = manager.context.getContentResolver().query(com.dradatro.android.contentProvider.DradatroContentProvider.sessionGpsUri, null, null, null, null);
        try
        {
            setResult(ContentValuesAndCursorHelper.readSessionGpsList(cursor));
        }
        finally
        {
            // Closing in finally releases the cursor even if building the list throws.
            ContentProviderDataManager.closeCursor(cursor);
        }
    }
}
