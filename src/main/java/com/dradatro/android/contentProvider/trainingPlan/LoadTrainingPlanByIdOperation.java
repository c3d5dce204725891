/*
 * Loads one training plan by matching the trainingPlanId column, unlike the reference-id lookup,
 * which matches referenceId. The first matching row is converted with the manager's cursorToPlan.
 * If the cursor is null, nothing matches or an exception is thrown, the result stays unset and
 * callers receive no plan.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.data.TrainingPlan;

class LoadTrainingPlanByIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<TrainingPlan>
{
    final int trainingPlanId;
    final TrainingPlanManager manager;

    LoadTrainingPlanByIdOperation(TrainingPlanManager manager, int trainingPlanId)
    {
        manager.super();
        this.manager = manager;
        this.trainingPlanId = trainingPlanId;
    }

    @Override
    public void execute()
    {

        try
        {
            // query training plan table
            Cursor results = this.manager.context.getContentResolver()
                                       .query(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN, TrainingPlanFacade.TrainingPlanTable.columns,
                                              "trainingPlanId = ? ",
                                              new String[]{String.valueOf(this.trainingPlanId)}, null);
            if (results != null)
            {
                // Only the first matching row is used; if several rows share the same
                // trainingPlanId, the others are ignored.
                if (results.moveToFirst())
                {
                    this.setResult(this.manager.cursorToPlan(results));
                }

                // close cursor
                CursorHelper.closeCursor(results);
            }
        }
        catch (Exception e)
        {
            LegacyLogger.e("TrainingPlanContentProvider", "Failed to retrieve intervals", e);
        }
    }
}
