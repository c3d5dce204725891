/*
 * Collects the referenceId of each plan row whose trainingPlanId equals the given id. Every row is
 * mapped to a full TrainingPlan by the manager, but only its referenceId is kept, in cursor order
 * and without removing duplicates. A null cursor gives an empty list; an exception is logged and
 * sets no result.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.data.TrainingPlan;

import java.util.ArrayList;
import java.util.List;

class LoadPlanReferenceIdsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<Integer>> {

    private final TrainingPlanManager manager;
    private final int planId;

    LoadPlanReferenceIdsOperation(TrainingPlanManager manager, int planId) {
        manager.super();
        this.manager = manager;
        this.planId = planId;
    }

    @Override
    public void execute() {
        try {
            Cursor c = manager.context.getContentResolver().query(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN, TrainingPlanFacade.TrainingPlanTable.columns, "trainingPlanId = ? ", new String[]{String.valueOf(planId)}, null);
            List<Integer> idList = new ArrayList<Integer>();

            if (c != null) {
                while (c.moveToNext()) {
                    // A whole plan is built from each row, which is why the full plan table
                    // projection is requested even though only one field is used.
                    TrainingPlan plan = manager.cursorToPlan(c);
                    idList.add(plan.referenceId);
                }
                CursorHelper.closeCursor(c);
            }

            setResult(idList);

        } catch (Exception e) {
            LegacyLogger.e("TrainingPlanContentProvider", "Failed to retrieve intervals", e);
        }
    }
}
