package com.dradatro.android.common.notification;

import android.content.Context;

/**
 * Hook to change or suppress a notification's text just before it is shown.
 */
public interface NotificationProcessor
{
    /**
     * @return NotificationContent when anything important or private is behind that notification, return content and display OR MAYBE return null and never come by again!
     */
    public NotificationContent process(NotificationContent notificationContent, Context context);
}
