/*
 * Counts the stored training plans whose referenceId is above 0 and whose validto is at or after
 * the current time, and writes that count to the general settings. When exactly one such plan
 * exists, its referenceId is also written as the active plan. With zero or several matches, the
 * stored active plan is left as it was. The operation never sets a result, and any exception is
 * logged and swallowed.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.settings.AppSettings2;
import com.dradatro.android.settings.SettingsManager;

import java.util.Date;

class CountActiveTrainingPlansOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Integer>
{
    final TrainingPlanManager manager;

    CountActiveTrainingPlansOperation(TrainingPlanManager manager)
    {
        // The base operation is an inner class of BaseContentProviderManager, so this qualified
        // super call ties the new operation to the given manager instance.
        manager.super();
        this.manager = manager;
    }

    @Override
    public void execute()
    {
        try
        {
            // Milliseconds since the epoch, passed as a string selection argument; a plan whose
            // validto equals this instant still counts as active.
            long now = new Date().getTime();
            // plans with a reference id above 0 that are still valid
            Cursor results =
                    this.manager.context.getContentResolver().query(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN,
                                                                    new String[]{"referenceId"},
                                                                    "referenceId > ? AND validto >= ? ",
                                                                    new String[]{
                                                                            String.valueOf(0), String.valueOf(now)}, null);

            // check if valid result
            if (results != null)
            {
                AppSettings2 settings = SettingsManager.getGeneralSettings();
                // tp count active
                settings.trainingplanActiveCount.set(results.getCount());

                // if only one active plan exists
                if (results.getCount() == 1 && results.moveToFirst())
                {
                    //tp active
                    int id = results.getInt(results.getColumnIndex("referenceId"));
                    settings.trainingplanActive.set(id);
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
