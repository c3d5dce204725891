/*
 * Restores scheduled notifications each time it handles an intent. For each row of the training
 * plan's day index matrix it schedules reminder notifications, then asks LocalNotification to
 * reschedule its own.
 */
package com.dradatro.android.service;

import android.app.IntentService;
import android.content.Intent;

import com.dradatro.android.contentProvider.trainingPlan.TrainingPlanManager;
import com.dradatro.android.fragments.bolt.TrainingPlanReminderFragment;
import com.dradatro.android.notification.LocalNotification;

public class BootCompletedService extends IntentService
{
	public BootCompletedService()
	{
		super("BootCompletedService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		scheduleTrainingPlanReminders();
		LocalNotification.getInstance(this).reschedule();
	}

	private void scheduleTrainingPlanReminders()
	{
		int[][] dayIndexMatrix = TrainingPlanManager.getInstance(this).getDayIndexMatrix();
		if (dayIndexMatrix != null)
		{
			for (int i = 0; i < dayIndexMatrix.length; i++)
			{
				// Each row's first two cells are passed as the index pair. A null matrix schedules
				// no reminders.
				TrainingPlanReminderFragment.scheduleReminderNotificationsForTrainingPlan(this, dayIndexMatrix[i][0], dayIndexMatrix[i][1]);
			}
		}
	}

}
