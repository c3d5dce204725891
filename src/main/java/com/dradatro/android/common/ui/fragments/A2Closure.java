package com.dradatro.android.common.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.dradatro.android.common.termsofservice.TermsOfServiceActivity;

class A2Closure implements View.OnClickListener {

	final SettingsFragment fragment;
	
	A2Closure(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		// Opens the terms of service screen on top of the settings screen.
		Intent intent = new Intent(fragment.getActivity(), TermsOfServiceActivity.class);
		fragment.startActivity(intent);
	}

}
