/*
 * Sets reminderTime on each plan row whose referenceId matches the given id and reports true. The
 * count of updated rows is not checked, so true is reported even when no row matched. An exception
 * from the resolver is not caught here, so it leaves the result unset.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class SetPlanReminderTimeOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Boolean> {

    private final TrainingPlanManager manager;
    private final int reminderTime;
    private final int planReferenceId;

    /**
     * reminderTime comes before planReferenceId; both are ints, so swapped arguments would still
     * compile.
     */
    SetPlanReminderTimeOperation(TrainingPlanManager manager, int reminderTime, int planReferenceId) {
        manager.super();
        this.manager = manager;
        this.reminderTime = reminderTime;
        this.planReferenceId = planReferenceId;
    }

    @Override
    public void execute() {
        ContentValues values = new ContentValues();
        // LoadPlanRemindersOperation reads only plans with reminderTime >= 0, so storing a
        // negative value leaves the plan out of that list.
        values.put("reminderTime", reminderTime);

        manager.context.getContentResolver().update(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN,
                values, "referenceId = ?",
                new String[]{String.valueOf(planReferenceId)});

        setResult(true);
    }

}
