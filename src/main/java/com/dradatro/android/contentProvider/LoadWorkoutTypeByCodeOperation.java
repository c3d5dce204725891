/*
 * Loads one workouts row by _ID and reads it, including its description, into a WorkoutType. A
 * negative id or a null cursor gives a null result.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.WorkoutType;

class LoadWorkoutTypeByCodeOperation extends BaseContentProviderManager.ContentProviderManagerOperation<WorkoutType>
{
    LoadWorkoutTypeByCodeOperation(ContentProviderDataManager manager, int id)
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
        // The selection is "_ID=<id>" on the workouts URI; e.g. 3 gives "_ID=3".
        Cursor cursor = manager.context.getContentResolver().query(DradatroContentProvider.WORKOUTS_URI, null, (new StringBuilder()).append("_ID").append("=").append(this.id).toString(), null, null);
        try
        {
            if (cursor == null)
            {
                setResult(null);
                return;
            }
            // What comes back when the cursor has no rows is decided by
            // readWorkoutTypeWithDescription.
            setResult(ContentValuesAndCursorHelper.readWorkoutTypeWithDescription(cursor));
        }
        finally
        {
            // The finally block also runs after the null-cursor return.
            ContentProviderDataManager.closeCursor(cursor);
        }
    }

    final ContentProviderDataManager manager;
    final int id;
}
