/*
 * Opens the session screen under Robolectric with a signed-in user, waits until a BoltMapFragment
 * appears anywhere in the fragment tree, then drives it. The first test toggles download mode with
 * the download, cancel and start buttons. It then checks that starting queues a
 * MapTileDownloadService intent carrying the area's top-left latitude. The second stores the
 * satellite map type before the screen opens and reads the map's type back through reflection.
 * tearDown waits for background tasks and runs the licence check again; the second test puts the
 * plain map type back in its finally block.
 */
package com.dradatro.android.fragments.bolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dradatro.android.StartRunner;
import com.dradatro.android.TestUser;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.activities.NavigatorActivityTest;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.service.MapTileDownloadService;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.UpsellConfig;
import com.google.android.gms.maps.GoogleMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** The session screen's map in a paid copy: choosing an offline-map area, then cancelling or starting the download. */
@RunWith(RobolectricTestRunner.class)
public class BoltMapFragmentTest {

    @After
    public void tearDown() throws InterruptedException {
        NavigatorActivityTest.awaitBackgroundTasks();
        TestUser.checkLicence();
    }

    /**
     * Depth-first search: each fragment is checked, then its child fragments, and the first match
     * wins; null entries are skipped and null is returned when none matches.
     */
    private static BoltMapFragment find(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof BoltMapFragment) {
                return (BoltMapFragment) f;
            }
            BoltMapFragment child = f == null ? null : find(f.getChildFragmentManager());
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static void click(BoltMapFragment map, int id) {
        // Idling after the click lets the work it posts run before the caller asserts on the map's
        // state.
        map.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void areaDownloadCanBeCancelledOrStarted() {
        StartRunner.signIn();
        TestUser.checkLicence();
        // the test plays the licence server accepting the paid app: offline maps are a paid feature
        ReflectionHelpers.setField(ApplicationStatus.getInstance().getProjectConfiguration(), "enabled", true);
        ShadowChoreographer.setPaused(true);
        NavigatorActivity navigator = Robolectric.buildActivity(NavigatorActivity.class,
                NavigatorActivity.createIntent(RuntimeEnvironment.getApplication(), 101)).setup().get();
        // the session screen adds its map once its own pages are up; the map is handed over a moment later
        BoltMapFragment map = null;
        // Up to ten one-second idles; the loop stops at the first round in which the map fragment
        // is found.
        for (int i = 0; i < 10 && map == null; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            map = find(navigator.getSupportFragmentManager());
        }
        assertNotNull(map);
        // One more idle so the found map finishes setting up before its buttons are clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Entering download mode shows the area controls; cancelling leaves the mode without
        // starting anything.
        click(map, R.id.fragment_map_bolt_action_download);
        assertTrue(map.isInDownloadMode);
        assertEquals(View.VISIBLE, map.viewDownloadMapControlsContainer.getVisibility());
        click(map, R.id.fragment_map_bolt_map_download_cancel);
        assertFalse(map.isInDownloadMode);

        click(map, R.id.fragment_map_bolt_action_download);
        click(map, R.id.fragment_map_bolt_map_download_start);
        assertFalse(map.isInDownloadMode);
        Intent download;
        // Started services are handed out in order, so the loop skips any that are not the tile
        // download; if the queue runs out first, download is null and the test fails.
        do {
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!MapTileDownloadService.class.getName().equals(download.getComponent().getClassName()));
        // The area chosen on the map travels to the service as intent extras.
        assertTrue(download.hasExtra("topLeftLat"));
    }

    @Test
    public void aRiderWhoChoseTheSatelliteMapSeesItWhenTheSessionScreenOpens() {
        StartRunner.signIn();
        TestUser.checkLicence();
        SettingsManager.getGeneralSettings().selectedMapType.set(UpsellConfig.MapType.GOOGLE_SATELLITE.getId());
        try {
            ShadowChoreographer.setPaused(true);
            NavigatorActivity navigator = Robolectric.buildActivity(NavigatorActivity.class,
                    NavigatorActivity.createIntent(RuntimeEnvironment.getApplication(), 101)).setup().get();
            BoltMapFragment map = null;
            for (int i = 0; i < 10 && map == null; i++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                map = find(navigator.getSupportFragmentManager());
            }
            assertNotNull(map);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

            // The map is read from the fragment's private "map" field, since its type is not
            // otherwise exposed.
            GoogleMap shown = ReflectionHelpers.getField(map, "map");
            assertEquals(GoogleMap.MAP_TYPE_SATELLITE, shown.getMapType());
        } finally {
            // Puts the plain map type back so later tests do not open on satellite.
            SettingsManager.getGeneralSettings().selectedMapType.set(UpsellConfig.MapType.GOOGLE_MAP.getId());
        }
    }
}
