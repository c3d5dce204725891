/*
 * Runnable that writes a fixed calorie count, captured at construction, into the view model's
 * calories field when run.
 */
package com.dradatro.android.viewmodel;

class CaloriesRunnable implements Runnable {
	final CurrentSessionViewModel viewModel;
	final int calories;

	CaloriesRunnable(CurrentSessionViewModel currentSessionViewModel, int calories) {
		this.viewModel = currentSessionViewModel;
		this.calories = calories;
	}

	@Override
	public void run() {
		this.viewModel.calories.set(Integer.valueOf(this.calories));
	}
}
