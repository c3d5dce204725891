/*
 * Queries every speed row, builds a list with ContentValuesAndCursorHelper.readSpeedList and sets
 * that list as the operation's result.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.SpeedData;

import java.util.List;

class LoadAllSpeedOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<SpeedData>>
{
    LoadAllSpeedOperation(ContentProviderDataManager manager)
    {
        manager.super();
        this.manager = manager;
    }

    @Override
    public void execute()
    {
        // With no projection, selection or sort order, all columns and all rows come back in the
        // provider's order.
        Cursor cursor = manager.context.getContentResolver().query(DradatroContentProvider.SPEED_URI, null, null, null, null);
        try
        {
            setResult(ContentValuesAndCursorHelper.readSpeedList(cursor));
        }
        finally
        {
            // Closing in finally releases the cursor even when reading throws.
            ContentProviderDataManager.closeCursor(cursor);
        }
    }

    final ContentProviderDataManager manager;
}
