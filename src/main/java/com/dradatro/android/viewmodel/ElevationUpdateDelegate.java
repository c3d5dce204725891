/*
 * Applies one elevation reading to the view model: current elevation and gradient always, gain and
 * loss only when supplied. update sets the values, notifying only focused views unless forceFire
 * is set, and refreshUI re-notifies the same fields under the same null tests.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.viewmodel.CurrentSessionViewModel.UpdateUiDelegate;

class ElevationUpdateDelegate implements UpdateUiDelegate {
	final CurrentSessionViewModel viewModel;
	final Float newElevation;
	final Float newElvationGain;
	final Float newElevationLoss;
	final int grade;

	ElevationUpdateDelegate(CurrentSessionViewModel currentSessionViewModel, Float newElevation, Float newElvationGain, Float newElevationLoss, int grade) {
		this.viewModel = currentSessionViewModel;
		this.newElevation = newElevation;
		this.newElvationGain = newElvationGain;
		this.newElevationLoss = newElevationLoss;
		this.grade = grade;
	}

	@Override
	public void update(boolean forceFire) {
		this.viewModel.elevation.setAndNotifyIfFocused(this.newElevation, forceFire);
		// A null gain or loss leaves the previous value in place; refreshUI mirrors these checks
		// so it never notifies a field this delegate didn't set.
		if (this.newElvationGain != null) {
			this.viewModel.elevationGain.setAndNotifyIfFocused(this.newElvationGain, forceFire);
		}
		if (this.newElevationLoss != null) {
			this.viewModel.elevationLoss.setAndNotifyIfFocused(this.newElevationLoss, forceFire);
		}
		this.viewModel.currentGradient.setAndNotifyIfFocused(Integer.valueOf(this.grade), forceFire);
	}

	@Override
	public void refreshUI() {
		this.viewModel.elevation.notifyChanged();
		if (this.newElvationGain != null) {
			this.viewModel.elevationGain.notifyChanged();
		}
		if (this.newElevationLoss != null) {
			this.viewModel.elevationLoss.notifyChanged();
		}
		this.viewModel.currentGradient.notifyChanged();
	}
}
