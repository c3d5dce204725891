/*
 * Average speed of the current session, worked out by the shared speed helper from the model's
 * distance and the duration given as first dependency value.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.binding.FocusDependentObservable;
import com.dradatro.android.common.util.ComputationUtil;

import minezo.binding.IObservable;

class CurrentSessionAvgSpeedObservable extends FocusDependentObservable<Float> {

	CurrentSessionAvgSpeedObservable(CurrentSessionViewModel model, Class type, IObservable ... dependents) {
		super(type, dependents);
		this.viewModel = model;
	}

	@Override
	public Float calculateValue(Object ... values) throws Exception {
		// The distance is read from the model, not from values, and longValue drops any fraction
		// before the helper sees it.
		float distance = (float)this.viewModel.distance.get().longValue();
		long duration = ((Long)values[0]).longValue();
		return Float.valueOf(ComputationUtil.getSpeedKmh(distance, duration));
	}

	final CurrentSessionViewModel viewModel;
}
