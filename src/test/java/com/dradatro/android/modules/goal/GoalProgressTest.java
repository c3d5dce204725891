/*
 * Tests a yearly distance goal through GoalInteractor and GoalUtil, with runs put into the local
 * database by LocalSessions. setUp moves the default time zone to local noon, builds the
 * interactor and clears sticky EventBus events; tearDown restores the zone and clears the events
 * and the stored access token. Progress tests make a goal with newGoal, insert runs dated one
 * minute after midnight on 1 January through earlyThisYear, and read the progress back. Sync tests
 * sign up with signedUp, run a SyncService for GoalSyncItem through sync, and compare the server's
 * goal with the local one.
 */
package com.dradatro.android.modules.goal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.dradatro.android.StartRunner;
import com.dradatro.android.activities.GoalActivity;
import com.dradatro.android.common.ui.activities.SharingActivity;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.events.ui.GoalReachedEvent;
import com.dradatro.android.fragments.goal.GoalProgressFragment;
import com.dradatro.android.modules.goal.model.GoalInteractor;
import com.dradatro.android.modules.goal.model.GoalInteractorFactory;
import com.dradatro.android.modules.goal.model.communication.GoalSyncItem;
import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.modules.goal.model.data.GoalProgress;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.service.SyncService;
import com.dradatro.android.user.UserSettings2;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

/** A yearly distance goal: its screen, its progress from this year's runs in the local DB, reaching it marked once, and its sync with the server. */
@RunWith(RobolectricTestRunner.class)
public class GoalProgressTest {

    /**
     * Taken before setUp changes the default zone, so tearDown can restore it for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private GoalInteractor interactor;
    private int year;

    @Before
    public void setUp() {
        // a zone where it is now past noon, the time of day at which runs early on the first of January went uncounted
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
        app = LocalSessions.setUp();
        // The goal screen test expects its "of 10 km" text under this unit setting.
        UserSettings2.getInstance().unitSystem.set(1);
        interactor = GoalInteractorFactory.create(app);
        // Read after the zone change, so the year matches the local calendar that the goals and
        // the inserted runs use.
        year = Calendar.getInstance().get(Calendar.YEAR);
        // Sticky events stay in the default bus between tests; clearing them keeps the null check
        // on GoalReachedEvent meaningful.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        // The sync tests store a token here, and clearing it keeps later tests from sending it.
        UserSettings2.getInstance().webServiceAccessToken.clearStored();
        EventBus.getDefault().removeAllStickyEvents();
        TimeZone.setDefault(zone);
    }

    /**
     * Gives 00:01:00 on 1 January, yearsBack years before the goal year, in the current default
     * zone; set leaves the milliseconds as they were.
     */
    private Calendar earlyThisYear(int yearsBack) {
        Calendar c = Calendar.getInstance();
        c.set(year - yearsBack, Calendar.JANUARY, 1, 0, 1, 0);
        return c;
    }

    /**
     * Returns the copy read back from getGoal, so callers hold what the interactor stored, not the
     * object they edited.
     */
    private Goal newGoal(float metres) {
        Goal goal = interactor.createGoal(year);
        goal.value = metres;
        interactor.updateGoal(goal);
        return interactor.getGoal(year);
    }

