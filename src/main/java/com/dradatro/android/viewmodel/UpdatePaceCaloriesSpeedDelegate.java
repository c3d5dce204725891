/*
 * Asks the view model's calories, average pace and average speed to update, always passing false
 * whatever flag the caller gives; refreshUI has no field to notify.
 */
package com.dradatro.android.viewmodel;

class UpdatePaceCaloriesSpeedDelegate
  implements CurrentSessionViewModel.UpdateUiDelegate
{
  final CurrentSessionViewModel viewModel;

  UpdatePaceCaloriesSpeedDelegate(CurrentSessionViewModel viewModel)
  {
    this.viewModel = viewModel;
  }

  @Override
  public void refreshUI()
  {
  }

  @Override
  public void update(boolean notifyIfFocused)
  {
    this.viewModel.calories.update(false);
    this.viewModel.avgPace.update(false);
    this.viewModel.avgSpeed.update(false);
  }
}
