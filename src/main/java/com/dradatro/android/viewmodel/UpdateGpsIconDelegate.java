/*
 * Sets the view model's GPS availability to the given value and resets the current speed to 0 with
 * each GPS change. refreshUI notifies the same two fields again without changing their values.
 */
package com.dradatro.android.viewmodel;

class UpdateGpsIconDelegate
  implements CurrentSessionViewModel.UpdateUiDelegate
{
  final CurrentSessionViewModel viewModel;
  final Integer gps;

  UpdateGpsIconDelegate(CurrentSessionViewModel viewModel, Integer gps)
  {
    this.viewModel = viewModel;
    this.gps = gps;
  }

  @Override
  public void refreshUI()
  {
    this.viewModel.isGpsAvailable.notifyChanged();
    this.viewModel.speed.notifyChanged();
  }

  @Override
  public void update(boolean notifyIfFocused)
  {
    this.viewModel.isGpsAvailable.setAndNotifyIfFocused(this.gps, notifyIfFocused);
    this.viewModel.speed.setAndNotifyIfFocused(Float.valueOf(0.0F), notifyIfFocused);
  }
}
