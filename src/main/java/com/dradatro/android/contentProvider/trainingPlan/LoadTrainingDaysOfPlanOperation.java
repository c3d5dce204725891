/*
 * Loads every day of one training plan from the joined day and activity view, selected by
 * dayTrainingPlanReferenceId and ordered by scheduledAt ascending. Each row becomes the app's
 * TrainingDay through the manager's cursorToDayWithWorkout. The result is set only when the query
 * returns a cursor, so a plan with no days yields an empty list, while a null cursor or an
 * exception leaves the result unset.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.data.TrainingDay;

import java.util.ArrayList;
import java.util.List;

class LoadTrainingDaysOfPlanOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<TrainingDay>>
{
    final int referenceId;
    final TrainingPlanManager manager;

    @Override
    public void execute()
    {
        try
        {
            List<TrainingDay> responseValue = new ArrayList<TrainingDay>();

            // cursor for the days of the plan joined with their activities
            Cursor results = this.manager.context.getContentResolver()
                                       .query(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_DAY_TRAINING_PLAN_ACTIVITY,
                                              TrainingPlanFacade.DayActivityJoinColumns.columns,
                                              "dayTrainingPlanReferenceId = ? ",
                                              new String[]{String.valueOf(this.referenceId)},
                                              "scheduledAt ASC");

            // check if valid result
            if (results != null)
            {

                // A fresh cursor sits before the first row, so moveToNext visits every row,
                // starting with the first, and the list keeps the scheduledAt order.
                while (results.moveToNext())
                {
                    // day
                    responseValue.add(this.manager.cursorToDayWithWorkout(results));
                }

                // close cursor
                CursorHelper.closeCursor(results);

                // Reached only with a non-null cursor; an exception from any row conversion skips
                // this line and discards the partly built list.
                this.setResult(responseValue);
            }
        }
        catch (Exception e)
        {
            LegacyLogger.e("TrainingPlanContentProvider", "Failed to retrieve intervals", e);
        }
    }

    LoadTrainingDaysOfPlanOperation(TrainingPlanManager manager, int referenceId)
    {
        manager.super();
        this.manager = manager;
        this.referenceId = referenceId;
    }
}
