package com.dradatro.android.common.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.mountainbike.pro.R;

/**
 * Builds one pending broadcast per init2 call; init2 must precede setLargeIconId and schedule.
 */
public class NotificationSender {

	private Context context;
	private AlarmManager alarmManager;

	private Intent intent;

	/**
	 * Creates a sender that schedules notifications via the alarm manager.
	 * @param context the current context (usually an activity or service)
	 */
	public NotificationSender(Context context) {
		this.context = context;
		alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Inits the notification with the given values.
	 * @param title the headline of the notification
	 * @param subtitle the subtitle of the notification
	 * @param smallIconResourceId unused, the launcher icon is always used as statusbar icon
	 * @param contentIntentClass the class of the activity that will be launched when the notification will be clicked
	 * @param bundle (optional) data that will be passed to the launched activity
	 * @param uniqueId (optional) a unique id that can be used to cancel/update an existing notification
	 */
	public final void init2(String title, String subtitle, int smallIconResourceId,
													Class<?> contentIntentClass, Bundle bundle, String uniqueId) {
		// Each call replaces any unscheduled intent, so only the last init2 before schedule takes
		// effect.
		intent = new Intent(context, NotificationReceiver.class);
		intent.putExtra("com.dradatro.android.common.notification.Title", title);
		intent.putExtra("com.dradatro.android.common.notification.Subtitle", subtitle);
		// Always the launcher icon; the smallIconResourceId argument is ignored.
		intent.putExtra("com.dradatro.android.common.notification.SmallIconId", R.drawable.ic_launcher);
		// Throws NullPointerException if contentIntentClass is null, since getName is called on
		// it.
		intent.putExtra("com.dradatro.android.common.notification.ContentIntentClassName", contentIntentClass.getName());
		intent.putExtra("com.dradatro.android.common.notification.ContentIntentBundle", bundle);
		// The type takes part in intent matching, so different ids give separate pending intents
		// while the same id updates the existing one.
		intent.setType(uniqueId);
	}

	/**
	 * Set a LargeIconResourceId.
	 * @param largeIconResourceId unused, the launcher icon is always used as large icon
	 */
	public final void setLargeIconId(int largeIconResourceId) {
		if (intent != null) {
			// Stores the launcher icon regardless of the argument passed.
			intent.putExtra("com.dradatro.android.common.notification.LargeIconId", R.drawable.ic_launcher);
		} else {
			CommonUtils.logError(this, "init() has not been called before!", null);
		}
	}

	/**
	 * Schedules the notification for the given time
	 * @param triggerAt the desired time of the notification
	 */
	public final void schedule(long triggerAt) {
		if (intent != null) {
			// Request code 0 for every notification; the intent's type is what separates scheduled
			// notifications.
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | 2);
			// RTC uses wall-clock milliseconds and does not wake the device if it is asleep.
			alarmManager.set(AlarmManager.RTC, triggerAt, pi);
			// Cleared so a second schedule without a new init2 only logs an error.
			intent = null;
		} else {
			CommonUtils.logError(this, "init() has not been called before!", null);
		}
	}
}
