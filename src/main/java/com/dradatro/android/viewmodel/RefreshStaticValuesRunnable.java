/*
 * Re-notifies the condition, sun times, temperature, humidity and wind observables of
 * CurrentSessionViewModel without setting any value, so bound views read what the observables
 * already hold.
 */
package com.dradatro.android.viewmodel;

class RefreshStaticValuesRunnable
  implements Runnable
{
  final CurrentSessionViewModel viewModel;

  RefreshStaticValuesRunnable(CurrentSessionViewModel viewModel)
  {
    this.viewModel = viewModel;
  }

  @Override
  public void run()
  {
    // These seven calls are the same weather values that RefreshValuesRunnable also notifies in
    // its longer list.
    this.viewModel.condition.notifyChanged();
    this.viewModel.sunRise.notifyChanged();
    this.viewModel.sunSet.notifyChanged();
    this.viewModel.temperature.notifyChanged();
    this.viewModel.relativeHumidity.notifyChanged();
    this.viewModel.windDirectionDegree.notifyChanged();
    this.viewModel.windSpeed.notifyChanged();
  }
}
