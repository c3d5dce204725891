/*
 * Carries one heart rate reading into the view model. update stores the current rate with a
 * focus-aware notification and sets the heart rate zone back to the value it already holds.
 * refreshUI notifies both of these fields again.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.data.HeartRateZoneStatistics;

class UpdateHeartRateDelegate
  implements CurrentSessionViewModel.UpdateUiDelegate
{
  final CurrentSessionViewModel viewModel;
  final Integer newHeartRate;
  final Integer newMaxHeartRate;
  final Integer newAvgHeartRate;

  UpdateHeartRateDelegate(CurrentSessionViewModel viewModel, Integer newHeartRate, Integer newMaxHeartRate, Integer newAvgHeartRate)
  {
    this.viewModel = viewModel;
    this.newHeartRate = newHeartRate;
    this.newMaxHeartRate = newMaxHeartRate;
    this.newAvgHeartRate = newAvgHeartRate;
  }

  @Override
  public void refreshUI()
  {
    this.viewModel.heartRate.notifyChanged();
    this.viewModel.heartRateZone.notifyChanged();
  }

  @Override
  public void update(boolean notifyIfFocused)
  {
    this.viewModel.heartRate.setAndNotifyIfFocused(this.newHeartRate, notifyIfFocused);
    HeartRateZoneStatistics.HrZone zone = this.viewModel.heartRateZone.get();
    this.viewModel.heartRateZone.setAndNotifyIfFocused(zone, notifyIfFocused);
    // A null maximum or average keeps the previous value; these two plain fields get no
    // notification.
    if (this.newMaxHeartRate != null)
      this.viewModel.maxHeartRate = this.newMaxHeartRate;
    if (this.newAvgHeartRate != null)
      this.viewModel.avgHeartRate = this.newAvgHeartRate;
  }
}
