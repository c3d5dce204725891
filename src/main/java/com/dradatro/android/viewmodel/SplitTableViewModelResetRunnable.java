/*
 * Returns the split table to its empty state on the UI thread. Under the view model's lock it
 * restores the 1 km selection, empties both lists and sets the fastest and slowest durations to
 * zero.
 */
package com.dradatro.android.viewmodel;

class SplitTableViewModelResetRunnable implements Runnable {
	final SplitTableViewModel viewModel;

	SplitTableViewModelResetRunnable(
			final SplitTableViewModel splitTableViewModel) {
		this.viewModel = splitTableViewModel;
	}

	@Override
	public void run() {
		synchronized (this.viewModel) {
			this.viewModel.init();
			this.viewModel.Items.clear();
			this.viewModel.shownItems.clear();
			this.viewModel.slowestSplit.set(0L);
			this.viewModel.fastestSplit.set(0L);
		}
	}
}
