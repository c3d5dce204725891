/*
 * Reads the referenceId and reminderTime of each plan whose reminderTime is zero or more and
 * returns them as an array of pairs. Both columns go into two parallel lists in cursor order, the
 * cursor is closed, and the lists are then copied pair by pair into the array. The result is null
 * when the provider returns no cursor and an empty array when no plan matches; an exception is
 * logged and sets no result.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.common.util.logging.LegacyLogger;

import java.util.ArrayList;
import java.util.List;

class LoadPlanRemindersOperation extends BaseContentProviderManager.ContentProviderManagerOperation<int[][]> {

    private final TrainingPlanManager manager;

    LoadPlanRemindersOperation(TrainingPlanManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public void execute() {
        try {
            int[][] reminders = null;
            // Plans with a negative reminderTime are left out by the selection.
            Cursor c = manager.context.getContentResolver().query(
                    TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN, new String[]{"referenceId",
                            "reminderTime"},
                    "reminderTime >= 0", null, null);

            List<Integer> referenceIds = new ArrayList<Integer>();
            List<Integer> reminderTimes = new ArrayList<Integer>();
            if (c != null) {
                while (c.moveToNext()) {
                    referenceIds.add(c.getInt(c.getColumnIndex("referenceId")));
                    reminderTimes.add(c.getInt(c.getColumnIndex("reminderTime")));
                }
                CursorHelper.closeCursor(c);

                // one row per plan: {referenceId, reminderTime}
                reminders = new int[referenceIds.size()][2];
                // Both lists grow in step in the loop above, so index i names the same plan in
                // each; for example, rows (7, 480) and (9, 60) give {{7, 480}, {9, 60}}.
                for (int i = 0, l = referenceIds.size(); i < l; i++) {
                    reminders[i][0] = referenceIds.get(i);
                    reminders[i][1] = reminderTimes.get(i);
                }
            }
            setResult(reminders);
        } catch (Exception e) {
            LegacyLogger.e("TrainingPlanContentProvider", "Failed to retrieve intervals", e);
        }
    }
}
