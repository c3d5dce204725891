package com.dradatro.android.common.ui.fragments;

import android.view.View;

class A2Closure4 implements View.OnClickListener {

	final SettingsFragment fragment;
	
	@Override
	public void onClick(View v) {
		// Shows the dialog that the fragment already holds.
		fragment.dialog.show();
	}	
	
	A2Closure4(SettingsFragment fragment) {
		this.fragment = fragment;
	}
}
