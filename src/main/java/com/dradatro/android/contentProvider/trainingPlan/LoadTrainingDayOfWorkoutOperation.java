/*
 * Finds the training day a workout belongs to by querying the day table for the row whose _id
 * equals the workout's trainingDayReferenceId. The first matching row is mapped by the manager's
 * cursorToDayWithPlan and set as the result. With no cursor or no row nothing is set, and an
 * exception sets null.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.data.TrainingDay;
import com.dradatro.android.data.Workout;

class LoadTrainingDayOfWorkoutOperation extends BaseContentProviderManager.ContentProviderManagerOperation<TrainingDay> {

    private final TrainingPlanManager manager;
    private final Workout workout;

    LoadTrainingDayOfWorkoutOperation(TrainingPlanManager manager, Workout workout) {
        manager.super();
        this.manager = manager;
        this.workout = workout;
    }

    @Override
    public void execute() {
        try {
            // workout must not be null: dereferencing it here would throw inside the try, and the
            // catch block would then set a null result.
            Cursor c = manager.context.getContentResolver().query(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_DAY, null, "_id = ?", new String[]{String.valueOf(workout.trainingDayReferenceId)}, null);
            if (c != null) {
                if (c.moveToNext()) {
                    TrainingDay result = manager.cursorToDayWithPlan(c);
                    CursorHelper.closeCursor(c);
                    setResult(result);
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            setResult(null);
        }
    }
}
