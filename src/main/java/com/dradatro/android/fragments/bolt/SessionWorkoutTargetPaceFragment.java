/*
 * Shows how close the current pace is to a target pace through an animated progress indicator, the
 * current and target values, and a container background in one of three colours. Sticky
 * GoalStateChangedEvent posts drive the indicator, the target text and the colour, while the
 * current value is read from CurrentSessionModel on each event and on resume. setCurrentValue and
 * setTargetValue are overridable hooks, which the speed subclass replaces to show speed instead of
 * pace.
 */
package com.dradatro.android.fragments.bolt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.common.ui.view.ProgressIndicatorView;
import com.dradatro.android.events.bolt.GoalStateChangedEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.WorkoutUiHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionWorkoutTargetPaceFragment extends Fragment {
    @Bind(R.id.session_workout_dd_progress_goal)
    protected ProgressIndicatorView progressIndicator;

    @Bind(R.id.session_workout_dd_time)
    TextView currentPace;

    @Bind(R.id.session_workout_dd_distance)
    TextView targetPace;

    @Bind(R.id.session_workout_dd_container)
    LinearLayout textContainer;

    private final int colorRed = 0xffd51c31;
    private final int colorYellow = 0xffd59409;
    private final int colorGreen = 0xff71ab2d;

    public static SessionWorkoutTargetPaceFragment newInstance() {
        return new SessionWorkoutTargetPaceFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_session_workout_target_pace, container, false);
        ButterKnife.bind(this, rootView);
        // Registered after binding, since the sticky event is delivered immediately and writes
        // into the bound views.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the current value from the model on resume, even when no new event has
        // arrived.
        setCurrentValue();
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoalStateChangedEvent goalStateChanged) {
        // The views are null after unbind, so events arriving then are skipped.
        if (progressIndicator != null) {
            int progress = goalStateChanged.getProgress();

            // Progress arrives as a percentage; dividing by 100 gives the 0 to 1 range the
            // indicator takes, e.g. 50 becomes 0.5.
            progressIndicator.animateProgress(goalStateChanged.getProgress() / 100f);

            setTargetValue(goalStateChanged.getTargetValue());

            // Bands by progress: 34 to 66 is green, 17 to 33 and 67 to 83 are yellow, and anything
            // else is red; e.g. 50 is green, 20 yellow and 90 red.
            if (progress >= 17 && progress <= 83) {
                if (progress >= 34 && progress <= 66) {
                    textContainer.setBackgroundColor(colorGreen);
                } else {
                    textContainer.setBackgroundColor(colorYellow);
                }
            } else {
                textContainer.setBackgroundColor(colorRed);
            }

            setCurrentValue();
        }
    }

    protected void setCurrentValue() {
        currentPace.setText(WorkoutUiHelper.formatCurrentPace(CurrentSessionModel.getInstance().pace.get()));
    }

    protected void setTargetValue(long targetValue) {
        targetPace.setText(getString(R.string.target_pace) + " " + WorkoutUiHelper.formatPace(targetValue, getActivity()));
    }
}
