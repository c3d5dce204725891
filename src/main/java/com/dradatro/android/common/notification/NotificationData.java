/*
 * Holds a notification's title and subtitle, taking the title first in its constructor.
 */
package com.dradatro.android.common.notification;

public class NotificationData {
	private String subtitle;
	private String title;

	public NotificationData(String title, String subtitle) {
		this.subtitle = subtitle;
		this.title = title;
	}
}
