/*
 * Shows the goal-type choice screen for goal workouts. onCreateView inflates the list and binds
 * the views. It shows the go-pro markers on the distance-and-time and calories rows while the
 * workout feature is locked, and highlights the goal sub-type stored in CurrentSessionModel. Each
 * row tap passes its WorkoutType.SubType to onWorkoutGoalSubTypeClicked, leaving the host to act
 * on it.
 */
package com.dradatro.android.fragments.sessionsetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.fragment.BaseFragment;
import com.dradatro.android.common.fragment.TitleListener;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;

public class SessionSetupWorkoutWithGoalFragment extends BaseFragment<SessionSetupWorkoutWithGoalFragment.WorkoutGoalCallbacks> {

    private View rootView;

    @Bind(R.id.fragment_session_setup_workout_with_goal_distance_text)
    public TextView distanceGoalView;

    @Bind(R.id.fragment_session_setup_workout_with_goal_time_text)
    public TextView timeGoalView;

    @Bind(R.id.fragment_session_setup_workout_with_goal_distance_time_text)
    public TextView distanceTimeGoalView;

    @Bind(R.id.fragment_session_setup_workout_with_goal_calories_text)
    public TextView caloriesGoalView;

    @Bind(R.id.fragment_session_setup_workout_with_goal_distance_time_go_pro)
    public View distanceTimeGoProView;

    @Bind(R.id.fragment_session_setup_workout_with_goal_calories_go_pro)
    public View caloriesGoProView;


    /**
     * Attaches an empty argument bundle; nothing in this class reads arguments from it.
     */
    public static SessionSetupWorkoutWithGoalFragment newInstance() {
        SessionSetupWorkoutWithGoalFragment fragment = new SessionSetupWorkoutWithGoalFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the fragment for options menu callbacks from its host.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // No parent is passed, so the view is not attached here; the fragment manager adds the
        // returned root.
        rootView = inflater.inflate(R.layout.fragment_workout_with_goal_list, null);
        ButterKnife.bind(this, rootView);

        //show pro badge if necessary
        DradatroConfiguration dradatroConfiguration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        // The distance and time goals have no marker; only the two remaining goal rows depend on
        // this flag.
        boolean isPro = dradatroConfiguration.isWorkoutFeatureUnlocked();

        // Example: isPro true gives GONE for both markers, and false gives VISIBLE for both.
        int goProVisibility = isPro ? View.GONE : View.VISIBLE;
        distanceTimeGoProView.setVisibility(goProVisibility);
        caloriesGoProView.setVisibility(goProVisibility);


        int primaryColor = getResources().getColor(R.color.primary);
        CurrentSessionModel currentSessionModel = CurrentSessionModel.getInstance();

        // A null sub-type skips the switch, which would otherwise throw NullPointerException when
        // switching on a null enum.
        if (currentSessionModel.workoutSubType.get() != null) {
            // Sub-types without a row on this screen, such as pace, Speed or GhostRun, reach
            // default and leave every label uncoloured.
            switch (currentSessionModel.workoutSubType.get()) {
                case distance:
                    distanceGoalView.setTextColor(primaryColor);
                    break;
                case time:
                    timeGoalView.setTextColor(primaryColor);
                    break;
                case distanceTime:
                    distanceTimeGoalView.setTextColor(primaryColor);
                    break;
                case calories:
                    caloriesGoalView.setTextColor(primaryColor);
                    break;
                default:
                    // do nothing
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the six bound fields before the base class tears down the view.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so each return to this screen is reported again.
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "workout_goal_selection");
    }

    @OnClick(R.id.fragment_session_setup_workout_with_goal_distance)
    public void distanceGoal() {
        // Each goal handler passes a fixed SubType and leaves everything else to the host.
        this.getCallbacks().onWorkoutGoalSubTypeClicked(WorkoutType.SubType.distance);
    }

    @OnClick(R.id.fragment_session_setup_workout_with_goal_time)
    public void timeGoal() {
        this.getCallbacks().onWorkoutGoalSubTypeClicked(WorkoutType.SubType.time);
    }

    @OnClick(R.id.fragment_session_setup_workout_with_goal_distance_time)
    public void distanceTimeGoal() {
        this.getCallbacks().onWorkoutGoalSubTypeClicked(WorkoutType.SubType.distanceTime);
    }

    @OnClick(R.id.fragment_session_setup_workout_with_goal_calories)
    public void caloriesGoal() {
        this.getCallbacks().onWorkoutGoalSubTypeClicked(WorkoutType.SubType.calories);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with disableElevation in onPause, so elevation is on only while this screen is
        // resumed.
        enableElevation();
    }

    @Override
    public void onPause() {
        super.onPause();
        disableElevation();
    }

    @Override
    public int getTitleResId() {
        return R.string.goal_workout;
    }

    public interface WorkoutGoalCallbacks extends TitleListener {
        /**
         * The single entry point for all four goal rows; the chosen sub-type is its only argument.
         */
        void onWorkoutGoalSubTypeClicked(WorkoutType.SubType subType);
    }
}
