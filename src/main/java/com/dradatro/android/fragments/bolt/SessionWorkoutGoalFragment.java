/*
 * Shows progress toward a single workout goal of calories, distance or time as a thin bar, a line
 * with the amount still left and a line naming the goal. Its data comes only from sticky
 * GoalStateChangedEvent posts handled on the main thread, so registering in onCreateView at once
 * replays the latest state into the freshly bound views. Each event either fills in the completed
 * state or recomputes the bar and both texts from the current and target values. getInfoText and
 * getTypeText pick the formatting for each goal subtype.
 */
package com.dradatro.android.fragments.bolt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.common.ui.view.ThinProgressView;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.bolt.GoalStateChangedEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.WorkoutUiHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionWorkoutGoalFragment extends Fragment {

    @Bind(R.id.session_workout_goal_progress)
    protected ThinProgressView progressView;
    @Bind(R.id.session_workout_goal_info)
    protected TextView tInfo;
    @Bind(R.id.session_workout_goal_type)
    protected TextView tType;

    public static Fragment newInstance() {
        return new SessionWorkoutGoalFragment();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before unbinding means no event can arrive while the view fields are
        // already null.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_session_workout_goal, container, false);
        ButterKnife.bind(this, rootView);
        progressView.setProgressColorResource(R.color.primary);
        progressView.setEmptyColor(0xff51493f);
        // This must come after ButterKnife.bind, because the sticky event is delivered right away
        // and writes to progressView, tInfo and tType.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoalStateChangedEvent event) {
        if (event.isCompleted()) {
            updateViewsGoalCompleted();
        } else {
            // Without a goal type there is nothing to format, so the views keep their previous
            // state.
            if (event.getGoalType() == null) return;

            long current = event.getCurrentValue();
            long target = event.getTargetValue();
            // Progress is the plain ratio, e.g. 2500 of 10000 gives 0.25; the value is not clamped
            // here.
            progressView.setProgress((float) current / (float) target);

            tInfo.setText(getInfoText(event.getGoalType(), current, target));
            tType.setText(getTypeText(event.getGoalType(), target));
        }
    }

    /**
     * Forces a full bar and switches its colour from primary to green; the goal line names the
     * workout taken from CurrentSessionModel.
     */
    private void updateViewsGoalCompleted() {
        progressView.setProgress(1f);
        progressView.setProgressColorResource(R.color.green);
        CurrentSessionModel model = CurrentSessionModel.getInstance();
        tInfo.setText(getString(R.string.workout_done));
        tType.setText(getString(R.string.you_reached_workout, model.getWorkoutString(getActivity())));
    }

    /**
     * Shows what is left, target minus current, in the subtype's unit; subtypes not listed give an
     * empty string.
     */
    private String getInfoText(WorkoutType.SubType subType, long current, long target) {
        switch (subType) {
            case calories:
                int kcals = (int) (target - current);
                return WorkoutUiHelper.formatCalories(kcals);
            case distance:
                return WorkoutUiHelper.formatDistance(target - current, getActivity());
            case time:
                // Example: current 12345 ms and target 60000 ms; current drops to 12000, leaving
                // 48000 ms, so a partly elapsed second still counts as remaining.
                long ms = target - ((int) (current / 1000)) * 1000; // need to round down
                return WorkoutUiHelper.formatDuration(ms);
            default:
                return "";
        }
    }

    /**
     * Builds the label for the goal itself, e.g. the distance_goal string, a colon and the
     * formatted target.
     */
    private String getTypeText(WorkoutType.SubType subType, long target) {
        switch (subType) {
            case calories:
                return getString(R.string.calories_goal) + ": " + WorkoutUiHelper.formatCalories((int) target);
            case distance:
                return getString(R.string.distance_goal) + ": " + WorkoutUiHelper.formatDistance(target, getActivity());
            case time:
                return getString(R.string.time_goal) + ": " + WorkoutUiHelper.formatDuration(target);
            default:
                return "";
        }
    }
}
