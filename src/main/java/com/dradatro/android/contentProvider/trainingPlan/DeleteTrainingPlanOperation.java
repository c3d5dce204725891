/*
 * Removes one training plan together with its rows in the activity, day, interval, workout and
 * workout-interval tables, then asks the manager to reload everything. The plan table is matched
 * on referenceId and the others on trainingPlanReferenceId. An exception in any delete is logged
 * and stops both the remaining deletes and the reload, and no result is set on either path.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.logging.LegacyLogger;

class DeleteTrainingPlanOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {

    private final TrainingPlanManager manager;
    private final int planId;

    DeleteTrainingPlanOperation(TrainingPlanManager manager, int planId) {
        manager.super();
        this.manager = manager;
        this.planId = planId;
    }

    @Override
    public void execute() {
        try {
            // planId is concatenated into the selection text instead of being passed as an
            // argument; for example, planId 42 gives the selection "referenceId = 42".
            manager.context.getContentResolver().delete(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN, "referenceId = " + String.valueOf(planId), null);
            manager.context.getContentResolver().delete(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_ACTIVITY, "trainingPlanReferenceId = " + String.valueOf(planId), null);
            manager.context.getContentResolver().delete(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_DAY, "trainingPlanReferenceId = " + String.valueOf(planId), null);
            manager.context.getContentResolver().delete(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_INTERVAL, "trainingPlanReferenceId = " + String.valueOf(planId), null);
            manager.context.getContentResolver().delete(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT, "trainingPlanReferenceId = " + String.valueOf(planId), null);
            manager.context.getContentResolver().delete(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT_INTERVAL, "trainingPlanReferenceId = " + String.valueOf(planId), null);
            // Reached only after all six deletes have returned, so the reload sees the reduced
            // tables.
            manager.reloadAll();
        } catch (Exception e) {
            LegacyLogger.e("TrainingPlanContentProvider", "Failed to retrieve trainingplan", e);
        }
    }
}
