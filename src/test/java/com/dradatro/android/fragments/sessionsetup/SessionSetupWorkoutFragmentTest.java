/*
 * A signed-in user opens NavigatorActivity on its session-setup screen, and the test walks to the
 * workout page by clicking views by id. Each click is followed by one second of main-looper time
 * so that posted work and transitions settle. The test checks that the workout rows carry their
 * string-resource labels and that, with metric units, the distance-goal list built by the adapter
 * includes "20 km".
 */
package com.dradatro.android.fragments.sessionsetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.android.StartRunner;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.activities.NavigatorActivityTest;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The session setup's workout page, opened from the setup's workout row, and its distance goals. */
@RunWith(RobolectricTestRunner.class)
public class SessionSetupWorkoutFragmentTest {

    @After
    public void finishBackgroundTasks() throws InterruptedException {
        // Waits for background work the navigator started, so that it does not run into the next
        // test.
        NavigatorActivityTest.awaitBackgroundTasks();
    }

    private static void click(NavigatorActivity navigator, int id) {
        navigator.findViewById(id).performClick();
        // The click's effects may be posted with a delay; one second of looper time lets them run
        // before the caller looks up the next view.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void workoutPageNamesItsRowsAndDistanceGoalsShowTheirDescriptions() {
        StartRunner.signIn();
        // unitSystem 1 makes the goals show in kilometres, which the "20 km" check relies on.
        UserSettings2.getInstance().unitSystem.set(1);
        // With the choreographer paused, frame callbacks are left to the looper time that the
        // one-second idles advance.
        ShadowChoreographer.setPaused(true);
        NavigatorActivity navigator = Robolectric.buildActivity(NavigatorActivity.class,
                NavigatorActivity.createIntent(RuntimeEnvironment.getApplication(), 101)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        click(navigator, R.id.fragment_session_setup_root_workout_type);
        assertEquals(navigator.getString(R.string.basic_workout),
                ((TextView) navigator.findViewById(R.id.fragment_session_setup_workout_basic_workout)).getText().toString());
        assertEquals(navigator.getString(R.string.goal_workout),
                ((TextView) navigator.findViewById(R.id.fragment_session_setup_workout_goal_workout)).getText().toString());

        click(navigator, R.id.fragment_session_setup_workout_ll_workout_with_goal);
        click(navigator, R.id.fragment_session_setup_workout_with_goal_distance);
        ListView list = (ListView) navigator.findViewById(R.id.fragment_session_setup_workout_with_goal_list);
        ListAdapter goals = list.getAdapter();
        List<String> values = new ArrayList<>();
        // Each row is built straight from the adapter with no recycled view, so the check does not
        // depend on which rows the ListView has laid out.
        for (int i = 0; i < goals.getCount(); i++) {
            values.add(((TextView) goals.getView(i, null, list).findViewById(R.id.list_item_goal_workout_txt_value)).getText().toString());
        }
        // The collected values are the failure message, so a failure shows which goals were
        // offered.
        assertTrue(values.toString(), values.contains("20 km"));
    }
}
