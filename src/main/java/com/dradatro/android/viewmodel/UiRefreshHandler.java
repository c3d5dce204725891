/*
 * Android Handler that, on any message, re-notifies duration, speed, distance, sensor quality,
 * heart rate and rate of climb; message contents are ignored, so every message triggers the same
 * refresh on the handler's thread.
 */
package com.dradatro.android.viewmodel;

import android.os.Handler;
import android.os.Message;

class UiRefreshHandler extends Handler {
	final CurrentSessionViewModel viewModel;

	UiRefreshHandler(CurrentSessionViewModel currentSessionViewModel) {
		this.viewModel = currentSessionViewModel;
	}

	@Override
	public void handleMessage(Message message) {
		this.viewModel.duration.notifyChanged();
		this.viewModel.speed.notifyChanged();
		this.viewModel.distance.notifyChanged();
		this.viewModel.sensorQuality.notifyChanged();
		this.viewModel.heartRate.notifyChanged();
		this.viewModel.currentRateOfClimb.notifyChanged();
	}
}
