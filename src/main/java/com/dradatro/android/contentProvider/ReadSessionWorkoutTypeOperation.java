/*
 * Reads the workout type recorded on one session row by querying the sessions URI for that _ID and
 * passing the cursor to ContentValuesAndCursorHelper.readWorkoutType. The result is null for a
 * negative id or when the resolver returns no cursor.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.WorkoutType;

class ReadSessionWorkoutTypeOperation extends BaseContentProviderManager.ContentProviderManagerOperation<WorkoutType> {
    final ContentProviderManager manager;
    final int workoutId;

    ReadSessionWorkoutTypeOperation(ContentProviderManager manager, int workoutId) {
        manager.super();
        this.manager = manager;
        this.workoutId = workoutId;
    }

    @Override
    public final void execute() {
        if (this.workoutId >= 0) {
            Cursor cursor = this.manager.context.getContentResolver().query(DradatroContentProvider.sessionsUri, null, "_ID=" + this.workoutId, null, null);
            try {
                if (cursor == null) {
                    setResult(null);
                } else {
                    // The cursor is handed over without being moved, so positioning is left to the
                    // helper.
                    setResult(ContentValuesAndCursorHelper.readWorkoutType(cursor));
                }
            } finally {
                // Runs even if the helper throws, so the cursor is closed on every path after the
                // query.
                ContentProviderManager.closeCursor(cursor);
            }
            return;
        }
        setResult(null);
    }
}
