/*
 * Reuses the distance and time goal display for a ghost run and only replaces the two completion
 * texts. A finish shows either by how much the ghost's time was beaten or a plain congratulation,
 * and any other end shows the failed label with the ghost's distance and time.
 */
package com.dradatro.android.fragments.bolt;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.session.DistanceTimeGoal;
import com.dradatro.android.util.WorkoutUiHelper;

public class SessionWorkoutGhostRunFragment extends SessionWorkoutDistanceDurationFragment {

    public static SessionWorkoutGhostRunFragment newInstance() {
        return new SessionWorkoutGhostRunFragment();
    }

    @Override
    protected CharSequence getOnCompletionSubText() {
        String text;

        if (distanceTimeGoalState == DistanceTimeGoal.GoalState.FINISHED) {
            // Time margin over the ghost. For example, a ghost time of 600 and a finish at 570
            // give 30 to format; a tie or a slower finish gives 0 or less and falls through to the
            // plain congratulation.
            long beatenBy = totalTime - currentTime;
            if (beatenBy > 0) {
                text = getString(R.string.ghostrun_success_label,
                        WorkoutUiHelper.formatDistance(totalDistance, getActivity()),
                        WorkoutUiHelper.formatDuration(beatenBy));
            } else {
                text = getString(R.string.congratulations_you_did_it);
            }
        } else {
            // Every state other than FINISHED lands here, including FAILED.
            text = getString(R.string.ghostrun_failed_label,
                    WorkoutUiHelper.formatDistance(totalDistance, getActivity()),
                    WorkoutUiHelper.formatDuration(totalTime));
        }

        return text;
    }

    @Override
    protected String getOnCompletionText() {
        // FINISHED selects the success string, and any other state selects the failed string.
        return getString(distanceTimeGoalState == DistanceTimeGoal.GoalState.FINISHED ? R.string.ghostrun_success : R.string.ghostrun_failed);
    }
}
