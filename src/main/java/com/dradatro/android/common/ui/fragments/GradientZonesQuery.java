/*
 * Click handler that reads the fragment's current settings value, converts it to float and passes
 * it back to applyValue.
 */
package com.dradatro.android.common.ui.fragments;

import android.view.View;

class GradientZonesQuery implements View.OnClickListener {

	final SettingsFragment fragment;
	
	@Override
	public void onClick(View v) {
		fragment.applyValue(fragment.settings.value.get().floatValue());
		
	}	
	
	GradientZonesQuery(SettingsFragment fragment) {
		this.fragment = fragment;
	}
}
