package com.dradatro.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.dradatro.android.common.settings.AppSettings;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.settings.NotificationSettings;
import com.dradatro.android.user.UserSettings2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** What the local reminders schedule: a nudge a week after the last activity, then weekly summaries on Sunday. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private Application app;
    private NotificationSettings settings;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        String authority = app.getPackageName() + ".contentProvider.SQLite";
        if (app.getPackageManager().resolveContentProvider(authority, 0) == null) {
            Robolectric.setupContentProvider(DradatroContentProvider.class, authority);
        }
        UserSettings2.getInstance().userId.set(31L);
        settings = AppSettings.getNotificationSettings();
        settings.appDeactivated.set(false);
        settings.weeklySummaryActive.set(false);
        settings.isWeeklySummary.set(false);
        settings.nextNotificationTime.set(0L);
        settings.firstAppStartTime.set(0L);
        settings.summaryStartTime.set(0L);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private Intent scheduledIntent(ShadowAlarmManager.ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void withoutSessionsANudgeIsDueAWeekLessAnHourFromNowThenSummariesOnSunday() {
        long before = System.currentTimeMillis();
        new LocalNotification(app).scheduleNextSummary();

        ShadowAlarmManager.ScheduledAlarm nudge = alarms.getNextScheduledAlarm();
        long expected = before + 7L * 24 * 3600_000 - 3600_000;
        assertTrue(Math.abs(nudge.triggerAtTime - expected) < 60_000);
        assertEquals(AlarmManager.RTC, nudge.type);
        assertFalse(scheduledIntent(nudge).getBooleanExtra("ExtraIsWeeklySummary", true));
        assertEquals(nudge.triggerAtTime, settings.nextNotificationTime.get().longValue());
        assertTrue(settings.firstAppStartTime.get() > 0);

        // one recorded session switches to the weekly summary, next Sunday 11 o'clock, one alarm only
        ContentValues values = new ContentValues();
        values.put("userId", 31L);
        values.put("sportType", 4);
        values.put("distance", 1000);
        values.put("runtime", 600_000);
        values.put("startTime", before - 3600_000);
        values.put("endTime", before - 3000_000);
        app.getContentResolver().insert(DradatroContentProvider.sessionsUri, values);

        new LocalNotification(app).scheduleNextSummary();
        ShadowAlarmManager.ScheduledAlarm summary = alarms.getNextScheduledAlarm();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(scheduledIntent(summary).getBooleanExtra("ExtraIsWeeklySummary", false));
        assertTrue(settings.weeklySummaryActive.get());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(summary.triggerAtTime);
        assertEquals(Calendar.SUNDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(11, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(summary.triggerAtTime > before);
    }

    @Test
    public void switchedOffNotificationsScheduleNothingAndAFiredAlarmStartsTheService() {
        settings.appDeactivated.set(true);
        new LocalNotification(app).scheduleNextSummary();
        assertNull(alarms.getNextScheduledAlarm());

        Intent fired = new Intent(app, LocalNotification.class).putExtra("ExtraIsWeeklySummary", true);
        new LocalNotification().onReceive(app, fired);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.dradatro.android.service.LocalNotificationService", started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("ExtraIsWeeklySummary", false));
    }
}
