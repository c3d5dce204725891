/*
 * Shows the workout-type choice screen of session setup. onCreateView inflates the layout and
 * binds views through the companion binder. It then highlights the label of the workout type
 * currently held in the CurrentSessionModel singleton, and for goal workouts the sub-type. It also
 * shows or hides rows and pro badges from the project configuration's feature flags. Row taps
 * reach the annotated handlers, which only forward to the Callbacks supplied through BaseFragment,
 * so the host decides what each choice does.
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
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.UpsellingImageView;

/**
 * Parameterised with Callbacks so that getCallbacks returns that interface type to the click
 * handlers.
 */
public class SessionSetupWorkoutFragment extends BaseFragment<SessionSetupWorkoutFragment.Callbacks> {

    /**
     * Root of the inflated layout; it is both kept here and returned from onCreateView.
     */
    private View rootView;

    /**
     * The label fields are filled during onCreateView and nulled again in onDestroyView, so they
     * hold null outside that window.
     */
    @Bind(R.id.fragment_session_setup_workout_basic_workout)
    public TextView basicWorkoutView;

    @Bind(R.id.fragment_session_setup_workout_goal_workout)
    public TextView workoutWithGoalView;

    @Bind(R.id.fragment_session_setup_workout_interval_workout)
    public TextView intervalWorkoutView;

    @Bind(R.id.fragment_session_setup_workout_target_pace_workout)
    public TextView targetPaceWorkoutView;

    @Bind(R.id.fragment_session_setup_workout_training_plan_workout)
    public TextView trainingPlanWorkoutView;

    @Bind(R.id.fragment_session_setup_workout_ghost_run)
    public TextView ghostRunWorkoutView;

    @Bind(R.id.fragment_session_setup_workout_target_speed_workout)
    public TextView targetSpeedWorkoutView;

    /**
     * Pro badges, made visible while the feature behind them is still locked.
     */
    @Bind(R.id.fragment_session_setup_workout_interval_workout_pro_badge)
    public UpsellingImageView intervalWorkoutProBadgeLayout;

    @Bind(R.id.fragment_session_setup_workout_target_pace_workout_pro_badge)
    public UpsellingImageView targetPaceProBadgeLayout;

    @Bind(R.id.fragment_session_setup_ghost_run_pro_badge)
    public UpsellingImageView ghostRunProBadgeLayout;

    @Bind(R.id.fragment_session_setup_workout_target_speed_workout_pro_badge)
    public UpsellingImageView targetSpeedProBadgeLayout;

    /**
     * Row containers whose visibility follows feature availability from the project configuration.
     */
    @Bind(R.id.fragment_session_setup_workout_ll_training_plan)
    protected View trainingPlanContainer;

    @Bind(R.id.fragment_session_setup_workout_ll_interval)
    protected View intervalContainer;

    @Bind(R.id.fragment_session_setup_workout_ll_target_pace)
    protected View targetPaceContainer;

    @Bind(R.id.fragment_session_setup_workout_ll_target_speed)
    protected View targetSpeedContainer;


