/*
 * Shows the five heart rate zones with their beat ranges and lets the user expand an explanatory
 * text for each one. onCreate inflates the layout and binds the label, description and row views,
 * and onStart reports the screen view. onResume recomputes every range label from the current zone
 * borders, so values changed on another screen appear on return. Tapping a zone row flips its
 * description between shown and hidden, and the back arrow in the action bar closes the screen.
 */
package com.dradatro.android.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.heartratezones.FormulaHeartRateZones;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.WorkoutUiHelper;

public class HeartRateZoneBorderInfoActivity extends BaseFragmentActivity {

    @Bind(R.id.activity_heart_rate_zone_borders_red_line_label)
    TextView redLineLabel;

    @Bind(R.id.activity_heart_rate_zone_borders_red_line_description)
    TextView redLineDescription;

    @Bind(R.id.activity_heart_rate_zone_borders_anaerobic_label)
    TextView anaerobicLineLabel;

    @Bind(R.id.activity_heart_rate_zone_borders_anaerobic_details)
    TextView anaerobicLineDescription;

    @Bind(R.id.activity_heart_rate_zone_borders_aerobic_label)
    TextView aerobicLineLabel;

    @Bind(R.id.activity_heart_rate_zone_borders_aerobic_description)
    TextView aerobicLineDescription;

    @Bind(R.id.activity_heart_rate_zone_borders_fat_burning_label)
    TextView fatBurningLineLabel;

    @Bind(R.id.activity_heart_rate_zone_borders_fat_burning_description)
    TextView fatBurningLineDescription;

    @Bind(R.id.activity_heart_rate_zone_borders_easy_label)
    TextView easyLineLabel;

    @Bind(R.id.activity_heart_rate_zone_borders_easy_decription)
    TextView easyLineDescription;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_heart_rate_zone_border_info);
        // Binding must follow inflateContent because the views are looked up in the content that
        // call adds. The fields stay null until this line runs.
        ButterKnife.bind(this, this);
        // Enables the up arrow, which onOptionsItemSelected handles by finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen from another one reports the view
        // again.
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(this, "settings_heart_rate_zones_overview");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here, and any other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The zone borders are read fresh on each resume, five of them at indexes 0 to 4 from
        // lowest to highest.
        FormulaHeartRateZones zones = SettingsManager.getConnectionManager();

        // each zone spans from its own lower border up to one below the next zone's border
        redLineLabel.setText(WorkoutUiHelper.formatHeartRateAbove(zones.getZoneBorder(4), this));
        // With borders 100, 120, 140, 160 and 180, the labels read 160 to 179 for anaerobic, 140
        // to 159 for aerobic, 120 to 139 for fat burning and 100 to 119 for easy, and the red line
        // gets 180 as its lower border. With rising borders, adjacent ranges share no value.
        anaerobicLineLabel.setText(
                WorkoutUiHelper.formatHeartRateRange(zones.getZoneBorder(3), zones.getZoneBorder(4) - 1, this));
        aerobicLineLabel.setText(
                WorkoutUiHelper.formatHeartRateRange(zones.getZoneBorder(2), zones.getZoneBorder(3) - 1, this));
        fatBurningLineLabel.setText(
                WorkoutUiHelper.formatHeartRateRange(zones.getZoneBorder(1), zones.getZoneBorder(2) - 1, this));
        easyLineLabel.setText(
                WorkoutUiHelper.formatHeartRateRange(zones.getZoneBorder(0), zones.getZoneBorder(1) - 1, this));

    }

    @SuppressWarnings("unused")
    @OnClick(R.id.activity_heart_rate_zone_borders_red_line)
    public void onRedLineSelected() {
        // Each row handler toggles only its own description, so opening one zone leaves the others
        // as they are.
        toggleVisibility(redLineDescription);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.activity_heart_rate_zone_borders_anaerobic)
    public void onAnaerobicLineSelected() {
        toggleVisibility(anaerobicLineDescription);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.activity_heart_rate_zone_borders_aerobic)
    public void onAerobicLineSelected() {
        toggleVisibility(aerobicLineDescription);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.activity_heart_rate_zone_borders_fat_burning)
    public void onFatBurningLineSelected() {
        toggleVisibility(fatBurningLineDescription);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.activity_heart_rate_zone_borders_easy)
    public void onEasyLineSelected() {
        toggleVisibility(easyLineDescription);
    }

    private void toggleVisibility(final View view) {
        int visibility = 0;
        // GONE becomes VISIBLE, while both VISIBLE and INVISIBLE become GONE. The first tap
        // therefore shows the text only if the layout starts the view as gone.
        if (view.getVisibility() == View.GONE) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        view.setVisibility(visibility);
    }
}
