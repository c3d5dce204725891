/*
 * Tests the activity that starts the app from outside. The callers covered are Google Fit TRACK
 * intents, the watch and Samsung start actions, the MyFitnessPal callback, plan reminders and push
 * opens. Each case is launched through create only, and the activity must finish at once. The
 * assertions then read the activity it started, if any, and the general settings it wrote: sport
 * type, autostart, the MyFitnessPal flag and the plan id. Other tests set up shared singletons
 * first, such as the recording flag, the remote control and the running tasks, and reset them in
 * finally. A Google Fit stop is observed through an EventBus subscriber.
 */
package com.dradatro.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dradatro.android.StartRunner;
import com.dradatro.android.events.bolt.remoteControl.RCStopEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.RemoteControlManager;
import com.dradatro.android.settings.AppSettings2;
import com.dradatro.android.settings.SettingsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Sessions started from outside the app: Google Fit, the watch, the MyFitnessPal callback, a plan reminder. */
@RunWith(RobolectricTestRunner.class)
public class IntentStarterActivityTest {

    /**
     * Builds the activity through create only and asserts it finished. The caller then inspects
     * what it started.
     */
    private static IntentStarterActivity launch(Intent intent) {
        IntentStarterActivity activity = Robolectric.buildActivity(IntentStarterActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        return activity;
    }

    /**
     * Starting with sport 1 and autostart off, a biking TRACK with an active status switches the
     * sport to 3 and turns autostart on. It opens the start screen with watch bitmask 8 and the
     * flag that skips sign-in.
     */
    @Test
    public void googleFitTrackStartsABikeSessionThroughTheStartScreen() {
        AppSettings2 settings = SettingsManager.getGeneralSettings();
        settings.sportType.set(1);
        settings.autostartSession.set(false);

        IntentStarterActivity activity = launch(new Intent("vnd.google.fitness.TRACK")
                .setType("vnd.google.fitness.activity/biking").putExtra("actionStatus", "ActiveActionStatus"));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(8, next.getIntExtra("watchBitmask", -1));
        assertTrue(next.getBooleanExtra("forceSkipLogin", false));
        assertEquals(3, settings.sportType.get().intValue());
        assertTrue(settings.autostartSession.get());
    }

    @Test
    public void googleFitTrackAndTheWatchStartReachTheMainScreenWithAutostart() {
        StartRunner.signIn();
        Intent track = new Intent("vnd.google.fitness.TRACK").setType("vnd.google.fitness.activity/biking").putExtra("actionStatus", "ActiveActionStatus");
        Intent watch = new Intent("com.dradatro.android.wear.startApp").putExtra("autoStart", true).putExtra("sportId", 3);
        // Autostart is reset before each launch, so each intent must turn it on by itself.
        for (Intent outside : new Intent[]{track, watch}) {
            SettingsManager.getGeneralSettings().autostartSession.set(false);
            Intent start = shadowOf(launch(outside)).getNextStartedActivity();
            // the start screen skips the sign-in and hands on to the main screen, which starts the session service
            StartActivity skipping = Robolectric.buildActivity(StartActivity.class, start).create().get();
            assertTrue(skipping.isFinishing());
            Intent main = shadowOf(skipping).getNextStartedActivity();
            assertEquals(NavigatorActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(8, main.getIntExtra("watchBitmask", -1));
            assertTrue(SettingsManager.getGeneralSettings().autostartSession.get());
        }
    }

    /**
     * Without actionStatus, the TRACK intent starts nothing. Without sportId, the watch only opens
     * the start screen and leaves sport 1 and autostart off unchanged.
     */
    @Test
    public void trackWithoutStatusOrWatchStartWithoutSportLeaveTheSportAlone() {
        AppSettings2 settings = SettingsManager.getGeneralSettings();
        settings.sportType.set(1);
        settings.autostartSession.set(false);

        // a TRACK intent with no actionStatus neither starts nor stops
        IntentStarterActivity fit = launch(new Intent("vnd.google.fitness.TRACK").setType("vnd.google.fitness.activity/biking"));
        assertNull(shadowOf(fit).getNextStartedActivity());

        // the watch opens the app without a sport: no autostart, sport kept
        IntentStarterActivity wear = launch(new Intent("com.dradatro.android.wear.startApp"));
        assertEquals(StartActivity.class.getName(), shadowOf(wear).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, settings.sportType.get().intValue());
        assertFalse(settings.autostartSession.get());
    }

    /**
     * The MyFitnessPal callback sets startedFromMfp. A reminder carrying a plan id of 12 stores 12
     * and opens the start screen.
     */
    @Test
    public void myFitnessPalCallbackAndPlanReminderOpenTheApp() {
        AppSettings2 settings = SettingsManager.getGeneralSettings();
        settings.startedFromMfp.set(false);
        settings.trainingPlanIdToShow.set(-1);

        IntentStarterActivity mfp = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mfp-dradatro-com.dradatro.android.pro://callback")));
        assertEquals(StartActivity.class.getName(), shadowOf(mfp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.startedFromMfp.get());

        // a plan id of 0 is no plan: nothing opens, nothing is stored
        Bundle none = new Bundle();
        none.putInt("trainingPlanId", 0);
        IntentStarterActivity empty = launch(new Intent().putExtra("com.dradatro.android.common.notification.Bundle", none));
        assertNull(shadowOf(empty).getNextStartedActivity());
        assertEquals(-1, settings.trainingPlanIdToShow.get().intValue());

        Bundle plan = new Bundle();
        plan.putInt("trainingPlanId", 12);
        IntentStarterActivity reminder = launch(new Intent().putExtra("com.dradatro.android.common.notification.Bundle", plan));
        assertEquals(StartActivity.class.getName(), shadowOf(reminder).getNextStartedActivity().getComponent().getClassName());
        assertEquals(12, settings.trainingPlanIdToShow.get().intValue());
    }

    @Test
    public void pushOpenPutsTheDeepLinkScreenOnTopOfTheMainScreen() {
        // A push intent with a JSON event and an open_url starts the deep-link screen with the
        // URL. It also starts the main screen with CLEAR_TOP, so any main screen already open is
        // reused instead of stacked.
        IntentStarterActivity push = launch(new Intent().putExtra("PUSH_RECEIVE_EVENT", "{}").putExtra("open_url", "/pages/leaderboard"));

        Intent top = shadowOf(push).getNextStartedActivity();
        Intent below = shadowOf(push).getNextStartedActivity();
        assertEquals(DradatroDeepLinkingActivity.class.getName(), top.getComponent().getClassName());
        assertEquals("/pages/leaderboard", top.getStringExtra("open_url"));
        assertEquals(NavigatorActivity.class.getName(), below.getComponent().getClassName());
        assertTrue((below.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void samsungStartActionReachesTheStarterAndOpensTheAppForTheWatch() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving through the package manager checks that the manifest routes the Samsung action
        // to this activity. It then opens the start screen with watch bitmask 1, where Google Fit
        // gives 8.
        Intent samsung = new Intent("com.dradatro.android.mountainbike.pro.samsung.START_APP").setPackage(app.getPackageName());
        ComponentName target = samsung.resolveActivity(app.getPackageManager());
        assertEquals(IntentStarterActivity.class.getName(), target.getClassName());

        Intent next = shadowOf(launch(samsung.setComponent(target))).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("watchBitmask", -1));
    }

    /** Stop requests that reach the session, as the session service receives them. */
    public static class StopRequests {
        public final List<RCStopEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(RCStopEvent event) {
            events.add(event);
        }
    }

    /**
     * A completed status stops only a session that is recording. When nothing records, no event is
     * posted. When a session records with pause enabled, exactly one stop is posted, and it keeps
     * the session.
     */
    @Test
    public void googleFitCompletedStopsARecordingSessionOnly() {
        StopRequests stops = new StopRequests();
        EventBus.getDefault().register(stops);
        CurrentSessionModel session = CurrentSessionModel.getInstance();
        try {
            Intent completed = new Intent("vnd.google.fitness.TRACK").setType("vnd.google.fitness.activity/biking")
                    .putExtra("actionStatus", "CompletedActionStatus");
            session.setRecording(false);
            assertNull(shadowOf(launch(completed)).getNextStartedActivity());
            assertTrue(stops.events.isEmpty());

            // recording: the session screen allows pause and stop, and the stop goes to the session
            session.setRecording(true);
            RemoteControlManager.getInstance().setPauseEnabled(true);
            assertNull(shadowOf(launch(completed)).getNextStartedActivity());
            assertEquals(1, stops.events.size());
            assertFalse(stops.events.get(0).discardSession());
        } finally {
            // Unregisters the subscriber and clears recording, so neither outlasts the test.
            EventBus.getDefault().unregister(stops);
            session.setRecording(false);
        }
    }

    @Test
    public void watchStartIsIgnoredWhileTheOpenAppRecords() {
        AppSettings2 settings = SettingsManager.getGeneralSettings();
        settings.sportType.set(1);
        settings.autostartSession.set(false);
        // The main screen is made the top task and recording is switched on, so the app counts as
        // open and recording.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        Application app = RuntimeEnvironment.getApplication();
        task.topActivity = new ComponentName(app, NavigatorActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        CurrentSessionModel.getInstance().setRecording(true);
        try {
            // While recording, a watch start with sport 3 and autostart starts nothing and changes
            // neither setting.
            IntentStarterActivity wear = launch(new Intent("com.dradatro.android.wear.startApp").putExtra("autoStart", true).putExtra("sportId", 3));
            assertNull(shadowOf(wear).getNextStartedActivity());
            assertEquals(1, settings.sportType.get().intValue());
            assertFalse(settings.autostartSession.get());
        } finally {
            CurrentSessionModel.getInstance().setRecording(false);
        }
    }
}
