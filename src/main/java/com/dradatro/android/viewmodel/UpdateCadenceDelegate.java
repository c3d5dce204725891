/*
 * Carries one cadence reading to CurrentSessionViewModel. update writes the values, and refreshUI
 * later re-notifies cadence and average cadence only. The current cadence is written even when it
 * is null, while average, maximum and crank revolutions are written only when non-null.
 */
package com.dradatro.android.viewmodel;

class UpdateCadenceDelegate
  implements CurrentSessionViewModel.UpdateUiDelegate
{
  final CurrentSessionViewModel viewModel;
  final Integer newCadence;
  final Integer newAvgCadence;
  final Integer newMaxCadence;
  final Integer newCrankRevolutions;

  UpdateCadenceDelegate(CurrentSessionViewModel viewModel, Integer newCadence, Integer newAvgCadence, Integer newMaxCadence, Integer newCrankRevolutions)
  {
    this.viewModel = viewModel;
    this.newCadence = newCadence;
    this.newAvgCadence = newAvgCadence;
    this.newMaxCadence = newMaxCadence;
    this.newCrankRevolutions = newCrankRevolutions;
  }

  @Override
  public void refreshUI()
  {
    this.viewModel.cadence.notifyChanged();
    this.viewModel.avgCadence.notifyChanged();
  }

  @Override
  public void update(boolean notifyIfFocused)
  {
    // Cadence and average cadence take the caller's notify flag; maximum cadence and crank
    // revolutions below use plain set.
    this.viewModel.cadence.setAndNotifyIfFocused(this.newCadence, notifyIfFocused);
    if (this.newAvgCadence != null)
      this.viewModel.avgCadence.setAndNotifyIfFocused(this.newAvgCadence, notifyIfFocused);
    if (this.newMaxCadence != null)
      this.viewModel.maxCadence.set(this.newMaxCadence);
    if (this.newCrankRevolutions != null)
      this.viewModel.crankRevolutions.set(this.newCrankRevolutions);
    // Wheel circumference is read from the general settings and parsed on each update; a
    // non-numeric value throws NumberFormatException.
    this.viewModel.wheelCircumference.set(Integer.valueOf(Integer.parseInt(this.viewModel.settings.getGeneralSettings().wheelCircumference.get())));
  }
}
