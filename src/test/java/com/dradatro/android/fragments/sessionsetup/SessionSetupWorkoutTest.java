/*
 * A SessionSetupContainerFragment is hosted in a plain AppCompatActivity and switched to the
 * workout setup, and the test checks that the target-pace and training-plan rows are visible.
 * Tapping the training-plan row, with no active plan and no plan to show, is expected to start
 * SyncService. The test finds that intent among the recorded service starts, runs the service by
 * hand, and checks that LocalServer received the plan-catalogue request. LocalSessions prepares
 * the application, and tearDown lets its background work end.
 */
package com.dradatro.android.fragments.sessionsetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dradatro.android.LocalServer;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.service.SyncService;
import com.dradatro.android.settings.SettingsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** The workout setup of the session screen offers target pace and training plans; the plans' catalogue is fetched from the server. */
@RunWith(RobolectricTestRunner.class)
public class SessionSetupWorkoutTest {

    @After
    public void tearDown() throws InterruptedException {
        // Lets the background work begun by LocalSessions finish, so that it does not overlap the
        // next test.
        LocalSessions.letBackgroundWorkEnd();
    }

    @Test
    public void targetPaceAndTrainingPlansAreOfferedAndThePlanCatalogueIsRequested() throws Exception {
        // The server is in place before the app is set up, so the app's requests reach it;
        // try-with-resources closes it at the end.
        try (LocalServer server = new LocalServer().useForTheApp()) {
            Application app = LocalSessions.setUp();
            ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
            AppCompatActivity activity = screen.get();
            SessionSetupContainerFragment setup = SessionSetupContainerFragment.newInstance();
            // commitNow attaches the fragment at once, so its view exists when showWorkoutSetup
            // and getView are called.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, setup).commitNow();
            setup.showWorkoutSetup();
            // Runs the work that showWorkoutSetup posted, so the workout rows are in the view
            // tree.
            ShadowLooper.idleMainLooper();
            View workouts = setup.getView();
            assertEquals(View.VISIBLE, workouts.findViewById(R.id.fragment_session_setup_workout_ll_target_pace).getVisibility());
            View trainingPlans = workouts.findViewById(R.id.fragment_session_setup_workout_ll_training_plan);
            assertEquals(View.VISIBLE, trainingPlans.getVisibility());

            // a rider who follows no plan and has no plan reminder to open (earlier tests leave both in the settings)
            SettingsManager.getGeneralSettings().trainingplanActiveCount.set(0);
            SettingsManager.getGeneralSettings().trainingPlanIdToShow.set(-1);
            trainingPlans.performClick();
            ShadowLooper.idleMainLooper();
            Intent sync;
            // Robolectric records service starts instead of running them; the loop throws away
            // other services' intents until it reaches the SyncService one.
            while ((sync = shadowOf(app).getNextStartedService()) != null && !SyncService.class.getName().equals(sync.getComponent().getClassName())) {
            }
            // The service is created by hand and given the recorded intent, with flags 0 and start
            // id 1. The catalogue request is then expected to have reached the server.
            ServiceController<SyncService> service = Robolectric.buildService(SyncService.class).create();
            service.withIntent(sync).startCommand(0, 1);
            assertNotNull(server.request("/products/list/trainingplans/category"));
            // The service is destroyed before the screen is torn down.
            service.destroy();
            // the plan list stops listening for plan changes (later tests' saves announce them)
            screen.pause().stop().destroy();
        }
    }
}