    /**
     * Two rounds of a short real sleep and then draining the main looper, so work posted back from
     * other threads gets to run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void goalScreenShowsThisYearsProgressAndSharesTheGoal() throws Exception {
        // the support library's FileProvider keeps the first test's files folder in a static cache
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so setAccessible is needed; get(null) reads it as a static field.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        newGoal(10_000f);
        // A 6,000 m run against a 10,000 m goal: 6,000 / 10,000 is the 60% the screen shows.
        LocalSessions.insert(1, earlyThisYear(0), 6_000, 1_800_000);

        GoalActivity activity = Robolectric.buildActivity(GoalActivity.class, new Intent(app, GoalActivity.class)).setup().get();
        // Ten rounds of settle give the fragment time to load its progress before the text is
        // read.
        for (int i = 0; i < 10; i++) {
            settle();
        }
        GoalProgressFragment progress = (GoalProgressFragment) activity.getSupportFragmentManager().findFragmentById(R.id.activity_goal_content);
        assertNotNull(progress);
        assertEquals("60% of 10 km", ((TextView) activity.findViewById(R.id.fragment_goal_progress_percent_of_km)).getText().toString());

        // the toolbar's share item renders the goal as an image, then opens the share screen
        progress.onMenuItemClick(new RoboMenuItem(R.id.menu_goal_progress_share));
        Intent shared = null;
        // Up to 250 rounds of at least 40 ms each, about 10 s, for the goal image to render and
        // the share screen to start.
        for (int i = 0; i < 250 && shared == null; i++) {
            settle();
            shared = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(SharingActivity.class.getName(), shared.getComponent().getClassName());
    }

    @Test
    public void progressCountsThisYearsRunsAndMarksTheGoalReachedOnce() {
        Goal goal = newGoal(10_000f);
        LocalSessions.insert(1, earlyThisYear(0), 6_000, 1_800_000);

        // 6,000 of 10,000 m is short of the target, so achievedAt stays null and no
        // GoalReachedEvent is posted.
        GoalUtil.updateGoalProgress(goal, interactor);
        assertEquals(6_000f, goal.progress, 0f);
        assertNull(goal.achievedAt);
        assertNull(EventBus.getDefault().getStickyEvent(GoalReachedEvent.class));

        LocalSessions.insert(1, earlyThisYear(0), 5_000, 1_500_000);
        GoalUtil.updateGoalProgress(goal, interactor);
        // 6,000 + 5,000 = 11,000 m, 110% of 10,000, so the goal is marked reached and a sticky
        // event carries it.
        assertEquals(11_000f, goal.progress, 0f);
        assertEquals(110, goal.calculateGoalStatus());
        Long reachedAt = goal.achievedAt;
        assertNotNull(reachedAt);
        assertEquals(goal, EventBus.getDefault().getStickyEvent(GoalReachedEvent.class).goal);

        // a later update keeps the first time the goal was reached
        GoalUtil.updateGoalProgress(goal, interactor);
        // A third update at the same 11,000 m leaves the first timestamp as it was.
        assertEquals(reachedAt, goal.achievedAt);
    }

    @Test
    public void onlyVisibleRunsOfTheGoalYearCountAndDeletedGoalsStay() {
        Goal goal = newGoal(10_000f);
        LocalSessions.insert(1, earlyThisYear(0), 4_000, 1_200_000);
        // Only the first insert counts; the different sport type, last year's run and the deleted
        // run below are all left out, so 4,000 m remains.
        LocalSessions.insert(4, earlyThisYear(0), 40_000, 7_200_000);   // a bike ride
        LocalSessions.insert(1, earlyThisYear(1), 9_000, 2_700_000);    // last year's run
        LocalSessions.markDeleted(LocalSessions.insert(1, earlyThisYear(0), 3_000, 900_000));

        GoalProgress progress = interactor.calculateProgress(goal, null);
        assertEquals(4_000f, progress.achievedValue, 0f);
        // 4,000 / 10,000 = 0.4, and the remaining value is 10,000 - 4,000 = 6,000.
        assertEquals(0.4f, progress.achievedPercent, 0.0001f);
        assertEquals(6_000f, progress.remainingValue, 0f);

        goal.deleted = true;
        // Marked deleted, the goal's updated progress is 0 even though the 4,000 m run is still
        // there.
        GoalUtil.updateGoalProgress(goal, interactor);
        assertEquals(0f, goal.progress, 0f);
    }

    @Test
    public void aGoalSetLastDecemberIsPlannedFromTheFirstOfJanuary() {
        Goal goal = newGoal(10_000f);
        Calendar december = earlyThisYear(1);
        december.set(Calendar.MONTH, Calendar.DECEMBER);
        // Set to 00:01 on 1 December of last year, before the goal year begins.
        goal.startedAt = december.getTimeInMillis();
        Calendar today = Calendar.getInstance();

        GoalProgress progress = interactor.calculateProgress(goal, null);
        // The planned share counts from 1 January rather than from startedAt: on day 100 of a
        // 365-day year it is 99 / 364, about 0.272.
        assertEquals((today.get(Calendar.DAY_OF_YEAR) - 1f) / (today.getActualMaximum(Calendar.DAY_OF_YEAR) - 1), progress.plannedPercent, 0.0001f);
    }

    /** A goal sync as the app queues it, run until the queue has ended. */
    private void sync() throws InterruptedException {
        // Queues the sync the way the app does; the intent this starts is then taken from the
        // recorded service starts.
        SyncService.start(app, GoalSyncItem.class);
        Intent sync;
        // Skips recorded starts of other services until the one for SyncService.
        while (!SyncService.class.getName().equals((sync = shadowOf(app).getNextStartedService()).getComponent().getClassName())) {
        }
        // Robolectric only records service starts, so the service is built and started by hand
        // with that intent.
        ServiceController<SyncService> service = Robolectric.buildService(SyncService.class).create().withIntent(sync).startCommand(0, 1);
        for (int i = 0; i < 250 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(20);
            // Each round sleeps 20 ms of real time for the sync work and advances the Robolectric
            // clock by 100 ms.
            SystemClock.sleep(100);
        }
        // A service that stopped itself has finished its queue; destroying it lets the next call
        // build a fresh one.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    /** A rider signed up on the web service stand-in, the token in the user settings that the sync reads; gives the goals' address and the token. */
    private String[] signedUp() throws Exception {
        StartRunner.standIn();
        // nanoTime keeps the address unique when several tests sign up on the same server.
        String[] account = StartRunner.account("goal" + System.nanoTime() + "@mail.example", "Goal", "Rider");
        StartRunner.signIn();
        UserSettings2.getInstance().userId.set(Long.parseLong(account[0]));
        // The sync reads the user id and the token from the user settings, so the new account's
        // values are set there.
        UserSettings2.getInstance().webServiceAccessToken.set(account[1]);
        // Rebuilt after the settings change, so the interactor is created in the signed-in state.
        interactor = GoalInteractorFactory.create(app);
        // Path and token query are returned apart, so callers can put a goal id between them.
        return new String[]{"/resources/v1/users/" + account[0] + "/goals", "?access_token=" + account[1]};
    }

    @Test
    public void aGoalReachesTheServerOnTheNextSyncAndComesBackOnAnotherDevicesSync() throws Exception {
        String[] goals = signedUp();
        Goal goal = newGoal(500_000f);
        sync();
        assertTrue(StartRunner.send("GET", goals[0] + goals[1], null).contains(goal.goalId));

        // another device of the rider's: no goal stored yet, the rider sets one for this year there
        interactor.deleteGoal(goal);
        newGoal(300_000f);
        sync();
        assertEquals(1, interactor.getAllGoals().size());
        assertEquals(goal.goalId, interactor.getGoal(year).goalId);
        assertEquals(500_000f, interactor.getGoal(year).value, 0f);
    }

    @Test
    public void nextYearsGoalFollowsOnTheNextSyncAndAChangedGoalGoesOutAsAnUpdate() throws Exception {
        String[] goals = signedUp();
        Goal next = interactor.createGoal(year + 1);
        next.value = 800_000f;
        interactor.updateGoal(next);
        newGoal(500_000f);
        sync();
        // Two goals are pending and each sync sends one new goal, so two syncs are needed.
        sync(); // a sync sends one new goal
        assertTrue(StartRunner.send("GET", goals[0] + goals[1], null).contains(next.goalId));

        // the rider raises this year's goal, as the edit screen saves it
        Goal goal = interactor.getGoal(year);
        goal.value = 600_000f;
        // Moving updatedAtLocal forward, as the edit screen does, marks the goal as changed for
        // the sync.
        goal.updatedAtLocal = System.currentTimeMillis();
        interactor.updateGoal(goal);
        sync();
        assertTrue(StartRunner.send("GET", goals[0] + "/" + goal.goalId + goals[1], null).contains("600000"));
        // The server's acceptance of the update raises the lock version from 0 to 1.
        assertEquals(1, interactor.getGoal(year).lockVersion);
    }

    @Test
    public void aGoalChangedOnAnotherDeviceFirstIsFetchedAndSentAgainWithItsCreationTime() throws Exception {
        String[] goals = signedUp();
        Goal goal = newGoal(10_000f);
        sync();
        String item = goals[0] + "/" + goal.goalId + goals[1];
        String created = StartRunner.send("GET", item, null).replaceAll(".*\"created_at\":(\\d+).*", "$1");

        // the rider doubles the goal on another device first, then changes it on this one, still at lock version 0
        StartRunner.send("PATCH", item, "{\"data\":{\"type\":\"goal\",\"attributes\":{\"value\":20000,\"lock_version\":0}}}");
        goal = interactor.getGoal(year);
        goal.value = 12_000f;
        goal.updatedAtLocal = System.currentTimeMillis();
        interactor.updateGoal(goal);
        sync();
        // refused as outdated: the server's goal is fetched and sent again at its lock version, and kept here
        String stored = StartRunner.send("GET", item, null);
        // Version 2 shows the app resent the goal on top of the other device's change, and
        // created_at still matches the first creation.
        assertTrue(stored, stored.contains("\"lock_version\":2,") && stored.contains("\"created_at\":" + created + ","));
        // The local goal takes the server's 20,000 m; the local 12,000 m change is not kept.
        assertEquals(20_000f, interactor.getGoal(year).value, 0f);
        assertEquals(2, interactor.getGoal(year).lockVersion);
    }
}
