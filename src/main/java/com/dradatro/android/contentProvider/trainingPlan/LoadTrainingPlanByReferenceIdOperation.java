/*
 * Loads one training plan by its referenceId column and converts the first matching row with the
 * manager's cursorToPlan. The active-plan count stores a referenceId in settings when exactly one
 * plan is active, so that stored id can be resolved here. A null cursor, no match or an exception
 * leaves the result unset, with the exception only logged.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.data.TrainingPlan;

class LoadTrainingPlanByReferenceIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<TrainingPlan>
{
    final int referenceId;
    final TrainingPlanManager manager;

    LoadTrainingPlanByReferenceIdOperation(TrainingPlanManager manager, int referenceId)
    {
        manager.super();
        this.manager = manager;
        this.referenceId = referenceId;
    }

    @Override
    public void execute()
    {
        try
        {
            // query training plan table
            Cursor results =
                    this.manager.context.getContentResolver().query(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN,
                                                                    TrainingPlanFacade.TrainingPlanTable.columns,
                                                                    "referenceId = ? ", new String[]{
                                                                            String.valueOf(this.referenceId)}, null);

            // check if valid result
            if (results != null)
            {
                // With several rows sharing a referenceId, only the first returned row becomes the
                // result.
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
