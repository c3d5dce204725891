package com.dradatro.android.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.service.LocalNotificationService;
import com.dradatro.android.common.settings.AppSettings;
import com.dradatro.android.settings.NotificationSettings;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.UserSettings2;

import java.util.Calendar;

/**
 * Schedules local reminder and weekly summary notifications through AlarmManager and forwards
 * fired alarms to LocalNotificationService.
 */
public class LocalNotification extends BroadcastReceiver {

	private static LocalNotification instance;

	private Context context;

	public LocalNotification(final Context context) {
		this();
		this.context = context;
	}

	/**
	 * No-arg constructor used when the system creates the receiver; context is then set in
	 * onReceive.
	 */
	public LocalNotification() {
	}

	/**
	 * The first caller's context is kept for every later call; not synchronized.
	 */
	public static LocalNotification getInstance(Context context) {
		if (instance == null) {
			instance = new LocalNotification(context);
		}
		return instance;
	}

	/**
	 * schedule the following notification:
	 * if the user has no counted sessions, a POI is scheduled one week (minus one hour) after the last session
	 * otherwise the weekly summary is scheduled
	 */
	public void scheduleNextSummary() {

		NotificationSettings settings = AppSettings.getNotificationSettings();
		if (!ApplicationStatus.getInstance().getConfiguration().isNotificationEnabled() || settings.appDeactivated.get()
				|| !SettingsManager.getGeneralSettings().localNotificationEnabled.get()) {
			return;
		}

		if (!settings.weeklySummaryActive.get()) {
			final long currentTime = Calendar.getInstance().getTimeInMillis();

			long userId = UserSettings2.getInstance().userId.get();
			ContentProviderDataManager dataManager = ContentProviderDataManager.getInstance(context);
			if (dataManager.getSessionCount(userId) == 0) {

				long nextNotificationTime = settings.nextNotificationTime.get();

				long lastSessionTime = dataManager.getLatestSessionTime(userId);
				// With no recorded session, or on first start, the one-week countdown starts from
				// now.
				if (lastSessionTime == 0 || settings.firstAppStartTime.get() == 0) {
					lastSessionTime = currentTime;
				}

				Calendar nextPOITime = Calendar.getInstance();
				nextPOITime.setTimeInMillis(lastSessionTime);
				nextPOITime.add(Calendar.WEEK_OF_YEAR, 1);
				nextPOITime.add(Calendar.HOUR_OF_DAY, -1);

				long futureTime = nextPOITime.getTimeInMillis();
				// Reschedule when the new time is later than the stored one, the stored time has
				// passed, or a summary was pending.
				if (futureTime > nextNotificationTime || nextNotificationTime < currentTime || settings.isWeeklySummary.get()) {

					settings.reminderLevel.set(0);

					if(lastSessionTime != 0) {
						// The long suffix stops overflow; 46 days is 3,974,400,000 ms, above the
						// int maximum.
						if (lastSessionTime + (46L * 24 * 60 * 60 * 1000) < currentTime) //46 days
						{
							settings.reminderLevel.set(2);
						} else if (lastSessionTime + (15 * 24 * 60 * 60 * 1000) < currentTime) //15 days
						{
							settings.reminderLevel.set(1);
						} else {
							settings.reminderLevel.set(0);

						}
					}

					setAlarm(futureTime, false); // a POI is scheduled after one week
				}

			} else {
				// Once sessions exist, the app switches permanently to weekly summaries, and this
				// branch is skipped on later calls.
				settings.weeklySummaryActive.set(true);

				long nextNotificationTime = settings.nextNotificationTime.get();
				Calendar futureTimeCalendar = calculateNextSummaryTime();

				long futureTime = futureTimeCalendar.getTimeInMillis();
				// Push a week ahead if the stored alarm has passed, the target is in the past, or
				// it falls within an hour of summaryStartTime.
				if ((nextNotificationTime != 0 && nextNotificationTime < currentTime) || futureTime < currentTime || settings.summaryStartTime.get() + 60 * 60 * 1000 > futureTime) {
					futureTimeCalendar.add(Calendar.WEEK_OF_YEAR, 1);
					futureTime = futureTimeCalendar.getTimeInMillis();
					if (settings.summaryStartTime.get() == 0) {
						// One millisecond before the last session, so that session counts in the
						// first summary.
						settings.summaryStartTime.set(dataManager.getLatestSessionTime(userId) - 1); // set to one msec below the session time
					}
				}
				setAlarm(futureTime, true); // Summaries are scheduled each week
			}
		}
		// Save first app start
		if (settings.firstAppStartTime.get() == 0)
		{
			settings.firstAppStartTime.set(Calendar.getInstance().getTimeInMillis());
		}

	}

