/*
 * Average pace of the current session: the duration given as first dependency value, divided by
 * the model's distance over 1000.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.binding.FocusDependentObservable;

import minezo.binding.IObservable;

class CurrentSessionAvgPaceObservable extends FocusDependentObservable<Float> {

	CurrentSessionAvgPaceObservable(CurrentSessionViewModel model, Class type, IObservable ... dependents) {
		super(type, dependents);
		this.viewModel = model;
	}

	@Override
	public Float calculateValue(Object ... values) throws Exception {
		long duration = ((Long)values[0]).longValue();
		Float pace;
		// A zero distance gives 0 rather than an infinite pace; e.g. duration 1800000 and distance
		// 5000 give 1800000 / 5 = 360000.
		if(this.viewModel.distance.get().floatValue() == 0.0F) {
			pace = Float.valueOf(0.0F);
		} else {
			Float distanceKm = Float.valueOf(this.viewModel.distance.get().floatValue() / 1000.0F);
			pace = Float.valueOf((float)duration / distanceKm.floatValue());
		}

		return pace;
	}

	final CurrentSessionViewModel viewModel;
}
