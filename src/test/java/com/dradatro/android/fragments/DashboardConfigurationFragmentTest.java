/*
 * Opens NavigatorActivity on drawer item 101 under Robolectric, long-presses the first session
 * tile to open the tile chooser, and inspects the chooser's two grid rows. One test collects every
 * tile title and checks the count, that none is blank and that step frequency is among them. The
 * other redeems a promotion that unlocks heart rate alone, picks the heart-rate tile, and checks
 * it became the first active tile, then restores the previous tile. Both sign in first and idle
 * the main looper after each interaction so posted work runs; the after-hook waits for background
 * tasks before the next test starts.
 */
package com.dradatro.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.dradatro.server.comm.resources.data.promotion.AppFeatureSettings;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;

import com.dradatro.android.StartRunner;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.activities.NavigatorActivityTest;
import com.dradatro.android.common.util.promotion.PromotionHelper;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.remoteControl.smartwatch.TileHelper;
import com.dradatro.android.util.DashboardTileHelper;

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
        // Idling lets the activity's posted setup finish so the session tiles exist before they
        // are looked up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The long press on the first tile is what opens the chooser; the next idle lets it be
        // shown before its rows are read.
        navigator.findViewById(R.id.fragment_session_bolt_tile_1).performLongClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        List<String> names = new ArrayList<>();
        // The chooser spreads its tiles over two rows, so both are walked to collect every title.
        for (int row : new int[]{R.id.fragment_dashboard_configuration_bolt_row_1, R.id.fragment_dashboard_configuration_bolt_row_2}) {
            ViewGroup grid = (ViewGroup) navigator.findViewById(row);
            for (int i = 0; i < grid.getChildCount(); i++) {
                names.add(((TextView) grid.getChildAt(i).findViewById(R.id.grid_item_tile_title)).getText().toString());
            }
        }
        // Twenty titles across both rows; an untranslated or missing title would show up as an
        // empty string.
        assertEquals(20, names.size());
        assertTrue(!names.contains(""));
        assertTrue(names.contains(navigator.getString(R.string.step_frequency)));
    }

    @Test
    public void aRiderWithOnlyTheHeartRateFeaturePutsTheHeartRateOnATile() {
        StartRunner.signIn();
        // a promotion unlocks the heart rate feature alone: gradient and cadence stay locked
        AppFeatureSettings features = new AppFeatureSettings();
        features.setHeartRate(true);
        RedeemPromoCodeResponse promotion = new RedeemPromoCodeResponse();
        promotion.setFeatures(features);
        // Valid for one day (86,400,000 ms) from now, so the promotion is current when it is
        // validated.
        promotion.setValidTo(System.currentTimeMillis() + 86_400_000L);
        PromotionHelper.getInstance(RuntimeEnvironment.getApplication()).validateAndSetPromoFeatures(promotion);
        ShadowChoreographer.setPaused(true);
        NavigatorActivity navigator = Robolectric.buildActivity(NavigatorActivity.class,
                NavigatorActivity.createIntent(RuntimeEnvironment.getApplication(), 101)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The tile in the first active slot is remembered so the finally block can write it back
        // and later tests see the same dashboard.
        TileHelper.Tile before = DashboardTileHelper.getTileByKey(DashboardTileHelper.activeTileKeys[0]);
        try {
            navigator.findViewById(R.id.fragment_session_bolt_tile_1).performLongClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View heartRate = null;
            for (int row : new int[]{R.id.fragment_dashboard_configuration_bolt_row_1, R.id.fragment_dashboard_configuration_bolt_row_2}) {
                ViewGroup grid = (ViewGroup) navigator.findViewById(row);
                for (int i = 0; i < grid.getChildCount(); i++) {
                    // Chooser items are matched by their tag against the enum constant; if none
                    // carries it, heartRate stays null and the click below throws, failing the
                    // test.
                    if (grid.getChildAt(i).getTag() == TileHelper.Tile.heartRate) {
                        heartRate = grid.getChildAt(i);
                    }
                }
            }
            heartRate.performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

            // Choosing a tile from a chooser opened on slot one stores it under that slot's key.
            assertEquals(TileHelper.Tile.heartRate, DashboardTileHelper.getTileByKey(DashboardTileHelper.activeTileKeys[0]));
        } finally {
            DashboardTileHelper.setTileKey(DashboardTileHelper.activeTileKeys[0], before.name());
        }
    }
}
