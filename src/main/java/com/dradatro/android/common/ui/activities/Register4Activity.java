/*
 * Shows the weight-and-unit-system registration step. It binds the layout to the step-four view
 * model, checks the metric or imperial radio button to match the view model, then attaches the
 * check listeners and reports the step to analytics and, in tracking mode -1, to the configured
 * tracker.
 */
package com.dradatro.android.common.ui.activities;

import android.os.Bundle;
import android.widget.RadioButton;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.LayoutIds;
import com.dradatro.android.common.ViewIds;
import com.dradatro.android.common.analytics.AnalyticsTracker;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.util.tracking.registration.RegistrationStepHandler;
import com.dradatro.android.common.viewmodel.Registration4ViewModel;
import com.dradatro.android.common.viewmodel.ViewModel;

import minezo.binding.Binder;

/**
 * Registration activity for weight and unit system.
 */
public class Register4Activity extends DradatroBaseFragmentActivity {

	Registration4ViewModel viewModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewModel = ViewModel.getInstance().getRegistrationViewModel().getRegistration4ViewModel();
		Binder.setAndBindContentView(this, LayoutIds.activityRegister4, viewModel);

		setupUnitButtons();
		
		trackStep();
	}
	
	private void trackStep() {
		if (ApplicationStatus.getInstance().getAppConfiguration().getTrackingMode() == -1) {
			((RegistrationStepHandler) ApplicationStatus.getInstance().getAppConfiguration().getTracker()).onWeightStep();
		}
		AnalyticsTracker.trackScreenView("Register.Step.Weight");
	}

	private void setupUnitButtons() {
		RadioButton button1 = (RadioButton) findViewById(ViewIds.unitMetricButton);
		RadioButton button2 = (RadioButton) findViewById(ViewIds.unitImperialButton);
		// True in metric checks the metric button; false checks the imperial one.
		if (viewModel.metric.get()) {
			button1.setChecked(true);
		} else {
			button2.setChecked(true);
		}
		// Attached only after the initial check above, so restoring the saved choice does not fire
		// these listeners.
		button1.setOnCheckedChangeListener(new Register4Button1CheckListener(this));
		button2.setOnCheckedChangeListener(new Register4Button2CheckListener(this));
	}

}
