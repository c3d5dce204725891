/*
 * Tests local reminders against Robolectric's alarm and notification shadows. Each test starts
 * from cleared notification settings with reminders enabled and no shared LocalNotification
 * instance. Scheduling is checked through the alarms LocalNotification registers, their times, and
 * the weekly-summary flag in their intents. A fired weekly alarm is followed through
 * LocalNotificationService to the alarm for NotificationReceiver, and that receiver is then run to
 * post the notification. Two more tests cover the reminders switch in the settings screen and
 * re-registering a stored alarm, along with the receiver refusing an intent that has no title.
 */
package com.dradatro.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.dradatro.android.StartRunner;
import com.dradatro.android.activities.SettingsActivity;
import com.dradatro.android.common.notification.NotificationReceiver;
import com.dradatro.android.common.settings.AppSettings;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.fragments.settings.DradatroNotificationPreferenceFragment;
import com.dradatro.android.service.LocalNotificationService;
import com.dradatro.android.settings.NotificationSettings;
import com.dradatro.android.settings.SettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * Local reminders: a nudge a week after the last activity, then weekly summaries on Sunday; a fired
 * alarm goes through LocalNotificationService to a notification that opens the app.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    /**
     * A fresh application per test, returned by LocalSessions.setUp().
     */
    private Application app;
    /**
     * Notification settings shared with the code under test; they are read back to check what
     * scheduling stored.
     */
    private NotificationSettings settings;
    /**
     * Shadow of the system alarm manager; every scheduled alarm the tests inspect comes from it.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        // The user is signed in before any session data is set up.
        StartRunner.signIn();
        app = LocalSessions.setUp();
        settings = AppSettings.getNotificationSettings();
        // Every flag and time is cleared, so scheduling starts as if the app had never scheduled
        // anything; zero times mean nothing stored.
        settings.appDeactivated.set(false);
        settings.weeklySummaryActive.set(false);
        settings.isWeeklySummary.set(false);
        settings.nextNotificationTime.set(0L);
        settings.firstAppStartTime.set(0L);
        settings.summaryStartTime.set(0L);
        SettingsManager.getGeneralSettings().localNotificationEnabled.set(true);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Also run before each test, so an instance left by earlier code in this JVM cannot carry
        // an old context into this test.
        forgetInstance();
    }

    /**
     * The shared LocalNotification keeps the context of its first caller; in this JVM each test has
     * its own application, so the one made here is dropped again for the tests that follow.
     */
    @After
    public void forgetInstance() throws Exception {
        Field instance = LocalNotification.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Intent intentOf(ShadowAlarmManager.ScheduledAlarm alarm) {
        // An alarm holds a PendingIntent; its shadow gives back the Intent it was built from.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /** The alarm whose intent goes to the given receiver, or null. */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        // Returns the first alarm whose target class name matches exactly; the tests rely on at
        // most one alarm per receiver.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (intentOf(alarm).getComponent().getClassName().equals(receiver.getName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void firedWeeklyAlarmShowsTheSummaryThatOpensTheAppAndSchedulesTheNextOne() throws Exception {
        // A session is recorded first, so the summary has data to report.
        LocalSessions.insert(4, Calendar.getInstance(), 21_000, 3_600_000);

        // The receiver does not post the notification itself; with the weekly flag it starts the
        // service and passes the flag on.
        new LocalNotification().onReceive(app, new Intent(app, LocalNotification.class).putExtra("ExtraIsWeeklySummary", true));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocalNotificationService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("ExtraIsWeeklySummary", false));
        // the service works on its own thread
        Robolectric.buildService(LocalNotificationService.class, started).create().startCommand(0, 1);
        // Waits at most 250 rounds of 20 ms, about 5 seconds, for the service's thread to register
        // the next weekly alarm.
        for (int i = 0; i < 250 && alarmFor(LocalNotification.class) == null; i++) {
            Thread.sleep(20);
        }

        ShadowAlarmManager.ScheduledAlarm next = alarmFor(LocalNotification.class);
        assertTrue(intentOf(next).getBooleanExtra("ExtraIsWeeklySummary", false));
        // The next summary lies in the future rather than repeating the one being handled.
        assertTrue(next.triggerAtTime > System.currentTimeMillis());
        // the notification is due now; its alarm's intent is what the receiver gets
        ShadowAlarmManager.ScheduledAlarm now = alarmFor(NotificationReceiver.class);
        new NotificationReceiver().onReceive(app, intentOf(now));

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The notification is looked up by the tag and id the receiver posts it under.
        Notification shown = notifications.getNotification("dradatroNotification", 786);
        assertNotNull(shown);
        String text = shadowOf(shown).getContentText().toString();
        // The text is passed as the assertion message, so a failure shows what the notification
        // actually said.
        assertTrue(text, text.contains("1") && text.contains(", Robin"));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("com.dradatro.android.activities.StartActivity", open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("local_notification", false));
        // its button opens the statistics
        Intent statistics = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        assertEquals("com.dradatro.android.activities.NavigatorActivity", statistics.getComponent().getClassName());
        Bundle page = statistics.getBundleExtra("com.dradatro.android.common.notification.Bundle");
        // The statistics intent carries its target page inside a nested bundle extra, read here
        // under its key.
        assertEquals(110, page.getInt("current_item"));
    }

    @Test
    public void withoutSessionsANudgeIsDueAWeekLessAnHourFromNowThenSummariesOnSunday() {
        long before = System.currentTimeMillis();
        // With no sessions recorded, scheduling falls back to the first-week nudge.
        new LocalNotification(app).scheduleNextSummary();

        ShadowAlarmManager.ScheduledAlarm nudge = alarms.peekNextScheduledAlarm();
        // Expected time: 7 × 24 × 3,600,000 ms = 604,800,000 ms, less 3,600,000 ms, which puts the
        // nudge 601,200,000 ms after the start of the test.
        long expected = before + 7L * 24 * 3600_000 - 3600_000;
        // A one-minute tolerance absorbs the time that passes between reading the clock and
        // scheduling.
        assertTrue(Math.abs(nudge.triggerAtTime - expected) < 60_000);
        // Plain RTC, so the alarm does not wake the device.
        assertEquals(AlarmManager.RTC, nudge.type);
        // The default passed here is true, so an intent with no flag at all would also fail this
        // check.
        assertFalse(intentOf(nudge).getBooleanExtra("ExtraIsWeeklySummary", true));
        // The chosen time is stored, and the first-start time is recorded alongside it.
        assertEquals(nudge.triggerAtTime, settings.nextNotificationTime.get().longValue());
        assertTrue(settings.firstAppStartTime.get() > 0);

        // one recorded session switches to the weekly summary, next Sunday 11 o'clock, in place of the nudge
        Calendar start = Calendar.getInstance();
        // The session starts an hour ago, so it counts as recent activity.
        start.add(Calendar.HOUR_OF_DAY, -1);
        LocalSessions.insert(4, start, 1000, 600_000);
        new LocalNotification(app).scheduleNextSummary();
        // Scheduling twice must still leave one alarm; the summary replaces the nudge instead of
        // adding to it.
        new LocalNotification(app).scheduleNextSummary();
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm summary = alarms.getNextScheduledAlarm();
        assertTrue(intentOf(summary).getBooleanExtra("ExtraIsWeeklySummary", false));
        assertTrue(settings.weeklySummaryActive.get());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(summary.triggerAtTime);
        // The summary lands on a Sunday at hour 11, local time.
        assertEquals(Calendar.SUNDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(11, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(summary.triggerAtTime > before);
    }

    @Test
    public void theRemindersSwitchCancelsTheAlarmKeepsNewOnesAwayAndBringsThemBack() {
        // Opens the settings screen on the notification preference fragment, so the reminders
        // preference and its listener exist.
        Intent intent = SettingsActivity.createIntentForFragment(app, DradatroNotificationPreferenceFragment.class);
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        Preference reminders = screen.findPreference("LocalNotificationEnabled");
        new LocalNotification(app).scheduleNextSummary();
        assertEquals(1, alarms.getScheduledAlarms().size());

        // The listener is called directly with the new value, as flipping the switch would do.
        reminders.getOnPreferenceChangeListener().onPreferenceChange(reminders, false);
        assertEquals(0, alarms.getScheduledAlarms().size());
        // a session added while they are off (AddManualSessionFragment) schedules none
        new LocalNotification(app).scheduleNextSummary();
        assertEquals(0, alarms.getScheduledAlarms().size());

        reminders.getOnPreferenceChangeListener().onPreferenceChange(reminders, true);
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Turned back on with no sessions recorded, the alarm that returns is the nudge, not a
        // weekly summary.
        assertFalse(intentOf(alarms.peekNextScheduledAlarm()).getBooleanExtra("ExtraIsWeeklySummary", true));
    }

    @Test
    public void aStoredAlarmIsRegisteredAgainAsItWasAndANotificationWithoutTitleIsNotShown() {
        // A stored alarm one hour ahead, marked as a weekly summary.
        settings.nextNotificationTime.set(System.currentTimeMillis() + 3600_000);
        settings.isWeeklySummary.set(true);
        // With false, the stored time and weekly flag are registered unchanged, as the assertions
        // check.
        new LocalNotification(app).scheduleSummary(false);
        ShadowAlarmManager.ScheduledAlarm restored = alarms.getNextScheduledAlarm();
        assertEquals(settings.nextNotificationTime.get().longValue(), restored.triggerAtTime);
        assertTrue(intentOf(restored).getBooleanExtra("ExtraIsWeeklySummary", false));

        // Subtitle, icon and target activity are present, but the title extra is left out.
        Intent untitled = new Intent(app, NotificationReceiver.class)
                .putExtra("com.dradatro.android.common.notification.Subtitle", "text")
                .putExtra("com.dradatro.android.common.notification.SmallIconId", android.R.drawable.stat_notify_sync)
                .putExtra("com.dradatro.android.common.notification.ContentIntentClassName", "com.dradatro.android.activities.StartActivity");
        new NotificationReceiver().onReceive(app, untitled);
        // Without a title, nothing reaches the notification manager.
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
