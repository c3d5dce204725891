package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.WorkoutType;

/**
 * Loads a workout type and its description from the workouts table, looked up by _ID.
 */
class LoadWorkoutTypeByCodeOperation extends BaseContentProviderManager.ContentProviderManagerOperation<WorkoutType>
{
    LoadWorkoutTypeByCodeOperation(ContentProviderDataManager contentproviderdatamanager, int id)
    {
        contentproviderdatamanager.super();
        this.manager = contentproviderdatamanager;
        this.val$id = id;
    }

    @Override
    public void execute()
    {
        // Negative ids skip the query and give a null result.
        if (this.val$id < 0)
        {
            setResult(null);
            return;
        }
        Cursor cursor = manager.context.getContentResolver().query(DradatroContentProvider.WORKOUTS_URI, null, (new StringBuilder()).append("_ID").append("=").append(this.val$id).toString(), null, null);
        try
        {
            // A null cursor gives a null result. The finally block still runs closeCursor with
            // null.
            if (cursor == null)
            {
                setResult(null);
                return;
            }
            setResult(ContentValuesAndCursorHelper.readWorkoutTypeWithDescription(cursor));
        }
        finally
        {
            ContentProviderDataManager.closeCursor(cursor);
        }
    }

    final ContentProviderDataManager manager;
    final int val$id;
}
