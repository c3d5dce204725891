/*
 * Deletes downloaded training plan data through the app's content resolver: plan rows whose
 * referenceId is not "0", and every row of the day, activity, interval and
 * workout-interval-constraint tables. An exception from any delete is caught and logged, which
 * skips the deletes after it, and no result is ever set.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.logging.LegacyLogger;

class ClearDownloadedPlansOperation extends BaseContentProviderManager.ContentProviderManagerOperation<java.lang.Void> {

    private final TrainingPlanManager manager;

    ClearDownloadedPlansOperation(TrainingPlanManager manager) {
        // Qualified superclass constructor call: the base operation is an inner class of the
        // manager type, so this manager becomes its enclosing instance.
        manager.super();
        this.manager = manager;
    }

    @Override
    public void execute() {
        try {
            // Plan rows with referenceId 0 survive; the four tables below are cleared with no
            // selection at all.
            manager.context.getContentResolver().delete(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN, "referenceId != ?", new String[]{"0"});
            manager.context.getContentResolver().delete(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_DAY, null, null);
            manager.context.getContentResolver().delete(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_ACTIVITY, null, null);
            manager.context.getContentResolver().delete(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_INTERVAL, null, null);
            manager.context.getContentResolver().delete(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT_INTERVAL_CONSTRAINT, null, null);
        } catch (Exception e) {
            LegacyLogger.e("TrainingPlanContentProvider", "Failed to retrieve intervals", e);
        }
    }
}
