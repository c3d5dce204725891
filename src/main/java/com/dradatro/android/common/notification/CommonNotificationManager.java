/*
 * Declares a public interface that has no methods or constants.
 */
package com.dradatro.android.common.notification;

public interface CommonNotificationManager {

}
