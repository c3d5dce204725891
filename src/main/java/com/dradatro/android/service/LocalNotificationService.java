/*
 * Shows a local reminder notification and schedules the next one, with the "ExtraIsWeeklySummary"
 * intent extra choosing between a weekly summary and an idle reminder. The weekly path notifies
 * only when the user has sessions this week, resets the weekly flag either way and has
 * LocalNotification schedule the next summary. The idle path always notifies, with a text group
 * chosen by the stored idle count, then works out the next alarm time and stores the advanced
 * count. isWeeklySummary is set before showNotification, which reads it to choose the action
 * button.
 */
package com.dradatro.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.activities.StartActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.notification.NotificationScheduler;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.notification.LocalNotification;
import com.dradatro.android.settings.AppSettings2;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.UserSettings2;

import java.util.Calendar;

public class LocalNotificationService extends IntentService{
	
	private boolean isWeeklySummary = false;
		
	public LocalNotificationService() {
		super("LocalNotificationService");
	}
	
	/**
	 * Exactly one session picks from three texts, two or three sessions from four, and any other
	 * count from another four; the random index is uniform across each group's cases.
	 */
	private static int weeklySummaryTextRes(int count){
		if (count==1){
			switch ((int)(Math.random() * 3)) {
			case 0:
				return R.string.weekly_summary_text1_1;
			case 1:
				return R.string.weekly_summary_text1_2;
			default:
				return R.string.weekly_summary_text1_3;
			}
		} else if (count<=3){
			switch ((int)(Math.random() * 4)) {
			case 0:
				return R.string.weekly_summary_text2_1;
			case 1:
				return R.string.weekly_summary_text2_2;
			case 2:
				return R.string.weekly_summary_text2_3;
			default:
				return R.string.weekly_summary_text2_4;
			}
		} else {
			switch ((int)(Math.random() * 4)) {
			case 0:
				return R.string.weekly_summary_text3_1;
			case 1:
				return R.string.weekly_summary_text3_2;
			case 2:
				return R.string.weekly_summary_text3_3;
			default:
				return R.string.weekly_summary_text3_4;
			}
		}
	}
	
