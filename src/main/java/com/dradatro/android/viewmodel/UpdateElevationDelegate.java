/*
 * Carries one elevation reading to CurrentSessionViewModel. update always writes elevation and
 * gradient, and writes gain and loss only when they are non-null. refreshUI re-notifies the same
 * set under the same checks, so a null gain or loss leaves those observables untouched in both
 * steps.
 */
package com.dradatro.android.viewmodel;

class UpdateElevationDelegate
  implements CurrentSessionViewModel.UpdateUiDelegate
{
  final CurrentSessionViewModel viewModel;
  final Float newElevation;
  final Float newElvationGain;
  final Float newElevationLoss;
  /**
   * A primitive, so the gradient always gets a value, unlike the boxed readings.
   */
  final int grade;

  UpdateElevationDelegate(CurrentSessionViewModel viewModel, Float newElevation, Float newElvationGain, Float newElevationLoss, int grade)
  {
    this.viewModel = viewModel;
    this.newElevation = newElevation;
    this.newElvationGain = newElvationGain;
    this.newElevationLoss = newElevationLoss;
    this.grade = grade;
  }

  @Override
  public void refreshUI()
  {
    this.viewModel.elevation.notifyChanged();
    if (this.newElvationGain != null)
      this.viewModel.elevationGain.notifyChanged();
    if (this.newElevationLoss != null)
      this.viewModel.elevationLoss.notifyChanged();
    this.viewModel.currentGradient.notifyChanged();
  }

  @Override
  public void update(boolean notifyIfFocused)
  {
    // A null elevation is still written; only gain and loss are guarded.
    this.viewModel.elevation.setAndNotifyIfFocused(this.newElevation, notifyIfFocused);
    if (this.newElvationGain != null)
      this.viewModel.elevationGain.setAndNotifyIfFocused(this.newElvationGain, notifyIfFocused);
    if (this.newElevationLoss != null)
      this.viewModel.elevationLoss.setAndNotifyIfFocused(this.newElevationLoss, notifyIfFocused);
    this.viewModel.currentGradient.setAndNotifyIfFocused(Integer.valueOf(this.grade), notifyIfFocused);
  }
}
