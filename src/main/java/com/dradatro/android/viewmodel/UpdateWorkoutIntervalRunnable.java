/*
 * When run, writes the current interval's index and progress into the view model with plain set
 * calls, not the focus-aware setters that the update delegates use.
 */
package com.dradatro.android.viewmodel;

class UpdateWorkoutIntervalRunnable
  implements Runnable
{
  final CurrentSessionViewModel viewModel;
  final int index;
  final float percentage;

  UpdateWorkoutIntervalRunnable(CurrentSessionViewModel viewModel, int index, float percentage)
  {
    this.viewModel = viewModel;
    this.index = index;
    this.percentage = percentage;
  }

  @Override
  public void run()
  {
    this.viewModel.intervalWorkoutIndex.set(Integer.valueOf(this.index));
    this.viewModel.intervalWorkoutPercentage.set(Float.valueOf(this.percentage));
  }
}
