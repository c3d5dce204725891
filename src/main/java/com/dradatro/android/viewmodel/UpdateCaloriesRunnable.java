/*
 * Sets the view model's calories observable to a fixed value when run, so the write can be queued
 * as a Runnable.
 */
package com.dradatro.android.viewmodel;

class UpdateCaloriesRunnable
  implements Runnable
{
  final CurrentSessionViewModel viewModel;
  final int cal;

  UpdateCaloriesRunnable(CurrentSessionViewModel viewModel, int cal)
  {
    this.viewModel = viewModel;
    this.cal = cal;
  }

  @Override
  public void run()
  {
    this.viewModel.calories.set(Integer.valueOf(this.cal));
  }
}
