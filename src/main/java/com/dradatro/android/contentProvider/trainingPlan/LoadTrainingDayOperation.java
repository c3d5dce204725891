/*
 * Loads one training day row by its _id from the training plan day table and converts it with the
 * manager's cursorToServerDay into the server-side TrainingDay type. A null cursor, no matching
 * row or any exception leaves the result unset, and exceptions are only logged.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.database.Cursor;

import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingDay;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.common.util.logging.LegacyLogger;

class LoadTrainingDayOperation extends BaseContentProviderManager.ContentProviderManagerOperation<TrainingDay>
{
    final TrainingPlanManager manager;
    final int dayId;

    LoadTrainingDayOperation(TrainingPlanManager manager, int dayId)
    {
        // Binds this operation to the given manager instance through the enclosing-class super
        // call.
        manager.super();
        this.manager = manager;
        this.dayId = dayId;
    }

    @Override
    public void execute()
    {
        try
        {
            // get cursor
            Cursor results =
                    this.manager.context.getContentResolver().query(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_DAY,
                                                                    TrainingPlanFacade.TrainingPlanDayTable.columns, "_id = ? ",
                                                                    new String[]{String.valueOf(this.dayId)}, null);
            if (results != null)
            {
                // Only the first row is converted and any further matching rows are ignored; the
                // cursor is closed below whether or not a row was found.
                if (results.moveToFirst())
                {
                    // day
                    this.setResult(this.manager.cursorToServerDay(results));
                }

                CursorHelper.closeCursor(results);
            }
        }
        catch (Exception e)
        {
            LegacyLogger.e("TrainingPlanContentProvider", "Failed to retrieve intervals", e);
        }
    }
}
