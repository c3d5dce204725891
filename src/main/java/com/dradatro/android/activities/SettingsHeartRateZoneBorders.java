/*
 * Screen for editing heart rate zone borders, bound through the minezo binding library to the
 * shared heart rate zone view model. That view model outlives this activity, so onCreate and
 * onResume point it at the current instance, and onPause saves it. Edits are therefore kept
 * whether the screen is left by the up button or by going to the background.
 */
package com.dradatro.android.activities;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.activities.base.DradatroFragmentActivity;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.HeartRateZoneSettingsViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

import minezo.binding.Binder;

public class SettingsHeartRateZoneBorders extends DradatroFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// There is no null check here, so the zone settings must already exist;
		// SettingsHeartRateZones.onCreate creates them when they are missing.
		HeartRateZoneSettingsViewModel heartRateVM = DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateZoneSettings();
		heartRateVM.setActivity(this);
		Binder.setAndBindContentView(this, R.layout.settings_heart_rate_zones_borders, heartRateVM);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean retValue;
        switch (item.getItemId()) {
            case android.R.id.home:
            	this.finish();
            	retValue = true;
                break;            
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saving on every pause, rather than in onDestroy, keeps edits whenever the screen leaves
		// the foreground.
		DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateZoneSettings().save(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateZoneSettings().setActivity(this);
	}
}
