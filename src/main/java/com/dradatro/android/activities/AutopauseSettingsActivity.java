/*
 * Shows the auto-pause settings bound to the general settings of the shared settings view model,
 * with an up button that closes the screen.
 */
package com.dradatro.android.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.base.DradatroFragmentActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.DradatroViewModel;

import minezo.binding.Binder;

public class AutopauseSettingsActivity extends DradatroFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Binder.setAndBindContentView(
				this,
				R.layout.settings_autopause,
				DradatroViewModel.getInstance().getSettingsViewModel()
						.getGeneralSettings());
		// Turns on the up arrow, whose click reaches onOptionsItemSelected as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The supported sport types text comes from the project configuration, which is cast to
		// the dradatro type and must be one.
		final TextView chkAutoPauseSupportedSportTypes = (TextView) findViewById(R.id.chkAutoPauseSupportedSportTypes);
		final DradatroConfiguration configuration = (DradatroConfiguration) ApplicationStatus
				.getInstance().getProjectConfiguration();
		chkAutoPauseSupportedSportTypes.setText(configuration
				.getAutoPauseSupportedSportTypesText(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		// Home (up) closes the screen and consumes the event; every other item is passed to the
		// base class.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

}
