/*
 * Shows progress toward a distance and time goal. Each sticky DistanceTimeGoalStateChangedEvent
 * copies its values into fields, then updateViews redraws. While the state is RUNNING, a bar shows
 * the remaining distance fraction, green or red depending on isInTime, next to a goal bar fed by
 * the optimal progress clamped to [0, 1], plus time and distance text. Once the state leaves
 * RUNNING, the bar fills, the completion color and texts are shown, and the goal views are hidden.
 * Subclasses change the completion texts by overriding the protected getters, which read the
 * protected fields.
 */
package com.dradatro.android.fragments.bolt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradatro.android.common.ui.view.ThinProgressView;
import com.dradatro.android.events.bolt.DistanceTimeGoalStateChangedEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.session.DistanceTimeGoal;
import com.dradatro.android.util.WorkoutUiHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionWorkoutDistanceDurationFragment extends Fragment {

    /**
     * Opaque ARGB colors for the on-track or finished bar, the behind or failed bar, and the empty
     * track.
     */
    private static final int COLOR_OK = 0xFF43AE22;
    private static final int COLOR_NOT_OK = 0xFFDB1532;
    private static final int COLOR_EMPTY = 0xFF51493F;
    /**
     * Used both as the upper clamp for the goal bar and as a multiplier in isInTime; at 1 the
     * multiplier leaves optimalProgress unchanged.
     */
    private static final float OPTIMAL_PROGRESS_THRESHOLD = 1f;

    protected long currentTime;
    protected float totalDistance;
    protected long totalTime;
    /**
     * Starts as RUNNING so the running layout is used until an event says otherwise.
     */
    protected DistanceTimeGoal.GoalState distanceTimeGoalState = DistanceTimeGoal.GoalState.RUNNING;

    /**
     * Records the last branch taken in updateViews; the isCompleted() method derives the same
     * answer from the current state.
     */
    private boolean isCompleted = false;
    private float currentDistance;
    private float optimalProgress;
    private ThinProgressView progressView;
    private TextView tTime;
    private TextView tDistance;
    private TextView tGoal;
    private ThinProgressView progressGoalView;
    private View goalContainer;


    public static Fragment newInstance() {
        return new SessionWorkoutDistanceDurationFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DistanceTimeGoalStateChangedEvent updateAction) {
        currentDistance = updateAction.getCurrentDistance();
        totalDistance = updateAction.getTotalDistance();
        totalTime = updateAction.getTotalTime();
        optimalProgress = updateAction.getOptimalProgress();
        currentTime = updateAction.getCurrentTime();
        distanceTimeGoalState = updateAction.getDistanceTimeGoalState();
        updateViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_session_workout_distance_duration, container, false);
        progressView = (ThinProgressView) result.findViewById(R.id.session_workout_dd_progress);
        progressGoalView = (ThinProgressView) result.findViewById(R.id.session_workout_dd_progress_goal);
        tTime = (TextView) result.findViewById(R.id.session_workout_dd_time);
        tDistance = (TextView) result.findViewById(R.id.session_workout_dd_distance);
        tGoal = (TextView) result.findViewById(R.id.session_workout_dd_goal);
        goalContainer = result.findViewById(R.id.session_workout_dd_progress_goal_container);

        // All views are already found with findViewById above; bind is called as well so the
        // unbind in onDestroyView has a matching bind.
        ButterKnife.bind(this, result);
        progressView.setProgressColor(COLOR_OK);
        progressView.setEmptyColor(COLOR_EMPTY);
        progressGoalView.setProgressColorResource(R.color.primary);
        progressGoalView.setEmptyColor(COLOR_EMPTY);
        // Registering last matters because a sticky event is delivered during register and
        // immediately calls updateViews, which needs the views and colors set above.
        EventBus.getDefault().register(this);
        return result;
    }

    private void updateViews() {
        // Nothing is drawn if the views have not been created.
        if (progressView != null) {
            if (!isCompleted()) {
                isCompleted = false;
                updateProgress();
                tTime.setText(getTimeText());
                tDistance.setText(getDistanceText());

            } else {
                isCompleted = true;

                // On completion the bar is forced full, and its color comes from
                // getOnCompletionColor.
                progressView.setProgress(1f);
                progressView.setProgressColor(getOnCompletionColor());
                tTime.setText(getOnCompletionText());
                // Completion texts use fixed sizes of 24sp for the headline and 12sp for the
                // subtext.
                tTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                tDistance.setText(getOnCompletionSubText());
                tDistance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

                tGoal.setVisibility(View.GONE);
                goalContainer.setVisibility(View.GONE);
            }
        }
    }

    private void updateProgress() {
        progressView.setProgressColor(isInTime() ? COLOR_OK : COLOR_NOT_OK);

        float goalProgress = getGoalProgress();
        // Clamps the goal bar to [0, OPTIMAL_PROGRESS_THRESHOLD]. For example, 1.3 becomes 1 and
        // -0.2 becomes 0.
        goalProgress = Math.max(0f, Math.min(goalProgress, OPTIMAL_PROGRESS_THRESHOLD));

        progressView.setProgress(getProgress());
        progressGoalView.setProgress(goalProgress);
    }

    protected String getOnCompletionText() {
        String text = "";
        // Only FAILED and FINISHED produce text; any other state returns an empty string.
        switch (distanceTimeGoalState) {
            case FAILED:
                text = getString(R.string.better_luck_next_time);
                break;
            case FINISHED:
                text = getString(R.string.workout_goal_reached);
                break;
        }

        return text;
    }

    protected CharSequence getOnCompletionSubText() {
        String text = "";
        CurrentSessionModel model = CurrentSessionModel.getInstance();

        switch (distanceTimeGoalState) {
            case FAILED:
                text = getString(R.string.you_did_not_finish_workout, model.getWorkoutString(getActivity()));
                break;
            case FINISHED:
                // For FINISHED, reports the goal's total distance and the current elapsed time.
                text = getString(R.string.you_finished_workout_in, WorkoutUiHelper.formatDistance(totalDistance, getActivity()), WorkoutUiHelper.formatDuration(currentTime));
                break;
        }

        return text;
    }

    protected int getOnCompletionColor() {
        // Transparent, returned for any state other than FAILED and FINISHED.
        int color = 0x00000000;
        switch (distanceTimeGoalState) {
            case FAILED:
                color = COLOR_NOT_OK;
                break;
            case FINISHED:
                color = COLOR_OK;
                break;
        }

        return color;
    }

    private String getTimeText() {
        return WorkoutUiHelper.formatDuration(currentTime);
    }

    private String getDistanceText() {
        return WorkoutUiHelper.formatDistance(currentDistance, getActivity());
    }

    /**
     * Fraction of the distance still remaining. A total of 5000 with 2000 covered gives 0.6. A
     * totalDistance of 0 gives NaN or infinity under float division.
     */
    private float getProgress() {
        return (totalDistance - currentDistance) / totalDistance;
    }

    private float getGoalProgress() {
        return optimalProgress;
    }

    /**
     * True when the remaining fraction exceeds optimalProgress. For example, a remaining fraction
     * of 0.6 against 0.5 colors the bar COLOR_OK, and 0.4 colors it COLOR_NOT_OK.
     */
    private boolean isInTime() {
        return getProgress() > optimalProgress * OPTIMAL_PROGRESS_THRESHOLD;
    }

    private boolean isCompleted() {
        // Any state other than RUNNING counts as completed.
        return distanceTimeGoalState != DistanceTimeGoal.GoalState.RUNNING;
    }

}
