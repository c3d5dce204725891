package com.dradatro.android.fragments.bolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingActivity;
import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingDay;
import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingInterval;
import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingIntervalConstraint;
import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingPlan;

import android.os.Bundle;

import com.dradatro.android.StartRunner;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.common.ui.activities.base.DradatroEmptyFragmentActivity;
import com.dradatro.android.common.ui.activities.base.DradatroToolbarFragmentActivity;
import com.dradatro.android.common.ui.view.ShowcaseView;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.contentProvider.trainingPlan.TrainingPlanManager;
import com.dradatro.android.data.Workout;
import com.dradatro.android.fragments.sessionsetup.SessionSetupContainerFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.service.BootCompletedService;
import com.dradatro.android.service.TrainingPlanPurchaseService;
import com.dradatro.android.user.model.DeviceAccountManager;
import com.dradatro.android.settings.SettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** A training plan's days as stored from the server, their state and their list, the reminder for the next day to train, a purchase that ends without a plan, and the way from the workout setup to the shop and the server's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class TrainingPlanTest {

    private static final int PLAN = 12;
    private static final int SEVEN_AM = 7 * 60 * 60 * 1000;

    private Application app;
    private TrainingPlanManager manager;

    @Before
    public void setUp() {
        app = LocalSessions.setUp();
        manager = TrainingPlanManager.getInstance(app);
    }

    private static Date midnight(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, daysFromToday);
        return c.getTime();
    }

    private static TrainingDay day(int ref, int daysFromToday, Long accomplishedAt) {
        TrainingActivity activity = new TrainingActivity();
        activity.setId(ref * 10);
        activity.setReferenceId(ref * 10);
        activity.setDayReferenceId(ref);
        activity.setName("Intervals");
        activity.setSportTypeId(4);
        activity.setWorkoutType(4);
        TrainingDay day = new TrainingDay();
        day.setId(ref);
        day.setReferenceId(ref);
        day.setWeekNumber(1);
        day.setDayNumber(ref);
        day.setScheduledAt(midnight(daysFromToday));
        day.setAccomplishedAt(accomplishedAt);
        day.setActivities(Collections.singletonList(activity));
        return day;
    }

    private static TrainingPlan plan(long deletedAt, TrainingDay... days) {
        TrainingPlan plan = new TrainingPlan();
        plan.setReferenceId(PLAN);
        plan.setTrainingPlanId(3);
        plan.setName("Bike fit in 8 weeks");
        plan.setDeletedAt(deletedAt);
        plan.setDays(java.util.Arrays.asList(days));
        plan.setIntervalConstraints(new ArrayList<TrainingIntervalConstraint>());
        return plan;
    }

    private static ShadowAlarmManager alarms(Application app) {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void storedDaysKeepTheirOrderAndTheReminderIsSetForTheNextDayToTrain() {
        manager.saveServerPlans(Collections.singletonList(plan(-1L,
                day(103, 3, null), day(101, -2, 1L), day(102, -1, null), day(104, 1, null))), new ArrayList<TrainingActivity>());

        List<com.dradatro.android.data.TrainingDay> days = manager.getDaysForPlan(PLAN);
        assertEquals(4, days.size());
        assertEquals(com.dradatro.android.data.TrainingDay.Status.COMPLETE, days.get(0).getStatus());
        assertEquals(com.dradatro.android.data.TrainingDay.Status.MISSED, days.get(1).getStatus());
        assertEquals(com.dradatro.android.data.TrainingDay.Status.REMAINING, days.get(2).getStatus());
        assertEquals(midnight(1).getTime(), days.get(2).getScheduledAt().getTime());

        TrainingPlanReminderFragment.scheduleReminderNotificationsForTrainingPlan(app, PLAN, SEVEN_AM);
        // one alarm only: tomorrow at seven, not the missed day nor the one after
        assertEquals(1, alarms(app).getScheduledAlarms().size());
        assertEquals(midnight(1).getTime() + SEVEN_AM, alarms(app).getNextScheduledAlarm().triggerAtTime);

        TrainingPlanReminderFragment.cancelAllRemindersForTrainingPlan(app, PLAN);
        assertNull(alarms(app).getNextScheduledAlarm());
    }

    @Test
    public void aPlannedWorkoutWithAnUnconstrainedIntervalOpensWithItsInterval() {
        TrainingInterval warmUp = new TrainingInterval();
        warmUp.setId(1);
        warmUp.setDuration(600);
        warmUp.setIntensityLevel("warm_up");
        warmUp.setSortOrder(1);
        warmUp.setGroupNumber(0);
        warmUp.setGroupRepeatCount(1);
        warmUp.setIntervalConstraintIds(new ArrayList<Integer>());
        TrainingDay day = day(101, 1, null);
        day.getActivities().get(0).setIntervals(Collections.singletonList(warmUp));
        manager.saveServerPlans(Collections.singletonList(plan(-1L, day)), new ArrayList<TrainingActivity>());

        Workout workout = manager.getWorkoutById(1010);
        assertNotNull(workout);
        assertEquals(1, workout.intervals.size());
        assertEquals(600, workout.intervals.get(0).value);
        assertTrue(workout.intervals.get(0).workoutIntervalConstraintIds.isEmpty());
    }

    @Test
    public void aBootSetsThePlansReminderAgain() {
        manager.saveServerPlans(Collections.singletonList(plan(-1L, day(101, 1, null))), new ArrayList<TrainingActivity>());
        // the reminder time as the reminder screen stores it on the plan
        manager.setPlanReminderTime(PLAN, SEVEN_AM);

        // the device's boot broadcast starts the service that sets the reminders again
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(boot);
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(app, boot);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BootCompletedService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(BootCompletedService.class, started).create().handleIntent();
        assertEquals(midnight(1).getTime() + SEVEN_AM, alarms(app).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void noReminderWithoutARemainingDayAndADeletedPlanLosesItsDays() {
        manager.saveServerPlans(Collections.singletonList(plan(-1L, day(101, -2, null), day(102, 2, 1L))), new ArrayList<TrainingActivity>());
        TrainingPlanReminderFragment.scheduleReminderNotificationsForTrainingPlan(app, PLAN, SEVEN_AM);
        assertNull(alarms(app).getNextScheduledAlarm());

        manager.saveServerPlans(Collections.singletonList(plan(1_460_000_000_000L)), new ArrayList<TrainingActivity>());
        assertEquals(0, manager.getDaysForPlan(PLAN).size());
    }

    @Test
    public void aDeclinedOrUnverifiablePurchaseDoesNotBlockTheNextOne() {
        // the store reports the plan as not bought (a refund or a declined payment)
        Intent declined = new Intent().putExtra("sku", app.getPackageName() + ".trainingplan_bike_fit")
                .putExtra("updatePurchase", false).putExtra("developerPayload", "3,1460000000000");
        Robolectric.buildIntentService(TrainingPlanPurchaseService.class, declined).create().handleIntent();
        assertFalse(TrainingPlanPurchaseService.isPurchaseInProgress());

        // a purchase whose payload names no plan is dropped as well
        Intent corrupt = new Intent(declined).putExtra("newPurchase", true).putExtra("developerPayload", "no plan");
        Robolectric.buildIntentService(TrainingPlanPurchaseService.class, corrupt).create().handleIntent();
        assertFalse(TrainingPlanPurchaseService.isPurchaseInProgress());
    }

    @Test
    public void reminderScreenOpensForThePlanTheOverviewNames() {
        manager.saveServerPlans(Collections.singletonList(plan(-1L, day(104, 1, null))), new ArrayList<TrainingActivity>());
        // as the plan overview's reminder item starts it
        Intent intent = DradatroEmptyFragmentActivity.createIntent(app, TrainingPlanReminderFragment.class);
        intent.putExtra("referenceId", PLAN);
        DradatroToolbarFragmentActivity reminder = Robolectric.buildActivity(DradatroToolbarFragmentActivity.class, intent).setup().get();

        assertEquals(app.getString(R.string.training_plan_reminder_header), reminder.getSupportActionBar().getTitle().toString());
        assertEquals(PLAN, reminder.getCurrentFragment().getArguments().getInt("referenceId"));
    }

    /** Runs the main looper, a second of the clock at a time (screen frames run as it moves on), until the condition holds. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        return condition.getAsBoolean();
    }

    /** A rider who follows this plan: Workout, then Training plan, opens its days; returns the list of the days. */
    private static ListView openTheFollowedPlansDays(AppCompatActivity activity) {
        SettingsManager.getGeneralSettings().trainingplanActiveCount.set(1);
        SettingsManager.getGeneralSettings().trainingplanActive.set(PLAN);
        SettingsManager.getGeneralSettings().trainingPlanIdToShow.set(-1);
        SessionSetupContainerFragment setup = SessionSetupContainerFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, setup).commitNow();
        setup.showWorkoutSetup();
        ShadowLooper.idleMainLooper();
        setup.getView().findViewById(R.id.fragment_session_setup_workout_ll_training_plan).performClick();
        ShadowLooper.idleMainLooper();
        return (ListView) setup.getView().findViewById(R.id.fragment_training_plan_active_days_list);
    }

    /** From the session screen: Workout, then Training plan, then the plan list's shop button; the training plan screen opens. */
    private static void openTheShop(NavigatorActivity navigator) throws Exception {
        SessionSetupContainerFragment setup = null;
        for (Fragment page : navigator.getCurrentFragment().getChildFragmentManager().getFragments()) {
            if (page instanceof SessionSetupContainerFragment) {
                setup = (SessionSetupContainerFragment) page;
            }
        }

        // Workout, then Training plan, for a rider who follows no plan: the plans without the shop, which fetch the catalogue
        setup.showWorkoutSetup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SettingsManager.getGeneralSettings().trainingplanActiveCount.set(0);
        SettingsManager.getGeneralSettings().trainingPlanIdToShow.set(-1);
        setup.getView().findViewById(R.id.fragment_session_setup_workout_ll_training_plan).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // no plan of the rider's, but a shop to go to (the list's latest empty state)
        Fragment plans = setup.getCurrentFragment();
        View[] shop = new View[1];
        assertTrue(StartRunner.runSyncsUntil(() -> {
            List<Fragment> states = plans.getChildFragmentManager().getFragments();
            Fragment latest = states == null || states.isEmpty() ? null : states.get(states.size() - 1);
            shop[0] = latest == null || latest.getView() == null ? null : latest.getView().findViewById(R.id.fragment_empty_state_button);
            return shop[0] != null && shop[0].getVisibility() == View.VISIBLE;
        }));
        // the session screen's hints, each taken away before the tap, as a user does
        ViewGroup content = (ViewGroup) navigator.findViewById(android.R.id.content);
        for (; await(() -> content.getChildAt(content.getChildCount() - 1) instanceof ShowcaseView); ) {
            ((ShowcaseView) content.getChildAt(content.getChildCount() - 1)).hide();
            assertTrue(await(() -> !(content.getChildAt(content.getChildCount() - 1) instanceof ShowcaseView)));
        }
        shop[0].performClick();

        assertTrue(await(() -> navigator.getCurrentFragment() instanceof DrawerTrainingplanFragment));
    }

    @Test
    @Config(shadows = DeviceAccountManager.class)
    public void theEmptyPlanListsShopButtonOpensTheTrainingPlanScreenWithTheServersCatalogue() throws Exception {
        // on the session screen, signed up on the web service stand-in
        StartRunner.signUpOnTheStandIn("plans@mail.example");
        ShadowChoreographer.setPaused(true);
        ActivityController<NavigatorActivity> main = Robolectric.buildActivity(NavigatorActivity.class, NavigatorActivity.createIntent(app, 101)).setup();
        NavigatorActivity navigator = main.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment session = navigator.getCurrentFragment();
        BooleanSupplier onTheSessionScreen = () -> navigator.getCurrentFragment().getClass() == session.getClass();
        // twice in a row: the training plan screen, whose shop lists the catalogue's categories, and back to the session screen, rebuilt
        for (int round = 0; round < 2; round++) {
            openTheShop(navigator);
            assertTrue(StartRunner.runSyncsUntil(() -> StartRunner.visibleTexts(navigator).containsAll(
                    java.util.Arrays.asList("Get on the trail", "Climb faster"))));
            // back, once more while a tip shown over the screen takes it away
            for (int i = 0; i < 3 && !onTheSessionScreen.getAsBoolean(); i++) {
                navigator.onBackPressed();
                await(onTheSessionScreen);
            }
            assertTrue(onTheSessionScreen.getAsBoolean());
        }
        // the session screen's next frames (its map comes ready)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.pause().stop().destroy();
        LocalSessions.letBackgroundWorkEnd();

        // a category's page lists its plans
        Bundle category = new Bundle();
        category.putInt("trainingPlanCategory", 1);
        DradatroToolbarFragmentActivity page = Robolectric.buildActivity(DradatroToolbarFragmentActivity.class,
                DradatroEmptyFragmentActivity.createIntent(app, TrainingPlanShopOverviewFragment.class, category)).setup().get();
        assertTrue(StartRunner.awaitWithFrames(() -> StartRunner.visibleTexts(page).containsAll(
                java.util.Arrays.asList("First month on the bike", "Back in the saddle"))));
        assertFalse(StartRunner.visibleTexts(page).contains("Hill power in 2 weeks"));
    }

    @Test
    public void aDayTheSyncAddsWhileTheAppIsAwayIsListedWhenTheRiderComesBack() throws Exception {
        manager.saveServerPlans(Collections.singletonList(plan(-1L, day(101, -2, 1L), day(102, -1, null))), new ArrayList<TrainingActivity>());
        ActivityController<AppCompatActivity> activity = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ListView days = openTheFollowedPlansDays(activity.get());
        // the plan's header, then one week: its header and two days
        assertTrue(await(() -> days.getAdapter().getCount() == 4));

        // the rider leaves the app and comes back, meanwhile the sync stores the plan with one more day
        activity.pause().stop();
        activity.restart().resume();
        manager.saveServerPlans(Collections.singletonList(plan(-1L, day(101, -2, 1L), day(102, -1, null), day(103, 1, null))), new ArrayList<TrainingActivity>());
        assertTrue(await(() -> days.getAdapter().getCount() == 5));
        // the list stops listening for plan changes (later tests' syncs announce them)
        activity.pause().stop().destroy();
        SettingsManager.getGeneralSettings().trainingplanActiveCount.set(0);
    }

    @Test
    public void theFollowedPlansDaysReachTheListOnTheMainThread() throws Exception {
        manager.saveServerPlans(Collections.singletonList(plan(-1L, day(101, -2, 1L), day(102, -1, null), day(103, 1, null))), new ArrayList<TrainingActivity>());
        ActivityController<AppCompatActivity> activity = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ListView days = openTheFollowedPlansDays(activity.get());

        // the days are read in the background; until the main thread takes them, the list's adapter holds what
        // the list was told (a list whose adapter changed unannounced refuses to lay out: IllegalStateException)
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 250 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(20);
        }
        assertEquals(days.getCount(), days.getAdapter().getCount());
        ShadowLooper.idleMainLooper();
        // the plan's header, then one week: its header and three days
        assertEquals(5, days.getAdapter().getCount());
        assertEquals(days.getCount(), days.getAdapter().getCount());
        // the list stops listening for plan changes (later tests' syncs announce them)
        activity.pause().stop().destroy();
        SettingsManager.getGeneralSettings().trainingplanActiveCount.set(0);
    }
}
