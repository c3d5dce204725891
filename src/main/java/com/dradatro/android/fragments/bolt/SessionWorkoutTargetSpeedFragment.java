/*
 * Reuses the target pace screen but shows speed, overriding the two text hooks so that the current
 * value comes from the model's speed and the target is formatted as a speed followed by its unit.
 */
package com.dradatro.android.fragments.bolt;

import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.WorkoutUiHelper;

public class SessionWorkoutTargetSpeedFragment extends SessionWorkoutTargetPaceFragment {

    public static SessionWorkoutTargetSpeedFragment newInstance() {
        return new SessionWorkoutTargetSpeedFragment();
    }

    @Override
    protected void setCurrentValue() {
        currentPace.setText(WorkoutUiHelper.formatCurrentSpeed(CurrentSessionModel.getInstance().speed.get()));
    }

    @Override
    protected void setTargetValue(long targetValue) {
        // The long target is passed to formatSpeed as a float, and the speed unit text is appended
        // after it.
        targetPace.setText(getString(R.string.target_speed)
                + " " + WorkoutUiHelper.formatSpeed((float) targetValue, false)
                + " " + WorkoutUiHelper.getSpeedUnit(getActivity()));
    }
}
