/*
 * Units settings screen: loads its preferences from the units XML resource, needs no extra setup,
 * and reports a "settings_units" screen view each time the fragment starts.
 */
package com.dradatro.android.fragments.settings;

import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.fragments.bolt.DradatroBasePreferenceFragment;
import com.dradatro.android.mountainbike.pro.R;

public class UnitsPreferenceFragment extends DradatroBasePreferenceFragment {

	@Override
	protected void injectPreferences() {
        addPreferencesFromResource(R.xml.pref_units);
	}
	
	@Override
	protected void initializePreferences() {
		//nothing to do here.
	}

	@Override
	public void onStart() {
		super.onStart();
		TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "settings_units");
	}
}
