/*
 * Stop button command. It shows the same console hint as the start command for sessions where
 * isLifeFitnessSession is true. Otherwise it reports an aborted story run when one is active and
 * then hands over to performStopButtonAction.
 */
package com.dradatro.android.viewmodel;

import android.view.View;
import android.widget.Toast;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;

import minezo.binding.Command;

class StopSessionCommand extends Command {
    StopSessionCommand(CurrentSessionViewModel model) {
        super();
        viewModel = model;
    }

    @Override
    public void Invoke(View view, Object... args) {
        if (viewModel.isLifeFitnessSession()) {
            Toast.makeText(viewModel.activity, R.string.use_lifefitness_console_to_start, Toast.LENGTH_SHORT).show();
        } else {
            if (viewModel.isStoryRunningSession()) {
                DradatroTrackingHelper trackingHelper = DradatroTrackingHelper.getInstance();
                // Remaining minutes are truncated; for example, 1800000 ms total with 750000 ms
                // played gives 1050000 / 60000 = 17.
                Long remainingMinutes = Long.valueOf((viewModel.storyRunTotalTime.get().longValue() - viewModel.storyRunPlaybackProgress.get().longValue()) / 60000L);
                trackingHelper.trackStoryRunEvent(viewModel.activity, "abort", viewModel.storyRunKey.get(), remainingMinutes);
            }

            // Stopping follows for story-run and ordinary sessions alike, after the tracking call
            // has read the story values.
            viewModel.performStopButtonAction();
        }

    }

    final CurrentSessionViewModel viewModel;
}
