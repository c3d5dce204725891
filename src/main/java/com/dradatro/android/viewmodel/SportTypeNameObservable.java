/*
 * Converts the first dependency's sport type number into its display name through
 * SportType.getSportTypeName, using the view model's activity as context; a null value throws on
 * unboxing.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.data.SportType;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class SportTypeNameObservable extends DependentObservable<String> {
	final CurrentSessionViewModel viewModel;

	SportTypeNameObservable(CurrentSessionViewModel currentSessionViewModel, Class type, IObservable... dependents) {
		super(type, dependents);
		this.viewModel = currentSessionViewModel;
	}

	@Override
	public String calculateValue(Object... values) throws Exception {
		return SportType.getSportTypeName(this.viewModel.activity, ((Integer) values[0]).intValue());
	}
}
