/*
 * Runs the local notification service once, with the first notification request three weeks in the
 * past, and inspects what it schedules. The idle reminder shown now goes through an alarm aimed at
 * NotificationReceiver, and the next reminder through another alarm. The test tells the two apart
 * by target class. It also checks that the stored month count moves on, and that the next alarm
 * falls at base + 2 weeks + 1 month, one hour earlier.
 */
package com.dradatro.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradatro.android.common.notification.NotificationReceiver;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.settings.AppSettings2;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.UserSettings2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

/** The idle reminder: shown now, and the next one pushed out by two weeks plus a growing number of months. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationServiceTest {

    @Test
    public void idleReminderIsShownAndTheNextOneMovesAMonthFurther() {
        Application app = RuntimeEnvironment.getApplication();
        String authority = app.getPackageName() + ".contentProvider.SQLite";
        // The content provider is registered only when its authority does not yet resolve, so
        // several tests in one process do not register it twice.
        if (app.getPackageManager().resolveContentProvider(authority, 0) == null) {
            Robolectric.setupContentProvider(DradatroContentProvider.class, authority);
        }
        // A fixed user id and a month count of 0 give a known starting level.
        UserSettings2.getInstance().userId.set(77L);
        AppSettings2 settings = SettingsManager.getGeneralSettings();
        settings.idleNotificationMonthCount.set(0);
        Calendar base = Calendar.getInstance();
        base.add(Calendar.WEEK_OF_YEAR, -3);
        // Three weeks back: base + 2 weeks lies one week in the past, and base + 2 weeks + 1 month
        // roughly three weeks ahead, which fixes the expected level.
        settings.firstTimeAskedForNotifications.set(base.getTimeInMillis());

        LocalNotificationService service = Robolectric.buildService(LocalNotificationService.class).create().get();
        // onHandleIntent is called directly on the created service, so its work runs synchronously
        // on the test thread.
        service.onHandleIntent(new Intent(app, LocalNotificationService.class));

        // base + 2 weeks is past, base + 2 weeks + 1 month is not: the level becomes 2, the alarm an hour earlier
        assertEquals(2, settings.idleNotificationMonthCount.get().intValue());
        // A clone, so base stays unchanged while the steps of the expected trigger time are
        // applied.
        Calendar next = (Calendar) base.clone();
        next.add(Calendar.WEEK_OF_YEAR, 2);
        next.add(Calendar.MONTH, 1);
        next.add(Calendar.HOUR_OF_DAY, -1);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        Intent shown = null;
        Intent reminder = null;
        // Every alarm not aimed at NotificationReceiver is taken as the next reminder and must
        // fire at the computed time.
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(NotificationReceiver.class.getName())) {
                shown = intent;
            } else {
                reminder = intent;
                assertEquals(next.getTimeInMillis(), alarm.triggerAtTime);
            }
        }
        // The default of true means the extra must be present and false, so this alarm is not a
        // weekly summary.
        assertFalse(reminder.getBooleanExtra("ExtraIsWeeklySummary", true));
        // the reminder opens the start screen and offers the session page
        assertEquals("com.dradatro.android.activities.StartActivity",
                shown.getStringExtra("com.dradatro.android.common.notification.ContentIntentClassName"));
        Bundle action = shown.getBundleExtra("com.dradatro.android.common.notification.Action1IntentBundle");
        assertEquals(101, action.getInt("current_item"));
    }
}
