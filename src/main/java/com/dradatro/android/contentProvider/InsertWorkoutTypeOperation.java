/*
 * Builds content values from one WorkoutType and inserts them as a row through the workout types
 * uri, discarding the uri that the insert returns, so no id reaches the caller.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.WorkoutType;

/**
 * Inserts one workout type row built from the given WorkoutType.
 */
class InsertWorkoutTypeOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final WorkoutType workoutType;

    InsertWorkoutTypeOperation(ContentProviderManager manager, WorkoutType workoutType) {
        // The qualified super call binds this inner-class operation to the given manager as its
        // enclosing instance.
        manager.super();
        this.manager = manager;
        this.workoutType = workoutType;
    }

    @Override
    public final void execute() {
        ContentValues values = ContentValuesAndCursorHelper.createWorkoutTypeValues(this.workoutType);
        this.manager.context.getContentResolver().insert(DradatroContentProvider.workoutTypesUri, values);
    }
}
