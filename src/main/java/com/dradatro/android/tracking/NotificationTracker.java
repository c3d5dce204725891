package com.dradatro.android.tracking;

/**
 * A tracker that records which notification opened the app (such as "Notification.Idle").
 */
public interface NotificationTracker {

    void track(String notification);
}
