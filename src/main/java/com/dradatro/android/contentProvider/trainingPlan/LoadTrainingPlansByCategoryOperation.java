/*
 * Loads the plans of one category whose referenceId is 0, which the active-plan count never
 * includes, and converts each row with cursorToPlan. Unlike the single-plan loads, this operation
 * always sets a result. It is an empty list when nothing matches or the cursor is null, and
 * otherwise whatever rows were converted before any exception.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.data.TrainingPlan;

import java.util.ArrayList;
import java.util.List;

class LoadTrainingPlansByCategoryOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<TrainingPlan>>
{
    final int categoryId;
    final TrainingPlanManager manager;

    LoadTrainingPlansByCategoryOperation(TrainingPlanManager manager, int categoryId)
    {
        manager.super();
        this.manager = manager;
        this.categoryId = categoryId;
    }

    @Override
    public void execute()
    {
        // Declared outside the try block so the list can still be set as the result after a
        // failure.
        List<TrainingPlan> trainingPlans = new ArrayList<TrainingPlan>();

        try
        {
            Cursor results =
                    this.manager.context.getContentResolver()
                           .query(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN, TrainingPlanFacade.TrainingPlanTable.columns,
                                  "categoryId = ? AND referenceId = ? ", new String[]{
                                          String.valueOf(this.categoryId), "0"}, null);

            // check if valid result
            if (results != null)
            {
                // moveToNext from the initial cursor position walks all rows, the first one
                // included.
                while (results.moveToNext())
                {
                    TrainingPlan plan = this.manager.cursorToPlan(results);
                    trainingPlans.add(plan);
                }

                // close cursor
                CursorHelper.closeCursor(results);
            }
        }
        catch (Exception e)
        {
            LegacyLogger.e("TrainingPlanContentProvider", "Failed to retrieve intervals", e);
        }

        this.setResult(trainingPlans);
    }
}
