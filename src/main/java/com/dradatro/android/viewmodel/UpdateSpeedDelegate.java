/*
 * Stores a new current speed and raises the view model's maximum speed when the new value exceeds
 * it; refreshUI notifies only the current speed.
 */
package com.dradatro.android.viewmodel;

class UpdateSpeedDelegate
  implements CurrentSessionViewModel.UpdateUiDelegate
{
  final CurrentSessionViewModel viewModel;
  final Float newSpeed;

  UpdateSpeedDelegate(CurrentSessionViewModel viewModel, Float newSpeed)
  {
    this.viewModel = viewModel;
    this.newSpeed = newSpeed;
  }

  @Override
  public void refreshUI()
  {
    this.viewModel.speed.notifyChanged();
  }

  @Override
  public void update(boolean notifyIfFocused)
  {
    // Both setters here get false, not notifyIfFocused.
    this.viewModel.speed.setAndNotifyIfFocused(this.newSpeed, false);
    // newSpeed and the stored maximum are unboxed, so neither may be null; a speed equal to the
    // maximum leaves it unchanged.
    if (this.newSpeed.floatValue() > this.viewModel.maxSpeed.get().floatValue())
      this.viewModel.maxSpeed.setAndNotifyIfFocused(this.newSpeed, false);
  }
}
