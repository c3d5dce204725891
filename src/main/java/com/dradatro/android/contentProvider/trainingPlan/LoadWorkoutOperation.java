/*
 * Loads one workout by its _ID from the workout table, reads the first row with the manager's
 * readWorkout and attaches intervals from getWorkoutIntervals. The early return keeps a found
 * result from being overwritten. Every other path, including no cursor, no row or an exception,
 * falls through to a null result.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.data.Workout;

class LoadWorkoutOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Workout> {

    private final TrainingPlanManager manager;
    private final int workoutId;

    LoadWorkoutOperation(TrainingPlanManager manager, int workoutId) {
        manager.super();
        this.manager = manager;
        this.workoutId = workoutId;
    }

    @Override
    public void execute() {
        try {
            // SQLite column names are case-insensitive, so _ID matches the _id column.
            Cursor c = manager.context.getContentResolver().query(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT, null, "_ID=?", new String[]{String.valueOf(workoutId)}, null);
            if (c != null && c.moveToNext()) {
                Workout result = TrainingPlanManager.readWorkout(manager, c);
                CursorHelper.closeCursor(c);
                if (result != null) {
                    // Intervals are fetched by the id read from the row, and only for a non-null
                    // workout; the cursor is already closed at this point.
                    result.intervals = manager.getWorkoutIntervals(result.id);
                }
                setResult(result);
                return;
            }
            if (c != null) {
                CursorHelper.closeCursor(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setResult(null);
    }
}
