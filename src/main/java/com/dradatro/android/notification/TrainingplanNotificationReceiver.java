/*
 * Handles a reminder broadcast when it fires. The base receiver does its handling first. Then the
 * plan id and time of day carried in the intent's content bundle are read back, so the plan's next
 * reminder can be scheduled.
 */
package com.dradatro.android.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradatro.android.common.notification.NotificationReceiver;
import com.dradatro.android.fragments.bolt.TrainingPlanReminderFragment;

/**
 * Shows a training plan reminder and schedules the plan's next one (only one reminder per plan is
 * scheduled at a time).
 */
public class TrainingplanNotificationReceiver extends NotificationReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base receiver runs first, so the current reminder is handled before the next one is
        // scheduled.
        super.onReceive(context, intent);

        Bundle extras = intent.getExtras();
        // If the extras or the bundle are missing, data is null and nothing is scheduled.
        Bundle data = extras == null ? null : extras.getBundle("com.dradatro.android.common.notification.ContentIntentBundle");
        // Only the plan id is checked; a missing time of day reads as 0 from getInt.
        if (data != null && data.containsKey(TrainingPlanReminderFragment.EXTRA_TRAINING_PLAN_REFERENCE_ID)) {
            TrainingPlanReminderFragment.scheduleReminderNotificationsForTrainingPlan(context,
                    data.getInt(TrainingPlanReminderFragment.EXTRA_TRAINING_PLAN_REFERENCE_ID),
                    data.getInt(TrainingPlanReminderFragment.EXTRA_TRAINING_TIME_OF_DAY));
        }
    }
}
