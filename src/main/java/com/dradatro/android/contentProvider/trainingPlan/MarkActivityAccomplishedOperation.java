/*
 * Records that an activity was completed. It stamps the current time as accomplishedAt on the
 * activity row and on its training day row, then checks whether that day is the plan's last and,
 * if it is, stamps finishedAt on the plan. All updates run between the manager's begin and commit
 * calls. Any exception, including one from the lookups, leads to rollback and a false result. A
 * single timestamp taken before the transaction is used by all three updates.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.content.ContentValues;

import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingDay;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.data.TrainingPlan;

class MarkActivityAccomplishedOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Boolean> {

    private final TrainingPlanManager manager;
    private final int activityId;
    private final int dayId;

    MarkActivityAccomplishedOperation(TrainingPlanManager manager, int activityId, int dayId) {
        manager.super();
        this.manager = manager;
        this.activityId = activityId;
        this.dayId = dayId;
    }

    @Override
    public void execute() {
        long now = System.currentTimeMillis();

        try {
            manager.begin();

            // update db value for the activity:
            ContentValues activityValues = new ContentValues();
            activityValues.put("accomplishedAt", now);
            manager.context.getContentResolver().update(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_ACTIVITY,
                    activityValues, "_id = ?", new String[]{String.valueOf(activityId)});

            // update db value for the trainingDay:
            ContentValues dayValues = new ContentValues();
            // The day's timestamp is put as a String, while the activity and plan updates put the
            // long directly.
            dayValues.put("accomplishedAt", String.valueOf(now));
            manager.context.getContentResolver().update(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_DAY,
                    dayValues, "_id = ?", new String[]{String.valueOf(dayId)});

            // now that's a difficult thing: check if the last Activitiy was completed and mark the
            // whole plan completed if it was...

            TrainingDay serverDay = manager.getServerDay(dayId);
            // The plan is found from the server day's referenceId, and the day's position inside
            // that plan is computed from the day's id.
            TrainingPlan plan = manager.getPlan(serverDay.getReferenceId().intValue());
            int day = manager.getDayPosition(plan.referenceId, serverDay.getId().intValue());

            // The plan counts as finished when this day's position equals sumTrainingDays; for
            // example, with sumTrainingDays 20, completing the day at position 20 sets finishedAt
            // and the day at position 19 does not.
            if (plan.sumTrainingDays == day) {
                // mark complete...
                ContentValues planValues = new ContentValues();
                planValues.put("finishedAt", now);
                manager.context.getContentResolver().update(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN, planValues, "referenceId = ?", new String[]{String.valueOf(plan.referenceId)});
            }

            manager.commit();
        } catch (Exception e) {
            // Also reached when a lookup returns null and the next dereference throws, so the
            // activity and day updates made above are never committed.
            manager.rollback();
            LegacyLogger.log("TrainingPlanContentProvider", "Error marking training plan as complete", e);
            setResult(false);
            return;
        }

        // Reports true only when the updates were committed; a rollback reports false.
        setResult(true);
    }
}
