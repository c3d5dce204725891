package com.dradatro.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.StartRunner;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.activities.NavigatorActivityTest;
import com.dradatro.android.mountainbike.pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The dashboard's tile chooser, opened by a long press on a tile of the session screen: every tile it offers has its name. */
@RunWith(RobolectricTestRunner.class)
public class DashboardConfigurationFragmentTest {

    @After
    public void finishBackgroundTasks() throws InterruptedException {
        NavigatorActivityTest.awaitBackgroundTasks();
    }

    @Test
    public void tappedTileOpensTheChooserWithEveryTileNamed() {
        StartRunner.signIn();
        ShadowChoreographer.setPaused(true);
        NavigatorActivity navigator = Robolectric.buildActivity(NavigatorActivity.class,
                NavigatorActivity.createIntent(RuntimeEnvironment.getApplication(), 101)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        navigator.findViewById(R.id.fragment_session_bolt_tile_1).performLongClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        List<String> names = new ArrayList<>();
        for (int row : new int[]{R.id.fragment_dashboard_configuration_bolt_row_1, R.id.fragment_dashboard_configuration_bolt_row_2}) {
            ViewGroup grid = (ViewGroup) navigator.findViewById(row);
            for (int i = 0; i < grid.getChildCount(); i++) {
                names.add(((TextView) grid.getChildAt(i).findViewById(R.id.grid_item_tile_title)).getText().toString());
            }
        }
        assertEquals(20, names.size());
        assertTrue(!names.contains(""));
        assertTrue(names.contains(navigator.getString(R.string.step_frequency)));
    }
}
