/*
 * Looks up one training plan category by _id and maps the first matching row with the manager's
 * cursorToCategory. The result is set only when a row is found; a null or empty cursor sets
 * nothing, and an exception sets null.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.data.TrainingPlanCategory;

class LoadTrainingPlanCategoryOperation extends BaseContentProviderManager.ContentProviderManagerOperation<TrainingPlanCategory> {

    private final TrainingPlanManager manager;
    private final int categoryId;

    /**
     * The id parameter is kept as categoryId and compared against the _id column.
     */
    LoadTrainingPlanCategoryOperation(TrainingPlanManager manager, int id) {
        manager.super();
        this.manager = manager;
        this.categoryId = id;
    }

    @Override
    public void execute() {
        try {
            Cursor c = manager.context.getContentResolver().query(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_CATEGORY, null, "_id=?", new String[]{String.valueOf(categoryId)}, null);
            if (c != null) {
                if (c.moveToNext()) {
                    TrainingPlanCategory result = manager.cursorToCategory(c);
                    CursorHelper.closeCursor(c);
                    setResult(result);
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            setResult(null);
        }
    }
}
