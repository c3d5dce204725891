package com.dradatro.android.common.notification;

import android.content.Context;

/**
 * Interface for an action to be performed when the notification appears
 */
public interface NotificationInterceptor {
	/**
	 * This method will be called with the actual NotificationContent and updated if necessary.
	 *
	 * @param notificationContent the actual content of the notification
	 * @return the notification content if the notification should be shown, or null to avoid showing it.
	 */
	public NotificationContent intercept(NotificationContent notificationContent, Context context);
}
