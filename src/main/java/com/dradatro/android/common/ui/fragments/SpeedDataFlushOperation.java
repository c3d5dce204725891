/*
 * Click handler that makes the SettingsFragment it holds reload its data; the clicked view is
 * ignored.
 */
package com.dradatro.android.common.ui.fragments;

import android.view.View;

class SpeedDataFlushOperation implements View.OnClickListener {

	final SettingsFragment fragment;
	
	SpeedDataFlushOperation(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		this.fragment.reloadData();		
	}

}
