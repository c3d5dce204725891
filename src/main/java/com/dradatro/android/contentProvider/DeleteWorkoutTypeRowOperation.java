/*
 * Deletes one row from the workout types URI using the manager's context and returns nothing. The
 * target id is captured at construction and used only when execute runs.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

/**
 * Deletes the workout type row with the given id; negative ids are skipped.
 */
class DeleteWorkoutTypeRowOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final int workoutTypeId;

    DeleteWorkoutTypeRowOperation(ContentProviderManager manager, int workoutTypeId) {
        manager.super();
        this.manager = manager;
        this.workoutTypeId = workoutTypeId;
    }

    @Override
    public final void execute() {
        if (this.workoutTypeId >= 0) {
            // The id goes straight into the selection string, so id 7 yields the clause _ID=7. The
            // deleted-row count returned by the resolver is discarded.
            this.manager.context.getContentResolver().delete(DradatroContentProvider.workoutTypesUri, "_ID=" + this.workoutTypeId, null);
        }
    }
}