    /**
     * Attaches an empty argument bundle; nothing in this class reads arguments from it.
     */
    public static SessionSetupWorkoutFragment newInstance() {
        SessionSetupWorkoutFragment fragment = new SessionSetupWorkoutFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; container only supplies layout parameters.
        rootView = inflater.inflate(R.layout.fragment_session_setup_workout, container, false);
        // Must run before any bound field is touched below, or those fields are still null.
        ButterKnife.bind(this, rootView);

        CurrentSessionModel currentSessionModel = CurrentSessionModel.getInstance();
        // At most one label gets this colour; every other label keeps its colour from the layout.
        int primaryColor = getResources().getColor(R.color.primary);
        // Example: workoutType WorkoutWithGoal with subType Speed colours targetSpeedWorkoutView,
        // while a goal sub-type such as distance falls to the inner default and colours
        // workoutWithGoalView.
        switch (currentSessionModel.workoutType.get()) {
            case BasicWorkout:
                basicWorkoutView.setTextColor(primaryColor);
                break;
            case WorkoutWithGoal:
                // Pace, speed and ghost run goals have their own rows on this screen, so they take
                // precedence over the generic goal label.
                switch (currentSessionModel.workoutSubType.get()) {
                    case pace:
                        targetPaceWorkoutView.setTextColor(primaryColor);
                        break;
                    case Speed:
                        targetSpeedWorkoutView.setTextColor(primaryColor);
                        break;
                    case GhostRun:
                        ghostRunWorkoutView.setTextColor(primaryColor);
                        break;
                    default:
                        workoutWithGoalView.setTextColor(primaryColor);
                        break;
                }
                break;
            case Interval:
                intervalWorkoutView.setTextColor(primaryColor);
                break;
            case TrainingPlan:
                trainingPlanWorkoutView.setTextColor(primaryColor);
                break;
            // Any other workout type leaves every label uncoloured.
            default:
                // do nothing
        }

        // The cast assumes the app's project configuration is a DradatroConfiguration; any other
        // type throws ClassCastException here.
        DradatroConfiguration dradatroConfiguration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();

        //hide/show training plan
        trainingPlanContainer.setVisibility(
                dradatroConfiguration.isTrainingplanFeatureAvailable() ? View.VISIBLE : View.GONE);

        //hide/show ghost run pro badge
        ghostRunProBadgeLayout.setVisibility(dradatroConfiguration.isGhostRunFeatureUnlocked() ? View.GONE : View.VISIBLE);

        //hide/show interval pro badge
        if (dradatroConfiguration.isIntervalFeatureAvailable()) {
            // The interval badge is only set when the row is shown; when the row is gone, the
            // badge keeps its layout default inside the hidden container.
            intervalContainer.setVisibility(View.VISIBLE);
            intervalWorkoutProBadgeLayout.setVisibility(dradatroConfiguration.isIntervalFeatureUnlocked() ? View.GONE : View.VISIBLE);
        } else {
            intervalContainer.setVisibility(View.GONE);
        }

        //hide/show target pace pro badge
        if (dradatroConfiguration.isTargetPaceFeatureAvailable()) {
            targetPaceContainer.setVisibility(View.VISIBLE);
            // Both the target pace and target speed badges follow the general workout unlock flag,
            // not a flag of their own.
            targetPaceProBadgeLayout.setVisibility(dradatroConfiguration.isWorkoutFeatureUnlocked() ? View.GONE : View.VISIBLE);
        } else {
            targetPaceContainer.setVisibility(View.GONE);
        }

        //hide/show target speed pro badge
        if (dradatroConfiguration.isTargetSpeedFeatureAvailable()) {
            targetSpeedContainer.setVisibility(View.VISIBLE);
            targetSpeedProBadgeLayout.setVisibility(dradatroConfiguration.isWorkoutFeatureUnlocked() ? View.GONE : View.VISIBLE);
        } else {
            targetSpeedContainer.setVisibility(View.GONE);
        }
        return rootView;
    }




    @Override
    public void onDestroyView() {
        // Clears the bound fields before the base class tears down, so no handler may use them
        // after this point.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen from another one reports it again.
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "workout_type_selection");
    }

    /**
     * Called by the binder's debounced listener. Like every handler below, it only forwards to
     * getCallbacks, whose result must be non-null when a row is tapped.
     */
    @OnClick(R.id.fragment_session_setup_workout_ll_basic_workout)
    public void basicWorkout() {
        this.getCallbacks().onBasicWorkoutClicked();
    }

    @OnClick(R.id.fragment_session_setup_workout_ll_workout_with_goal)
    public void workoutWithGoal() {
        this.getCallbacks().onWorkoutWithGoalClicked();
    }

    @OnClick(R.id.fragment_session_setup_workout_ll_interval)
    public void intervalTraining() {
        this.getCallbacks().onIntervalTrainingClicked();
    }

    @OnClick(R.id.fragment_session_setup_workout_ll_target_pace)
    public void targetPace(){
        getCallbacks().onTargetPaceClicked();
    }

    @OnClick(R.id.fragment_session_setup_workout_ll_target_speed)
    public void targetSpeed(){
        getCallbacks().onTargetSpeedClicked();
    }

    @OnClick(R.id.fragment_session_setup_workout_ll_training_plan)
    public void trainingPlan() {
        this.getCallbacks().onTrainingPlanClicked();
    }

    @OnClick(R.id.fragment_session_setup_workout_ll_ghost_run)
    public void ghostRun() {
        this.getCallbacks().onGhostRunClicked();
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
        // Title resource that this fragment reports to its base class.
        return R.string.workout_type;
    }

    /**
     * Extends TitleListener, so any host implementing these click methods must also implement that
     * interface.
     */
    public interface Callbacks extends TitleListener {
        void onBasicWorkoutClicked();

        void onWorkoutWithGoalClicked();

        void onIntervalTrainingClicked();

        void onTargetPaceClicked();
        void onTargetSpeedClicked();

        void onTrainingPlanClicked();

        void onGhostRunClicked();
    }
}
