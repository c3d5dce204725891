/*
 * Applies a heart-rate sample: sets the current rate, derives the zone from it, and stores maximum
 * and average when given. update notifies focused views unless forced; refreshUI re-notifies only
 * rate and zone, since max and average are plain fields.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.data.HeartRateZoneStatistics.HrZone;
import com.dradatro.android.viewmodel.CurrentSessionViewModel.UpdateUiDelegate;

class HeartRateUpdateDelegate implements UpdateUiDelegate {
	final CurrentSessionViewModel viewModel;
	final Integer newMaxHeartRate;
	final Integer newAvgHeartRate;
	final Integer newHeartRate;

	HeartRateUpdateDelegate(CurrentSessionViewModel currentSessionViewModel, Integer newHeartRate, Integer newMaxHeartRate, Integer newAvgHeartRate) {
		this.viewModel = currentSessionViewModel;
		this.newHeartRate = newHeartRate;
		this.newMaxHeartRate = newMaxHeartRate;
		this.newAvgHeartRate = newAvgHeartRate;
	}

	@Override
	public void update(boolean forceFire) {
		this.viewModel.heartRate.setAndNotifyIfFocused(this.newHeartRate, forceFire);
		// Must follow the rate update, because the zone getter reads heartRate and also runs the
		// zone-change event logic.
		HrZone hrZone = this.viewModel.heartRateZone.get();
		this.viewModel.heartRateZone.setAndNotifyIfFocused(hrZone, forceFire);
		if (this.newMaxHeartRate != null) {
			this.viewModel.maxHeartRate = this.newMaxHeartRate;
		}
		if (this.newAvgHeartRate != null) {
			this.viewModel.avgHeartRate = this.newAvgHeartRate;
		}
	}

	@Override
	public void refreshUI() {
		this.viewModel.heartRate.notifyChanged();
		this.viewModel.heartRateZone.notifyChanged();
	}
}
