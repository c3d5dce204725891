/*
 * Re-notifies a fixed list of CurrentSessionViewModel observables in one pass, without setting any
 * value, so their listeners read the current state again. The list covers the running metrics, the
 * five active tiles, the GPS and session status flags, the seven weather values of
 * RefreshStaticValuesRunnable, and gradient and rate of climb. An observable that is not named
 * here is not refreshed by this runnable.
 */
package com.dradatro.android.viewmodel;

class RefreshValuesRunnable implements Runnable {
    RefreshValuesRunnable(CurrentSessionViewModel model) {
        viewModel = model;
    }

    @Override
    public void run() {
        viewModel.duration.notifyChanged();
        viewModel.distance.notifyChanged();
        viewModel.heartRate.notifyChanged();
        viewModel.cadence.notifyChanged();
        viewModel.elevation.notifyChanged();
        viewModel.elevationGain.notifyChanged();
        viewModel.elevationLoss.notifyChanged();
        viewModel.activeTile1.notifyChanged();
        viewModel.activeTile2.notifyChanged();
        viewModel.activeTile3.notifyChanged();
        viewModel.activeTile4.notifyChanged();
        viewModel.activeTile5.notifyChanged();
        viewModel.isGpsAvailable.notifyChanged();
        viewModel.isLiveSession.notifyChanged();
        viewModel.sessionRunning.notifyChanged();
        viewModel.sessionPaused.notifyChanged();
        viewModel.condition.notifyChanged();
        viewModel.sunRise.notifyChanged();
        viewModel.sunSet.notifyChanged();
        viewModel.temperature.notifyChanged();
        viewModel.relativeHumidity.notifyChanged();
        viewModel.windDirectionDegree.notifyChanged();
        viewModel.windSpeed.notifyChanged();
        viewModel.currentGradient.notifyChanged();
        viewModel.currentRateOfClimb.notifyChanged();
    }

    final CurrentSessionViewModel viewModel;
}
