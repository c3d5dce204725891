/*
 * Lets the user edit four interval pace zone borders, each shown on a button as minutes:seconds
 * per kilometre or per mile. onCreate loads the stored per-km times in milliseconds, converts them
 * to per-mile for imperial units and labels each button. A zone click records the zone in
 * selectedZone and opens a pace dialog seeded with whole seconds. The dialog callback clamps the
 * pace between the neighbouring zones, refreshes the label and writes the value back as per-km.
 */
package com.dradatro.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.activities.base.DradatroFragmentActivity;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.fragments.PaceDialogFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.IntervalSettings;
import com.dradatro.android.viewmodel.DradatroViewModel;

public class SettingsIntervalZoneBorders extends DradatroFragmentActivity implements PaceDialogFragment.PaceListener {

	private final boolean metricUnits = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
	private Button[] zoneButtons = new Button[4];
	/**
	 * Working copy in milliseconds per displayed unit, index-aligned with zoneButtons and the four
	 * stored zone settings.
	 */
	private float[] zoneTimes = new float[4];
	/**
	 * Stays -1 until a zone button is clicked; onPaceSelected ignores callbacks while it is
	 * outside 0..3.
	 */
	private int selectedZone = -1;
	private String paceUnitSuffix;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_interval_zones_borders);

		IntervalSettings is = DradatroViewModel.getInstance().getSettingsViewModel().getIntervalSettings();

		zoneButtons[0] = (Button)findViewById(R.id.settings_iv_zones_btn_zone1);
		zoneButtons[1] = (Button)findViewById(R.id.settings_iv_zones_btn_zone2);
		zoneButtons[2] = (Button)findViewById(R.id.settings_iv_zones_btn_zone3);
		zoneButtons[3] = (Button)findViewById(R.id.settings_iv_zones_btn_zone4);

		// Must be built before the loop below, because updateZoneLabel appends it to every label.
		paceUnitSuffix = " " + getString(R.string.minute_short) + "/" + (metricUnits ? getString(R.string.km_short) : getString(R.string.miles_short));

		for (int i=0 ; i<4 ; i++) {
			// stored values are per km; imperial units show them per mile
			if (metricUnits) {
				zoneTimes[i] = is.zoneTime[i].get();
			}
			else {
				// Uses 1.609344 km per mile; for example 300000 ms per km becomes about 482803 ms
				// per mile.
				zoneTimes[i] = is.zoneTime[i].get() * 1.609344f;
			}

			updateZoneLabel(i);
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void updateZoneLabel(int zoneIndex) {
		// Example: 330000 ms gives 330000/60000 = 5 minutes and 330000/1000 % 60 = 30 seconds, so
		// the label is "5:30" plus the unit suffix.
		zoneButtons[zoneIndex].setText(String.format("%d:%02d", (int) (zoneTimes[zoneIndex] / 60000.0f), (int) (zoneTimes[zoneIndex] / 1000.0f % 60.0f)) + paceUnitSuffix);
	}

	public void onClickZone1(View view) {
		selectedZone = 0;
		PaceDialogFragment.newInstance((int)zoneTimes[0] / 1000).show(this.getSupportFragmentManager(), "dialog");
	}

	public void onClickZone2(View view) {
		selectedZone = 1;
		PaceDialogFragment.newInstance((int)zoneTimes[1] / 1000).show(this.getSupportFragmentManager(), "dialog");
	}

	public void onClickZone3(View view) {
		selectedZone = 2;
		PaceDialogFragment.newInstance((int)zoneTimes[2] / 1000).show(this.getSupportFragmentManager(), "dialog");
	}

	public void onClickZone4(View view) {
		selectedZone = 3;
		PaceDialogFragment.newInstance((int)zoneTimes[3] / 1000).show(this.getSupportFragmentManager(), "dialog");
	}

	@Override
	public final void onPaceSelected(int seconds) {
		int seconds_total = seconds * 1000;

		if (selectedZone >= 0 && selectedZone < 4) {
			zoneTimes[selectedZone] = seconds_total;
			// Zone times may not rise from one zone to the next. Example: zones of 420000, 360000,
			// 300000 and 240000 ms with 280 s picked for zone 2. The min with 420000 keeps 280000,
			// the max with 300000 lifts it to 300000, and the label shows 5:00.
			if (selectedZone > 0)
				seconds_total = (int) Math.min(zoneTimes[selectedZone - 1], seconds_total);
			if (selectedZone < 3)
				seconds_total = (int) Math.ceil(Math.max(zoneTimes[selectedZone + 1], seconds_total));
			// This assignment takes the pace after the min/max clamping above, so the value stored
			// stays within the neighbouring zones.
			zoneTimes[selectedZone] = seconds_total;// ms
			updateZoneLabel(selectedZone);


			// Converts back to per-km before storing; for example 480000 ms per mile is stored as
			// about 298258 ms per km, while metric values are stored unchanged.
			float zoneTimeValue =  (metricUnits ? seconds_total : seconds_total / 1.609344f);
			DradatroViewModel.getInstance().getSettingsViewModel().getIntervalSettings().zoneTime[selectedZone].set(zoneTimeValue);
		}
	}
}
