/*
 * Loads the intervals of one workout from the workout interval table, matching the workout_id
 * column and using that table's full column set. Each row is converted by the manager's static
 * readInterval and added in cursor order. The list is set as the result on every path: empty if
 * there is no cursor, and holding whatever was read before an exception, which is logged.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.data.WorkoutInterval;

import java.util.ArrayList;
import java.util.List;

class LoadWorkoutIntervalsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<WorkoutInterval>> {

    private final TrainingPlanManager manager;
    private final int workoutId;

    LoadWorkoutIntervalsOperation(TrainingPlanManager manager, int workoutId) {
        manager.super();
        this.manager = manager;
        this.workoutId = workoutId;
    }

    @Override
    public void execute() {
        List<WorkoutInterval> result = new ArrayList<WorkoutInterval>();
        try {
            // No sort order is given, so the intervals keep whatever order the provider returns.
            Cursor c = this.manager.context.getContentResolver().query(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT_INTERVAL,
                    TrainingPlanFacade.WorkoutIntervalTable.columns,
                    "workout_id=?",
                    new String[]{String.valueOf(workoutId)},
                    null);

            if (c != null) {
                while (c.moveToNext()) {
                    // readInterval is a static member of TrainingPlanManager and takes the manager
                    // as an explicit argument.
                    WorkoutInterval workoutInterval = TrainingPlanManager.readInterval(manager, c);
                    result.add(workoutInterval);
                }
                CursorHelper.closeCursor(c);
            }
        } catch (Exception e) {
            LegacyLogger.e("TrainingPlanContentProvider", "Failed to retrieve intervals", e);
        }

        setResult(result);
    }
}
