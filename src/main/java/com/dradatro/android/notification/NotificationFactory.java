/*
 * Implements the notification interceptor with methods that do no work: intercept returns null for
 * any content and context, and scheduleNotification ignores its arguments.
 */
package com.dradatro.android.notification;

import android.content.Context;

import com.dradatro.android.common.notification.NotificationContent;
import com.dradatro.android.common.notification.NotificationInterceptor;

public class NotificationFactory implements NotificationInterceptor {

	@Override
	public NotificationContent intercept(NotificationContent content,
			Context context) {
		return null;
	}

	// no-op
	public static void scheduleNotification(Context context, long triggerAtSeconds) {
		
	}

}