	/**
	 * Counts 0 and 1 each have their own group and any other count uses the third; randNumber from
	 * 0 to 3 picks the variant.
	 */
	private static int idleNotificationTextRes(int count){
		int randNumber = (int)(Math.random() * 4);
		switch (count) {
		case 0:
			switch (randNumber) {
			case 0:
				return R.string.idle_notification_text1_1;
			case 1:
				return R.string.idle_notification_text1_2;
			case 2:
				return R.string.idle_notification_text1_3;
			default:
				return R.string.idle_notification_text1_4;
			}
		case 1:
			switch (randNumber) {
			case 0:
				return R.string.idle_notification_text2_1;
			case 1:
				return R.string.idle_notification_text2_2;
			case 2:
				return R.string.idle_notification_text2_3;
			default:
				return R.string.idle_notification_text2_4;
			}
		default:
			switch (randNumber) {
			case 0:
				return R.string.idle_notification_text3_1;
			case 1:
				return R.string.idle_notification_text3_2;
			case 2:
				return R.string.idle_notification_text3_3;
			default:
				return R.string.idle_notification_text3_4;
			}
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		long nowTime = Calendar.getInstance().getTimeInMillis(); 
		AppSettings2 settings = SettingsManager.getGeneralSettings();
		
		if (intent.getBooleanExtra("ExtraIsWeeklySummary", false)){
			isWeeklySummary = true;
			
			// showing the weekly summary message
			long userId = UserSettings2.getInstance().userId.get();
			int countThisWeek = ContentProviderDataManager.getInstance(this).getWeeklySessionCount(userId);
			if(countThisWeek>0){
				String name = UserSettings2.getInstance().firstName.get();
				// The ", " prefix is added only for a set name, so an empty name adds nothing to
				// the text.
				if (!name.equals("")){
					name = ", "+name;
				}
				showNotification(getString(weeklySummaryTextRes(countThisWeek), countThisWeek, name));
				settings.lastWeeklySummaryNotificationTimestamp.set(nowTime);
			}
			
			// Reset whether or not a summary was shown.
			settings.anySessionsDoneThisWeek
					.set(false);
			
			LocalNotification.getInstance(this).scheduleNextSummary(); // schedule the next summary
		} else {
			isWeeklySummary = false;
			
			// showing the idle message
			String name = UserSettings2.getInstance().firstName.get();
			if (!name.equals("")){
				name = ", "+name;		
			}
			int idleMode= settings.idleNotificationMonthCount.get();
			showNotification(getString(idleNotificationTextRes(idleMode),  name));
			
			//schedule the next idle alarm			
			long userId = UserSettings2.getInstance().userId.get();
			long timestamp = ContentProviderDataManager.getInstance(this).getLatestSessionTime(userId);
			// With no recorded session, the base is the time notifications were first asked for,
			// or else a time built back from now; for idleMode 0 that is now minus one week plus
			// one hour, so the loop lands one week from now.
			if (timestamp==0){
				if (settings.firstTimeAskedForNotifications.get() != 0) {
					timestamp = settings.firstTimeAskedForNotifications.get();
				} else {
					Calendar temp = Calendar.getInstance();
					if (idleMode==0){
						temp.add(Calendar.WEEK_OF_YEAR, -1);
					} else {
						temp.add(Calendar.MONTH, -(idleMode-1));
						temp.add(Calendar.WEEK_OF_YEAR, -2);
					}
					temp.add(Calendar.HOUR_OF_DAY, 1);
					timestamp = temp.getTimeInMillis();
				}
			}
			
			Calendar cal = Calendar.getInstance();
			
			// Each pass starts again from the same base and adds two weeks plus idleMode months,
			// raising idleMode until the result is in the future. Example: last session ten weeks
			// ago and idleMode 0 gives two weeks (past), then two weeks plus one month (past),
			// then two weeks plus two months (about 10.7 weeks, future), leaving idleMode at 3.
			do {
				cal.setTimeInMillis(timestamp);
				cal.add(Calendar.WEEK_OF_YEAR, 2);
				if (idleMode>0){
					cal.add(Calendar.MONTH, idleMode);
				}
				idleMode++;
			} while(cal.getTimeInMillis() < nowTime);
			// The alarm is set one hour before the computed time.
			cal.add(Calendar.HOUR_OF_DAY, -1);
			
			// The stored count picks the idle text group the next time this path runs.
			settings.idleNotificationMonthCount.set(idleMode);
			LocalNotification.getInstance(this).setAlarm(cal.getTimeInMillis(), false);
		}
	}
	
	private void showNotification(String text){
		NotificationScheduler notification = new NotificationScheduler(this);
		
		String title = ApplicationStatus.getInstance().getProjectConfiguration().getAppname(LocalNotificationService.this);
		Bundle startBundle = new Bundle();
		startBundle.putBoolean("local_notification", true);
		// Tapping the notification opens StartActivity with "local_notification" set to true.
		notification.setNotification(title, text, R.drawable.ic_stat_notification, StartActivity.class, startBundle, "WeeklySummaryNotification");
				
		// Both actions open NavigatorActivity, differing only in icon, label and the
		// "current_item" value passed.
		if (isWeeklySummary){
			Bundle bundle = new Bundle();
			bundle.putInt("current_item", 110);
			notification.setAction1(
				R.drawable.ic_action_statistics,
				getString(R.string.statistics),
				NavigatorActivity.class,
				bundle
			);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("current_item", 101);
			notification.setAction1(
				R.drawable.ic_stat_notification,
				String.format(getString(R.string.open_app), getString(R.string.dradatro)),
				NavigatorActivity.class,
				bundle
			);
		}

		notification.setVibrate(true);
		notification.setPlaySound(true);
		notification.setBigText(true);
		notification.scheduleNotification(
			Calendar.getInstance().getTimeInMillis(),
			0
		);
	}
}
