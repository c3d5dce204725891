/*
 * Connects SessionSetupWorkoutFragment to its inflated layout. bind looks up each required view by
 * resource id and stores the seven workout labels, four pro badges and four row containers in the
 * fragment's fields. It also attaches a click listener to seven rows, and each listener forwards
 * to the matching fragment method. unbind clears the same fifteen fields but leaves the click
 * listeners on the views. The fragment calls bind after inflating in onCreateView and unbind in
 * onDestroyView, so the fields are usable only between those two calls.
 */
package com.dradatro.android.fragments.sessionsetup;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.UpsellingImageView;

/**
 * The type parameter lets one binder serve SessionSetupWorkoutFragment or any subclass of it.
 * Fields are assigned directly, so they must stay non-private.
 */
public class SessionSetupWorkoutFragment$$ViewBinder<T extends SessionSetupWorkoutFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the inflated root view. findRequiredView throws, with the quoted field or method
   * name in its message, when an id is absent from the layout, so a removed layout id fails here
   * at bind time instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each value is consumed before the next lookup
    // overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_basic_workout, "field 'basicWorkoutView'");
    // castView converts the found view to the field's declared type, TextView here, and fails with
    // the description if the layout element is of another type.
    target.basicWorkoutView = finder.castView(view, R.id.fragment_session_setup_workout_basic_workout, "field 'basicWorkoutView'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_goal_workout, "field 'workoutWithGoalView'");
    target.workoutWithGoalView = finder.castView(view, R.id.fragment_session_setup_workout_goal_workout, "field 'workoutWithGoalView'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_interval_workout, "field 'intervalWorkoutView'");
    target.intervalWorkoutView = finder.castView(view, R.id.fragment_session_setup_workout_interval_workout, "field 'intervalWorkoutView'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_target_pace_workout, "field 'targetPaceWorkoutView'");
    target.targetPaceWorkoutView = finder.castView(view, R.id.fragment_session_setup_workout_target_pace_workout, "field 'targetPaceWorkoutView'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_training_plan_workout, "field 'trainingPlanWorkoutView'");
    target.trainingPlanWorkoutView = finder.castView(view, R.id.fragment_session_setup_workout_training_plan_workout, "field 'trainingPlanWorkoutView'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_ghost_run, "field 'ghostRunWorkoutView'");
    target.ghostRunWorkoutView = finder.castView(view, R.id.fragment_session_setup_workout_ghost_run, "field 'ghostRunWorkoutView'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_target_speed_workout, "field 'targetSpeedWorkoutView'");
    target.targetSpeedWorkoutView = finder.castView(view, R.id.fragment_session_setup_workout_target_speed_workout, "field 'targetSpeedWorkoutView'");
    // The badge fields are typed UpsellingImageView, so these casts fail if the layout uses a
    // different widget for a badge id.
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_interval_workout_pro_badge, "field 'intervalWorkoutProBadgeLayout'");
    target.intervalWorkoutProBadgeLayout = finder.castView(view, R.id.fragment_session_setup_workout_interval_workout_pro_badge, "field 'intervalWorkoutProBadgeLayout'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_target_pace_workout_pro_badge, "field 'targetPaceProBadgeLayout'");
    target.targetPaceProBadgeLayout = finder.castView(view, R.id.fragment_session_setup_workout_target_pace_workout_pro_badge, "field 'targetPaceProBadgeLayout'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_ghost_run_pro_badge, "field 'ghostRunProBadgeLayout'");
    target.ghostRunProBadgeLayout = finder.castView(view, R.id.fragment_session_setup_ghost_run_pro_badge, "field 'ghostRunProBadgeLayout'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_target_speed_workout_pro_badge, "field 'targetSpeedProBadgeLayout'");
    target.targetSpeedProBadgeLayout = finder.castView(view, R.id.fragment_session_setup_workout_target_speed_workout_pro_badge, "field 'targetSpeedProBadgeLayout'");
    // The four containers from here on are both stored in a field and given a click listener, so
    // the description names both uses.
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_ll_training_plan, "field 'trainingPlanContainer' and method 'trainingPlan'");
    // The container fields are plain View, so no cast is needed.
    target.trainingPlanContainer = view;
    // DebouncingOnClickListener drops further clicks on any view using it until the current click
    // has been handled and the main thread has run again, so a quick double tap triggers the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // target is final so the anonymous listener can capture it; the call runs on the fragment
        // instance bound here.
        target.trainingPlan();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_ll_interval, "field 'intervalContainer' and method 'intervalTraining'");
    target.intervalContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.intervalTraining();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_ll_target_pace, "field 'targetPaceContainer' and method 'targetPace'");
    target.targetPaceContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.targetPace();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_ll_target_speed, "field 'targetSpeedContainer' and method 'targetSpeed'");
    target.targetSpeedContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.targetSpeed();
      }
    });
    // The basic, goal and ghost run rows only get a listener and have no field, which is why
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_ll_basic_workout, "method 'basicWorkout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.basicWorkout();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_ll_workout_with_goal, "method 'workoutWithGoal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.workoutWithGoal();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_ll_ghost_run, "method 'ghostRun'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.ghostRun();
      }
    });
  }

  /**
   * Nulls each bound field so the fragment no longer points at the destroyed view hierarchy. The
   * listeners set in bind stay on the views and still reference target.
   */
  @Override public void unbind(T target) {
    target.basicWorkoutView = null;
    target.workoutWithGoalView = null;
    target.intervalWorkoutView = null;
    target.targetPaceWorkoutView = null;
    target.trainingPlanWorkoutView = null;
    target.ghostRunWorkoutView = null;
    target.targetSpeedWorkoutView = null;
    target.intervalWorkoutProBadgeLayout = null;
    target.targetPaceProBadgeLayout = null;
    target.ghostRunProBadgeLayout = null;
    target.targetSpeedProBadgeLayout = null;
    target.trainingPlanContainer = null;
    target.intervalContainer = null;
    target.targetPaceContainer = null;
    target.targetSpeedContainer = null;
  }
}
