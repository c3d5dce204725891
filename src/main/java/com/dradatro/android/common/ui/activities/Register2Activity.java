/*
 * Shows the name registration step. It binds the layout to the step-two view model from the
 * ViewModel singleton, attaches editor-action and key listeners to the name field, and reports the
 * step to analytics and, in tracking mode -1, to the configured tracker.
 */
package com.dradatro.android.common.ui.activities;

import android.os.Bundle;
import android.widget.EditText;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.LayoutIds;
import com.dradatro.android.common.ViewIds;
import com.dradatro.android.common.analytics.AnalyticsTracker;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.util.tracking.registration.RegistrationStepHandler;
import com.dradatro.android.common.viewmodel.Registration2ViewModel;
import com.dradatro.android.common.viewmodel.ViewModel;

import minezo.binding.Binder;

/**
 * Registration activity for the name.
 */
public class Register2Activity extends DradatroBaseFragmentActivity {

	Registration2ViewModel viewModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before the bind below, which uses it as the binding source.
		viewModel = ViewModel.getInstance().getRegistrationViewModel().getRegistration2ViewModel();
		Binder.setAndBindContentView(this, LayoutIds.activityRegister2, viewModel);
		((EditText) findViewById(ViewIds.registerNameInput)).setOnEditorActionListener(new Register2EditorActionListener(this));
		((EditText) findViewById(ViewIds.registerNameInput)).setOnKeyListener(new Register2KeyListener(this));
		
		trackStep();
	}

	private void trackStep() {
		// With tracking mode -1 the configured tracker must be a RegistrationStepHandler, or this
		// cast throws; other modes skip it.
		if (ApplicationStatus.getInstance().getAppConfiguration().getTrackingMode() == -1) {
			((RegistrationStepHandler) ApplicationStatus.getInstance().getAppConfiguration().getTracker()).onNameStep();
		}
		AnalyticsTracker.trackScreenView("Register.Step.Name");
	}

}
