/*
 * Loads one workout type, with its description, from the workout types URI by _ID and returns what
 * ContentValuesAndCursorHelper.readWorkoutTypeWithDescription builds from the cursor. The result
 * is null for a negative id or when no cursor comes back.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.WorkoutType;

class ReadWorkoutTypeWithDescriptionOperation extends BaseContentProviderManager.ContentProviderManagerOperation<WorkoutType> {
    final ContentProviderManager manager;
    final int workoutId;

    ReadWorkoutTypeWithDescriptionOperation(ContentProviderManager manager, int workoutId) {
        manager.super();
        this.manager = manager;
        this.workoutId = workoutId;
    }

    @Override
    public final void execute() {
        // Negative ids skip the query and yield null; zero is still queried.
        if (this.workoutId >= 0) {
            Cursor cursor = this.manager.context.getContentResolver().query(DradatroContentProvider.workoutTypesUri, null, "_ID=" + this.workoutId, null, null);
            try {
                if (cursor == null) {
                    setResult(null);
                } else {
                    // The helper receives the cursor unmoved and decides how to read it.
                    setResult(ContentValuesAndCursorHelper.readWorkoutTypeWithDescription(cursor));
                }
            } finally {
                // Closing in finally also covers the case where the helper throws.
                ContentProviderManager.closeCursor(cursor);
            }
            return;
        }
        setResult(null);
    }
}
