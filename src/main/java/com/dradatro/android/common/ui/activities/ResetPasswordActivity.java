/*
 * Shows the reset-password screen by binding its layout to a ResetPasswordViewModel that this
 * activity creates itself.
 */
package com.dradatro.android.common.ui.activities;

import android.os.Bundle;

import com.dradatro.android.common.LayoutIds;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.viewmodel.ResetPasswordViewModel;

import minezo.binding.Binder;

/**
 * Reset password activity.
 */
public class ResetPasswordActivity extends DradatroBaseFragmentActivity {

	private ResetPasswordViewModel viewModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh view model on each onCreate; unlike the registration steps, nothing is taken
		// from the ViewModel singleton.
		viewModel = new ResetPasswordViewModel();
		Binder.setAndBindContentView(this, LayoutIds.activityResetPassword, viewModel);
	}

}
