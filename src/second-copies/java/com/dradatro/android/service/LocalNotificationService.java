/*
 * Shows a local notification for one of two kinds of intent and, for one kind, schedules the next
 * alarm. With ExtraIsWeeklySummary set, it counts this week's sessions and shows a randomly picked
 * summary text only when the count is positive. It then clears the weekly-sessions flag and asks
 * LocalNotification to reschedule. Otherwise it shows an idle reminder whose text depends on the
 * stored month count, works out the next alarm from the latest session time, and stores the
 * advanced count. onHandleIntent sets isWeeklySummary before showNotification reads it to choose
 * the action button.
 */
package com.dradatro.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.activities.StartActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.notification.NotificationScheduler;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.notification.LocalNotification;
import com.dradatro.android.settings.AppSettings2;
import com.dradatro.android.settings.SettingsProvider;
import com.dradatro.android.user.UserSettings2;

import java.util.Calendar;

public class LocalNotificationService extends IntentService {
    /**
     * Set in onHandleIntent before showNotification runs; it decides which action button the
     * notification gets.
     */
    private boolean isWeeklySummary;

    public LocalNotificationService() {
        super("LocalNotificationService");
        this.isWeeklySummary = false;
    }

    /**
     * A count of 1 picks one of three texts; 2 or 3 picks one of four; higher counts pick one of
     * another four. onHandleIntent only calls this with a positive count.
     */
    private static int getWeeklySummaryTextRes(int count) {
        int textRes;
        if (count == 1) {
            // Math.random() is in [0, 1), so the product truncates to 0, 1 or 2, and each case is
            // equally likely.
            switch ((int) (Math.random() * 3.0d)) {
                case 0:
                    textRes = R.string.weekly_summary_text1_1;
                    break;
                case 1:
                    textRes = R.string.weekly_summary_text1_2;
                    break;
                default:
                    textRes = R.string.weekly_summary_text1_3;
                    break;
            }
        } else if (count <= 3) {
            switch ((int) (Math.random() * 4.0d)) {
                case 0:
                    textRes = R.string.weekly_summary_text2_1;
                    break;
                case 1:
                    textRes = R.string.weekly_summary_text2_2;
                    break;
                case 2:
                    textRes = R.string.weekly_summary_text2_3;
                    break;
                default:
                    textRes = R.string.weekly_summary_text2_4;
                    break;
            }
        } else {
            switch ((int) (Math.random() * 4.0d)) {
                case 0:
                    textRes = R.string.weekly_summary_text3_1;
                    break;
                case 1:
                    textRes = R.string.weekly_summary_text3_2;
                    break;
                case 2:
                    textRes = R.string.weekly_summary_text3_3;
                    break;
                default:
                    textRes = R.string.weekly_summary_text3_4;
                    break;
            }
        }
        return textRes;
    }

    /**
     * A month count of 0 or 1 selects its own group of four texts; every other value, negatives
     * included, uses the third group.
     */
    private static int getIdleNotificationTextRes(int monthCount) {
        int random = (int) (Math.random() * 4.0d);
        int textRes;
        switch (monthCount) {
            case 0:
                switch (random) {
                    case 0:
                        textRes = R.string.idle_notification_text1_1;
                        break;
                    case 1:
                        textRes = R.string.idle_notification_text1_2;
                        break;
                    case 2:
                        textRes = R.string.idle_notification_text1_3;
                        break;
                    default:
                        textRes = R.string.idle_notification_text1_4;
                        break;
                }
                break;
            case 1:
                switch (random) {
                    case 0:
                        textRes = R.string.idle_notification_text2_1;
                        break;
                    case 1:
                        textRes = R.string.idle_notification_text2_2;
                        break;
                    case 2:
                        textRes = R.string.idle_notification_text2_3;
                        break;
                    default:
                        textRes = R.string.idle_notification_text2_4;
                        break;
                }
                break;
            default:
                switch (random) {
                    case 0:
                        textRes = R.string.idle_notification_text3_1;
                        break;
                    case 1:
                        textRes = R.string.idle_notification_text3_2;
                        break;
                    case 2:
                        textRes = R.string.idle_notification_text3_3;
                        break;
                    default:
                        textRes = R.string.idle_notification_text3_4;
                        break;
                }
                break;
        }
        return textRes;
    }

