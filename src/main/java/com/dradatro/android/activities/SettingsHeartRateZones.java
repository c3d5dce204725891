/*
 * Heart rate zones settings screen bound to the shared zone view model held by DradatroViewModel.
 * onCreate creates that view model if it is missing, binds the layout to it and enables the up
 * button. onResume hands the view model this activity again, and onPause saves it. Both the menu
 * item and the layout's onSettingsClick hand off to the view model's bordersCommand.
 */
package com.dradatro.android.activities;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.activities.base.DradatroFragmentActivity;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.HeartRateZoneSettingsViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

import minezo.binding.Binder;

public class SettingsHeartRateZones  extends DradatroFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		HeartRateZoneSettingsViewModel heartRateVM = DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateZoneSettings();
		// The view model is created only when it is first needed; afterwards the same instance is
		// reused, including by SettingsHeartRateZoneBorders, which reads it without a check.
		if (heartRateVM == null){
			DradatroViewModel.getInstance().getSettingsViewModel().createHeartRateZoneSettings(this);
			heartRateVM = DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateZoneSettings();
		} 
		heartRateVM.setActivity(this);
		Binder.setAndBindContentView(this, R.layout.settings_heart_rate_zones, heartRateVM);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.menu_heart_rate_zone_settings, menu);
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean retValue;
        switch (item.getItemId()) {
            case android.R.id.home:
            	this.finish();
            	retValue = true;
                break;
            case R.id.menu_heart_rate_zone_settings:
                // The menu path has no clicked view, so it passes the window's decor view to
                // bordersCommand instead.
                DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateZoneSettings().bordersCommand.Invoke(getWindow().getDecorView());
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
		DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateZoneSettings().save(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateZoneSettings().setActivity(this);
	}
	
	/**
	 * Takes a single View argument, the signature Android expects for a layout onClick handler,
	 * and forwards the clicked view to bordersCommand.
	 */
	public void onSettingsClick(View view) {
		DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateZoneSettings().bordersCommand.Invoke(view);
	}
}
