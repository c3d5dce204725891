/*
 * Returns CurrentSessionViewModel to its state before a session. Story-run controls are switched
 * off and the start button and first tile are made usable. Workout and route are cleared,
 * timestamps go to -1, and the measured values go to zero. Observables change through set, so
 * their listeners hear about it, while plain fields such as startTime and the geo-tag location
 * change silently.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.data.HeartRateZoneStatistics;

class ResetValuesRunnable implements Runnable {
    ResetValuesRunnable(CurrentSessionViewModel model) {
        viewModel = model;
    }

    @Override
    public void run() {
        Log.info("trackerapp", "CurrentSessionViewModel: reset values");
        viewModel.storyRunSeekEnabled.set(Boolean.valueOf(false));
        viewModel.storyRunActive.set(Boolean.valueOf(false));
        viewModel.storyRunProgress.set(Integer.valueOf(0));
        viewModel.storyRunAlreadyFinished.set(Boolean.valueOf(false));
        viewModel.storyRunSeekBackAvailable.set(Boolean.valueOf(false));
        viewModel.storyRunPlaybackProgress.set(Long.valueOf(0L));
        viewModel.storyRunSeekForwardAvailable.set(Boolean.valueOf(false));
        viewModel.storyRunSeekBackAvailable.set(Boolean.valueOf(false));
        viewModel.isStartButtonEnabled.set(Boolean.valueOf(true));
        viewModel.activeTile1Changeable.set(Boolean.valueOf(true));
        viewModel.workout.set(null);
        viewModel.intervalWorkoutIndex.set(Integer.valueOf(0));
        viewModel.intervalWorkoutPercentage.set(Float.valueOf(0.0F));
        viewModel.routeViewModel.set(null);
        viewModel.lastLocationForGeoTag = null;
        // -1 marks the start, pause and end times as not set. These plain fields send no change
        // notice to bound views.
        viewModel.startTime = -1L;
        viewModel.pauseTime = -1;
        viewModel.endTime = -1L;
        viewModel.caloriesOld = 0;
        viewModel.gpsElevationGain = 0.0;
        viewModel.gpsElevationLoss = 0.0;
        // -1 leaves the view model without an internal session id.
        viewModel.internalSessionId.set(Integer.valueOf(-1));
        viewModel.duration.set(Long.valueOf(0L));
        viewModel.distance.set(Float.valueOf(0.0F));
        viewModel.avgHeartRate = 0;
        viewModel.calories.set(Integer.valueOf(0));
        viewModel.elevationGain.set(Float.valueOf(0.0F));
        viewModel.elevation.set(Float.valueOf(0.0F));
        viewModel.elevationLoss.set(Float.valueOf(0.0F));
        viewModel.speed.set(Float.valueOf(0.0F));
        viewModel.avgSpeed.set(Float.valueOf(0.0F));
        viewModel.pace.set(Float.valueOf(0.0F));
        viewModel.avgPace.set(Float.valueOf(0.0F));
        viewModel.maxHeartRate = 0;
        viewModel.heartRate.set(Integer.valueOf(0));
        viewModel.heartRateZone.set(HeartRateZoneStatistics.HrZone.Invalid);
        // Cadence goes to -1 rather than 0, unlike heart rate, so an absent reading stays distinct
        // from a measured cadence of zero.
        viewModel.cadence.set(Integer.valueOf(-1));
        // additionalInfoViewModel may not exist yet, so its own reset is skipped while it is null.
        if (viewModel.additionalInfoViewModel != null) {
            viewModel.additionalInfoViewModel.reset();
        }

        viewModel.currentGradient.set(Integer.valueOf(0));
        viewModel.currentRateOfClimb.set(Float.valueOf(0.0F));
        viewModel.setActiveTilesToDefaultState();
        viewModel.avgCadence.set(Integer.valueOf(0));
        viewModel.maxCadence.set(Integer.valueOf(0));
        viewModel.wheelCircumference.set(Integer.valueOf(0));
        viewModel.crankRevolutions.set(Integer.valueOf(0));
    }

    final CurrentSessionViewModel viewModel;
}
