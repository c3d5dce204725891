/*
 * Shows the email-and-password registration step. onCreate takes the step-one view model from the
 * ViewModel singleton, binds the layout to it and attaches editor-action and key listeners to the
 * input field, then reports the step. Pressing back runs the normal back handling and then opens
 * LoginSelectionActivity.
 */
package com.dradatro.android.common.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.LayoutIds;
import com.dradatro.android.common.ViewIds;
import com.dradatro.android.common.analytics.AnalyticsTracker;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.util.tracking.registration.RegistrationStepHandler;
import com.dradatro.android.common.viewmodel.Registration1ViewModel;
import com.dradatro.android.common.viewmodel.ViewModel;

import minezo.binding.Binder;

/**
 * Registration activity for email and password.
 */
public class Register1Activity extends DradatroBaseFragmentActivity {

	Registration1ViewModel viewModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched before the bind below, because Binder uses it as the binding source for the
		// layout.
		viewModel = ViewModel.getInstance().getRegistrationViewModel().getRegistration1ViewModel();
		Binder.setAndBindContentView(this, LayoutIds.activityRegister1, viewModel);
		((EditText) findViewById(ViewIds.registerEmailPasswordInput)).setOnEditorActionListener(new Register1EditorActionListener(this));
		((EditText) findViewById(ViewIds.registerEmailPasswordInput)).setOnKeyListener(new Register1KeyListener(this));
		
		trackStep();
	}
	
	private void trackStep() {
		// Only when tracking mode is -1 is the configured tracker cast to RegistrationStepHandler
		// and told about this step; in any other mode only the screen view below is recorded.
		if (ApplicationStatus.getInstance().getAppConfiguration().getTrackingMode() == -1) {
			((RegistrationStepHandler) ApplicationStatus.getInstance().getAppConfiguration().getTracker()).onEmailPasswordStep();
		}
		AnalyticsTracker.trackScreenView("Register.Step.EmailPassword");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed, so leaving this first step goes to login selection; the
		// flag suppresses the transition animation.
		startActivity(new Intent(getApplicationContext(), LoginSelectionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
	}

}
