/*
 * Pushes a GPS availability value into the view model and resets the shown speed to zero; update
 * sets both, notifying only focused views unless forced, while refreshUI re-notifies both fields.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.viewmodel.CurrentSessionViewModel.UpdateUiDelegate;

class GpsUpdateDelegate implements UpdateUiDelegate {
	final CurrentSessionViewModel viewModel;
	final Integer gps;

	GpsUpdateDelegate(CurrentSessionViewModel currentSessionViewModel, Integer gps) {
		this.viewModel = currentSessionViewModel;
		this.gps = gps;
	}

	@Override
	public void update(boolean forceFire) {
		this.viewModel.isGpsAvailable.setAndNotifyIfFocused(this.gps, forceFire);
		this.viewModel.speed.setAndNotifyIfFocused(Float.valueOf(0.0f), forceFire);
	}

	@Override
	public void refreshUI() {
		this.viewModel.isGpsAvailable.notifyChanged();
		this.viewModel.speed.notifyChanged();
	}
}
