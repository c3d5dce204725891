/*
 * Derives whether the unit setting is metric, where an Integer value of 1 means metric. As a side
 * effect it rescales shownSplitDistance from the selected button, so changing the unit system also
 * changes the grouping distance.
 */
package com.dradatro.android.viewmodel;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class SplitTableViewModelMetricObservable extends DependentObservable<Boolean> {
	final SplitTableViewModel viewModel;

	SplitTableViewModelMetricObservable(
			final SplitTableViewModel splitTableViewModel, final Class<Boolean> is,
			final IObservable<?>... observables) {
		super(is, observables);
		this.viewModel = splitTableViewModel;
	}

	@Override
	public Boolean calculateValue(final Object... args) throws Exception {
		final boolean metric = ((Integer) args[0]).intValue() == 1;
		if (metric) {
			this.viewModel.shownSplitDistance = this.viewModel.selectedSplitItem.get().floatValue();
		} else {
			// Example: the 2 km button in imperial units gives 3218.688 m.
			this.viewModel.shownSplitDistance = this.viewModel.selectedSplitItem.get().floatValue() * 1.609344f;
		}
		return Boolean.valueOf(metric);
	}
}
