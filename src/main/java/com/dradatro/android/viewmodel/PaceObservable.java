/*
 * Turns a speed into pace as 3600000 divided by speed.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.binding.FocusDependentObservable;

import minezo.binding.IObservable;

class PaceObservable extends FocusDependentObservable<Float> {
	final CurrentSessionViewModel viewModel;

	PaceObservable(CurrentSessionViewModel currentSessionViewModel, Class type, IObservable... dependents) {
		super(type, dependents);
		this.viewModel = currentSessionViewModel;
	}

	@Override
	public Float calculateValue(Object... values) throws Exception {
		// Speed is truncated to int before the zero test, so anything below 1 gives pace 0 instead
		// of a huge value; 0.8 yields 0, 12.0 yields 300000.
		if (((int) ((Float) values[0]).floatValue()) == 0) {
			return Float.valueOf(0.0f);
		}
		return Float.valueOf(3600000.0f / ((Float) values[0]).floatValue());
	}
}
