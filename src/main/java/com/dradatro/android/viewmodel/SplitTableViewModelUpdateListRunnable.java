/*
 * Publishes a finished regroup on the UI thread. Under the view model's lock it re-marks the
 * fastest and slowest splits, replaces shownItems with the new splits and copies both durations
 * into their observables.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.data.SplitItem;

import java.util.List;

class SplitTableViewModelUpdateListRunnable implements Runnable {
	final SplitTableViewModel viewModel;
	private final List tempItems;
	private final SplitItem fastestSplit;
	private final SplitItem slowestSplit;

	SplitTableViewModelUpdateListRunnable(
			final SplitTableViewModel splitTableViewModel,
			final List tmpItems, final SplitItem fastestSplit,
			final SplitItem slowestSplit) {
		this.viewModel = splitTableViewModel;
		this.tempItems = tmpItems;
		this.fastestSplit = fastestSplit;
		this.slowestSplit = slowestSplit;
	}

	@Override
	public void run() {
		synchronized (this.viewModel) {
			this.viewModel.shownItems.clear();
			// In the raw-split case the Items objects themselves are shown, so they may still
			// carry marks from an earlier regroup unless cleared here.
			for (final SplitItem split : (List<SplitItem>) this.tempItems) {
				split.isFastestLap = false;
				split.isSlowestLap = false;
			}
			// Splits are told apart by overallDistance, so equal distances are treated as the same
			// split.
			if (this.fastestSplit.overallDistance == this.slowestSplit.overallDistance) {
				// there is only one split -> mark it as fastest
				this.fastestSplit.isFastestLap = true;
			} else {
				this.fastestSplit.isFastestLap = true;
				this.slowestSplit.isSlowestLap = true;
			}
			this.viewModel.shownItems.addAll(this.tempItems);
			this.viewModel.fastestSplit.set(Long.valueOf(this.fastestSplit.generalizedDuration));
			this.viewModel.slowestSplit.set(Long.valueOf(this.slowestSplit.generalizedDuration));
		}
	}
}
