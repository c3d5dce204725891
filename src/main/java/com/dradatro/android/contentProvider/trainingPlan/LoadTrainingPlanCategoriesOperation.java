/*
 * Loads all training plan categories in ascending sortOrder and maps each row with the manager's
 * cursorToCategory. The list is set after the try block on every path, so a missing cursor gives
 * an empty list and an exception gives only the categories read before it.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.data.TrainingPlanCategory;

import java.util.ArrayList;
import java.util.List;

class LoadTrainingPlanCategoriesOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<TrainingPlanCategory>> {

    private final TrainingPlanManager manager;

    LoadTrainingPlanCategoriesOperation(TrainingPlanManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public void execute() {
        List<TrainingPlanCategory> result = new ArrayList<TrainingPlanCategory>();

        try {
            // There is no selection, so every row of the category table is read using that table's
            // full column set.
            Cursor c = manager.context.getContentResolver().query(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_CATEGORY,
                    TrainingPlanFacade.TrainingPlanCategoryTable.columns, null, null,
                    "sortOrder ASC");

            if (c != null) {
                while (c.moveToNext()) {
                    result.add(manager.cursorToCategory(c));
                }
                CursorHelper.closeCursor(c);
            }

            setResult(result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after both the normal path and a caught exception.
        setResult(result);
    }
}