	/**
	 * calculate next weekly summary time: next sunday at 11 o'clock
	 */
	private Calendar calculateNextSummaryTime()
	{
		Calendar nextScheduleTime = Calendar.getInstance();
		// Turn Calendar's Sunday=1 numbering into days since Monday, 0 to 6; e.g. Wednesday (4)
		// becomes 2, so adding 4 days reaches Sunday.
		int dayOfWeek = nextScheduleTime.get(Calendar.DAY_OF_WEEK);
		// days since monday
		if (dayOfWeek == Calendar.SUNDAY) {
			dayOfWeek = 6;
		} else {
			dayOfWeek = dayOfWeek - 2;
		}
		nextScheduleTime
		.add(Calendar.DAY_OF_YEAR, 6 - dayOfWeek);

		nextScheduleTime.set(Calendar.HOUR_OF_DAY, 11);
		// Release builds pick a random minute and second within the 11 o'clock hour; developer
		// builds use exactly 11:00:00.
		if (!ApplicationStatus.getInstance().getConfiguration().isDeveloperVersion()) {
			nextScheduleTime.set(Calendar.MINUTE, (int) (Math.random() * 60.0));
			nextScheduleTime
			.set(Calendar.SECOND, (int) (Math.random() * 60.0));
		} else {
			nextScheduleTime.set(Calendar.MINUTE, 0);
			nextScheduleTime.set(Calendar.SECOND, 0);
		}
		return nextScheduleTime;
	}

	/**
	 * Registers the stored alarm again, or schedules the next summary if none is stored.
	 * 
	 * @param reactivated
	 *            if true, only proceeds when the app was set to deactivated
	 */
	public void scheduleSummary(boolean reactivated) {

		NotificationSettings settings = AppSettings.getNotificationSettings();
		// Check if app was not set to deactivated
		if (reactivated && !settings.appDeactivated.get()) {
			return;
		}

		// A stored nonzero time is registered again as it is, even if it has already passed.
		long nextNotificationTime = settings.nextNotificationTime.get();
		if (nextNotificationTime != 0) {
			setAlarm(nextNotificationTime, settings.isWeeklySummary.get());
		} else {
			scheduleNextSummary();
		}
	}

	/**
	 * reschedule summary
	 */
	public void reschedule() {
		scheduleSummary(true);
	}

	/**
	 * register a local notification
	 * 
	 * @param futureTime
	 *            the wall clock time in millis at which the notification should appear
	 * @param weekly
	 *            whether the notification is the weekly summary
	 */
	public void setAlarm(final long futureTime, boolean weekly) {

		NotificationSettings settings = AppSettings.getNotificationSettings();
		// Saving the time first lets scheduleSummary restore the alarm later.
		settings.nextNotificationTime.set(futureTime);
		settings.isWeeklySummary.set(weekly);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, LocalNotification.class);
		intent.putExtra("ExtraIsWeeklySummary", weekly);
		// Request code 0 and the same target class make this the one shared PendingIntent that
		// cancelAlarm finds.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 134217730);
		// Drop any earlier alarm so only one notification stays scheduled.
		alarmManager.cancel(pendingIntent);

		// RTC does not wake the device; the alarm goes off at the next wake-up after futureTime.
		alarmManager.set(AlarmManager.RTC, futureTime, pendingIntent);
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		this.context = context;

		Intent his = new Intent(context, LocalNotificationService.class);
		his.putExtra("ExtraIsWeeklySummary", intent.getBooleanExtra("ExtraIsWeeklySummary", false));
		context.startService(his);
	}

	public void cancelAlarm() {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, LocalNotification.class);
		PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(context, 0, intent, 134217730);
		alarmManager.cancel(pendingIntentCancel);
	}
}