    @Override // android.app.IntentService
    protected void onHandleIntent(Intent intent) {
        long currentTimestamp = Calendar.getInstance().getTimeInMillis();
        AppSettings2 settings = SettingsProvider.getSessionPreferences();
        if (intent.getBooleanExtra("ExtraIsWeeklySummary", false)) {
            this.isWeeklySummary = true;
            long userId = UserSettings2.getInstance().userId.get().longValue();
            int countThisWeek = ContentProviderDataManager.getInstance(this).getWeeklySessionCount(userId);
            if (countThisWeek > 0) {
                String firstName = UserSettings2.getInstance().firstName.get();
                // An empty name leaves the text argument empty; otherwise it becomes ", " followed
                // by the name, so the format string needs no separator of its own.
                if (!firstName.equals("")) {
                    firstName = ", " + firstName;
                }
                // The summary format takes the session count first and the name suffix second.
                showNotification(getString(getWeeklySummaryTextRes(countThisWeek), Integer.valueOf(countThisWeek), firstName));
                settings.lastWeeklySummaryNotificationTimestamp.set(Long.valueOf(currentTimestamp));
            }
            // Cleared on every weekly run, even when no summary was shown.
            settings.anySessionsDoneThisWeek.set(false);
            LocalNotification.getInstance(this).scheduleNotification();
            return;
        }
        this.isWeeklySummary = false;
        String firstName = UserSettings2.getInstance().firstName.get();
        if (!firstName.equals("")) {
            firstName = ", " + firstName;
        }
        int idleNotificationMonthCount = settings.idleNotificationMonthCount.get().intValue();
        showNotification(getString(getIdleNotificationTextRes(idleNotificationMonthCount), firstName));
        long userId = UserSettings2.getInstance().userId.get().longValue();
        // A result of 0 is treated as "no session yet", which falls back to the first time the app
        // asked about notifications.
        long lastSyncTime = ContentProviderDataManager.getInstance(this).getLatestSessionTime(userId);
        if (lastSyncTime == 0) {
            // The conditional yields the stored value in both branches: the value itself when
            // non-zero, and 0 when it is 0.
            lastSyncTime = settings.firstTimeAskedForNotifications.get().longValue() != 0 ? settings.firstTimeAskedForNotifications.get().longValue() : 0L;
            if (lastSyncTime == 0) {
                Calendar firstTime = Calendar.getInstance();
                // With count 0 the base is one week ago plus one hour. With count n it is n-1 months
                // and two weeks ago plus one hour.
                if (idleNotificationMonthCount == 0) {
                    firstTime.add(Calendar.WEEK_OF_YEAR, -1);
                } else {
                    firstTime.add(Calendar.MONTH, -(idleNotificationMonthCount - 1));
                    firstTime.add(Calendar.WEEK_OF_YEAR, -2);
                }
                firstTime.add(Calendar.HOUR_OF_DAY, 1);
                lastSyncTime = firstTime.getTimeInMillis();
            }
        }
        // Each pass restarts from lastSyncTime and adds two weeks plus the current month count in
        // months, then increments the count, until the time is no longer in the past. Example:
        // count 0 and a last session 20 days ago gives 6 days ago on the first pass (count becomes
        // 1), then about one month from now (count becomes 2).
        Calendar scheduleTime = Calendar.getInstance();
        do {
            scheduleTime.setTimeInMillis(lastSyncTime);
            scheduleTime.add(Calendar.WEEK_OF_YEAR, 2);
            if (idleNotificationMonthCount > 0) {
                scheduleTime.add(Calendar.MONTH, idleNotificationMonthCount);
            }
            // The count is incremented even on the pass that ends the loop, so the stored value is
            // one more than the month count used for the chosen time.
            idleNotificationMonthCount++;
        } while (scheduleTime.getTimeInMillis() < currentTimestamp);
        // One hour is taken off the chosen time. With the fallback base this undoes the added
        // hour: count 0 gives an alarm one week from now, and count n > 0 gives one month from
        // now.
        scheduleTime.add(Calendar.HOUR_OF_DAY, -1);
        settings.idleNotificationMonthCount.set(Integer.valueOf(idleNotificationMonthCount));
        LocalNotification.getInstance(this).setAlarm(scheduleTime.getTimeInMillis(), false);
    }

    private void showNotification(String text) {
        NotificationScheduler notificationScheduler = new NotificationScheduler(this);
        String contentTitle = ApplicationStatus.getInstance().getProjectConfiguration().getAppname(this);
        Bundle extras = new Bundle();
        extras.putBoolean("local_notification", true);
        notificationScheduler.setNotification(contentTitle, text, R.drawable.ic_stat_notification, StartActivity.class, extras, "WeeklySummaryNotification");
        // The weekly summary gets a statistics action, and the idle reminder gets an action that
        // opens the app; both open NavigatorActivity with different current_item extras.
        if (this.isWeeklySummary) {
            Bundle actionExtras = new Bundle();
            actionExtras.putInt("current_item", 110);
            notificationScheduler.setAction1(R.drawable.ic_action_statistics, getString(R.string.statistics), NavigatorActivity.class, actionExtras);
        } else {
            Bundle actionExtras = new Bundle();
            actionExtras.putInt("current_item", 101);
            notificationScheduler.setAction1(R.drawable.ic_stat_notification, String.format(getString(R.string.open_app), getString(R.string.dradatro)), NavigatorActivity.class, actionExtras);
        }
        notificationScheduler.setVibrate(true);
        notificationScheduler.setPlaySound(true);
        notificationScheduler.setBigText(true);
        // Scheduled for the current time, so the notification shows right away.
        notificationScheduler.schedule(Calendar.getInstance().getTimeInMillis(), 0);
    }
}
