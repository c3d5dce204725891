/*
 * Shows the gender-and-birthday registration step. After binding the layout to the step-three view
 * model, it moves focus to the metric unit button if this layout has one, preselects a gender
 * radio button from the view model, attaches the check listeners, and reports the step.
 */
package com.dradatro.android.common.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.LayoutIds;
import com.dradatro.android.common.ViewIds;
import com.dradatro.android.common.analytics.AnalyticsTracker;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.util.tracking.registration.RegistrationStepHandler;
import com.dradatro.android.common.viewmodel.Registration3ViewModel;
import com.dradatro.android.common.viewmodel.ViewModel;

import minezo.binding.Binder;

/**
 * Registration activity for gender and birthday.
 */
public class Register3Activity extends DradatroBaseFragmentActivity {

	Registration3ViewModel viewModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewModel = ViewModel.getInstance().getRegistrationViewModel().getRegistration3ViewModel();
		Binder.setAndBindContentView(this, LayoutIds.activityRegister3, viewModel);

		// findViewById returns null when the layout has no view with this id, so focus is only
		// requested when the button exists.
		View view = findViewById(ViewIds.unitMetricButton);
		if (view != null) view.requestFocus();
		setupGenderButtons();
		
		trackStep();
	}
	
	private void trackStep() {
		if (ApplicationStatus.getInstance().getAppConfiguration().getTrackingMode() == -1) {
			((RegistrationStepHandler) ApplicationStatus.getInstance().getAppConfiguration().getTracker()).onGenderBirthdayStep();
		}
		AnalyticsTracker.trackScreenView("Register.Step.GenderBirthday");
	}

	private void setupGenderButtons() {
		RadioButton button1 = (RadioButton) findViewById(ViewIds.genderFemaleButton);
		RadioButton button2 = (RadioButton) findViewById(ViewIds.genderMaleButton);
		// True in the gender field selects the male button and false selects the female one.
		if (viewModel.gender.get()) {
			button2.setChecked(true);
		} else {
			button1.setChecked(true);
		}
		// Listeners are attached after the initial setChecked call, so that preselection does not
		// trigger them.
		button1.setOnCheckedChangeListener(new Register3Button1CheckListener(this));
		button2.setOnCheckedChangeListener(new Register3Button2CheckListener(this));
	}

}
