/*
 * Loads one row from the sessions URI by _ID and reads it into a WorkoutType with readWorkoutType.
 * A negative id or a null cursor gives a null result.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.WorkoutType;

class LoadWorkoutTypeOperation extends BaseContentProviderManager.ContentProviderManagerOperation<WorkoutType>
{
    LoadWorkoutTypeOperation(ContentProviderDataManager manager, int id)
    {
        manager.super();
        this.manager = manager;
        this.id = id;
    }

    @Override
    public void execute()
    {
        // Negative ids return null without a query, while 0 and above are looked up.
        if (this.id < 0)
        {
            setResult(null);
            return;
        }
        // The selection is "_ID=<id>" against SESSIONS_URI; e.g. 5 gives "_ID=5".
        Cursor cursor = manager.context.getContentResolver().query(DradatroContentProvider.SESSIONS_URI, null, (new StringBuilder()).append("_ID").append("=").append(this.id).toString(), null, null);
        try
        {
            if (cursor == null)
            {
                setResult(null);
                return;
            }
            // No projection is given, so the reader receives every column of the row.
            setResult(ContentValuesAndCursorHelper.readWorkoutType(cursor));
        }
        finally
        {
            ContentProviderDataManager.closeCursor(cursor);
        }
    }

    final ContentProviderDataManager manager;
    final int id;
}
