/*
 * Declares a notification manager that adds no members to the common notification interface.
 */
package com.dradatro.android.notification;

import com.dradatro.android.common.notification.CommonNotificationManager;

public class RTNotificationManger implements CommonNotificationManager {
}
