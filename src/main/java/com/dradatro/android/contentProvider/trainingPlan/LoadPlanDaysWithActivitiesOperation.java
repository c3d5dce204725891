/*
 * Loads every training day of one plan, each joined with its activity, from the day-activity join
 * URI. Rows are filtered on dayTrainingPlanReferenceId, ordered by week and then by day number,
 * and each is mapped to a TrainingDay by the manager's cursorToDayWithWorkout. The finally block
 * sets the list on every path, so an exception yields only the days read before it, possibly none.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.data.TrainingDay;

import java.util.ArrayList;
import java.util.List;

class LoadPlanDaysWithActivitiesOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<TrainingDay>> {

    private final TrainingPlanManager manager;
    private final int planId;

    LoadPlanDaysWithActivitiesOperation(TrainingPlanManager manager, int planId) {
        manager.super();
        this.manager = manager;
        this.planId = planId;
    }

    @Override
    public void execute() {
        List<TrainingDay> result = new ArrayList<TrainingDay>();

        try {
            // The join column set is used as the projection so the mapper finds its columns; for
            // example, week 1 day 3 sorts before week 2 day 1.
            Cursor c = manager.context.getContentResolver().query(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_DAY_TRAINING_PLAN_ACTIVITY, TrainingPlanFacade.DayActivityJoinColumns.columns,
                    "dayTrainingPlanReferenceId = ? ", new String[]{String.valueOf(planId)},
                    "weekNumber ASC, dayNumber ASC");
            if (c != null) {
                while (c.moveToNext()) {
                    result.add(manager.cursorToDayWithWorkout(c));
                }
                CursorHelper.closeCursor(c);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setResult(result);
        }
    }
}
