/*
 * Queries every altitude row, builds a list with ContentValuesAndCursorHelper.readAltitudeList and
 * sets that list as the operation's result.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.AltitudeData;

import java.util.List;

class LoadAllAltitudeOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<AltitudeData>>
{
    LoadAllAltitudeOperation(ContentProviderDataManager manager)
    {
        manager.super();
        this.manager = manager;
    }

    @Override
    public void execute()
    {
        // With no projection, selection or sort order, all columns and all rows come back in the
        // provider's order.
        Cursor cursor = manager.context.getContentResolver().query(DradatroContentProvider.ALTITUDE_URI, null, null, null, null);
        try
        {
            setResult(ContentValuesAndCursorHelper.readAltitudeList(cursor));
        }
        finally
        {
            // Closing in finally releases the cursor even when reading throws.
            ContentProviderDataManager.closeCursor(cursor);
        }
    }

    final ContentProviderDataManager manager;
}
