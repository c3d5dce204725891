/*
 * Derives a Boolean that is true only when the first dependency's Integer equals 1; any other
 * value, such as 0 or 2, gives false, and null throws on unboxing.
 */
package com.dradatro.android.viewmodel;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class IntEqualsOneObservable extends DependentObservable<Boolean> {
	final CurrentSessionViewModel viewModel;

	IntEqualsOneObservable(CurrentSessionViewModel currentSessionViewModel, Class type, IObservable... dependents) {
		super(type, dependents);
		this.viewModel = currentSessionViewModel;
	}

	@Override
	public Boolean calculateValue(Object... values) throws Exception {
		return ((Integer) values[0]).intValue() == 1;
	}
}
