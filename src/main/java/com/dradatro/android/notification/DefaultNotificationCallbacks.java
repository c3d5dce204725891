/*
 * Gives a NotificationProcessor that does no work: process always returns null regardless of its
 * content and context, and the static scheduling hook has an empty body.
 */
package com.dradatro.android.notification;

import android.content.Context;

import com.dradatro.android.common.notification.NotificationContent;
import com.dradatro.android.common.notification.NotificationProcessor;

public class DefaultNotificationCallbacks implements NotificationProcessor {
    @Override
    public NotificationContent process(NotificationContent originalContent, Context context) {
        return null;
    }

    public static void onLocalNotificationScheduled(Context context, long time) {

    }
}
