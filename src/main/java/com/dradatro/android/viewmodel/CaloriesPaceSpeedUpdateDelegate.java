/*
 * Asks the view model's calories, average pace and average speed to recompute; update always
 * passes false and ignores forceFire, and refreshUI does nothing.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.viewmodel.CurrentSessionViewModel.UpdateUiDelegate;

class CaloriesPaceSpeedUpdateDelegate implements UpdateUiDelegate {
	final CurrentSessionViewModel viewModel;

	CaloriesPaceSpeedUpdateDelegate(CurrentSessionViewModel currentSessionViewModel) {
		this.viewModel = currentSessionViewModel;
	}

	@Override
	public void update(boolean forceFire) {
		this.viewModel.calories.update(false);
		this.viewModel.avgPace.update(false);
		this.viewModel.avgSpeed.update(false);
	}

	@Override
	public void refreshUI() {
	}
}
