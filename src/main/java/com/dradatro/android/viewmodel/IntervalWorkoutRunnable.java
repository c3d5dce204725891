/*
 * Runnable that, when run, writes the interval index and percentage captured at construction into
 * the view model, index first.
 */
package com.dradatro.android.viewmodel;

class IntervalWorkoutRunnable implements Runnable {
	final CurrentSessionViewModel viewModel;
	final int index;
	final float percentage;

	IntervalWorkoutRunnable(CurrentSessionViewModel currentSessionViewModel, int index, float percentage) {
		this.viewModel = currentSessionViewModel;
		this.index = index;
		this.percentage = percentage;
	}

	@Override
	public void run() {
		this.viewModel.intervalWorkoutIndex.set(Integer.valueOf(this.index));
		this.viewModel.intervalWorkoutPercentage.set(Float.valueOf(this.percentage));
	}
}
