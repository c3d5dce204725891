/*
 * Loads rows from the plan-day join URI for every plan whose planReferenceId is greater than zero,
 * ordered by plan and then by day number. Each row is mapped by the manager's cursorToPlanDayRow.
 * The list is set after the try block on every path: empty when there is no cursor, and partial if
 * an exception interrupts reading.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.data.TrainingPlanJoinDayRow;

import java.util.ArrayList;
import java.util.List;

class LoadTrainingPlanDaysOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<TrainingPlanJoinDayRow>> {

    private final TrainingPlanManager manager;

    LoadTrainingPlanDaysOperation(TrainingPlanManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public void execute() {
        List<TrainingPlanJoinDayRow> result = new ArrayList<TrainingPlanJoinDayRow>();

        try {
            // For example, rows with planReferenceId 0 are excluded, and plans 3 and 5 come out
            // with all of plan 3's days before plan 5's, each in ascending dayDayNumber.
            Cursor c = manager.context.getContentResolver().query(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_TRAINING_PLAN_DAY, TrainingPlanFacade.DayPlanJoinColumns.columns,
                    "planReferenceId > ? ", new String[]{"0"},
                    "planReferenceId ASC, dayDayNumber ASC");

            if (c != null) {
                while (c.moveToNext()) {
                    result.add(manager.cursorToPlanDayRow(c));
                }
                CursorHelper.closeCursor(c);
            }

            setResult(result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        setResult(result);
    }

}
