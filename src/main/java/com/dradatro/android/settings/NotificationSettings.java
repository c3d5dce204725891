package com.dradatro.android.settings;

import com.dradatro.android.common.util.binding.PreferenceObservable;

/**
 * The state of the local reminder and weekly summary notifications. Apart from the switch that
 * turns them off, these are the general settings' own notification preferences, so both views
 * read and write the same values.
 */
public class NotificationSettings {
    public final PreferenceObservable<Boolean> appDeactivated;
    public final PreferenceObservable<Boolean> weeklySummaryActive;
    public final PreferenceObservable<Boolean> isWeeklySummary;
    public final PreferenceObservable<Long> nextNotificationTime;
    public final PreferenceObservable<Long> firstAppStartTime;
    public final PreferenceObservable<Long> summaryStartTime;
    public final PreferenceObservable<Integer> reminderLevel;

    public NotificationSettings(AppSettings2 settings) {
        this.appDeactivated = new PreferenceObservable<Boolean>(Boolean.class, "notificationsDeactivated", false);
        this.weeklySummaryActive = settings.weeklyNotificationStarted;
        this.isWeeklySummary = settings.nextNotificationType;
        this.nextNotificationTime = settings.nextNotificationTimestamp;
        this.firstAppStartTime = settings.firstTimeAskedForNotifications;
        this.summaryStartTime = settings.lastWeeklySummaryNotificationTimestamp;
        this.reminderLevel = settings.idleNotificationMonthCount;
    }
}
