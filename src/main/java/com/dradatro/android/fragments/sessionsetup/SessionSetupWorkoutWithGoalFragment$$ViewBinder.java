/*
 * Connects SessionSetupWorkoutWithGoalFragment to its inflated goal list. bind fetches four goal
 * labels and two go-pro views into the fragment's fields. It also attaches a debounced click
 * listener to four goal rows, which call distanceGoal, timeGoal, distanceTimeGoal and
 * caloriesGoal. unbind clears the six fields but leaves the listeners in place. Each lookup fails
 * with its quoted description if the id is absent from the layout, so layout ids and fields must
 * stay in step.
 */
package com.dradatro.android.fragments.sessionsetup;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

public class SessionSetupWorkoutWithGoalFragment$$ViewBinder<T extends SessionSetupWorkoutWithGoalFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_with_goal_distance_text, "field 'distanceGoalView'");
    // castView fails with the description if the element with this id is not a TextView.
    target.distanceGoalView = finder.castView(view, R.id.fragment_session_setup_workout_with_goal_distance_text, "field 'distanceGoalView'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_with_goal_time_text, "field 'timeGoalView'");
    target.timeGoalView = finder.castView(view, R.id.fragment_session_setup_workout_with_goal_time_text, "field 'timeGoalView'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_with_goal_distance_time_text, "field 'distanceTimeGoalView'");
    target.distanceTimeGoalView = finder.castView(view, R.id.fragment_session_setup_workout_with_goal_distance_time_text, "field 'distanceTimeGoalView'");
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_with_goal_calories_text, "field 'caloriesGoalView'");
    target.caloriesGoalView = finder.castView(view, R.id.fragment_session_setup_workout_with_goal_calories_text, "field 'caloriesGoalView'");
    // The go-pro views are kept as plain View, so no cast happens for them.
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_with_goal_distance_time_go_pro, "field 'distanceTimeGoProView'");
    target.distanceTimeGoProView = view;
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_with_goal_calories_go_pro, "field 'caloriesGoProView'");
    target.caloriesGoProView = view;
    // The row ids differ from the label ids, which carry a _text suffix, so the whole row takes
    // the tap while only the label is stored.
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_with_goal_distance, "method 'distanceGoal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.distanceGoal();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_with_goal_time, "method 'timeGoal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.timeGoal();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_with_goal_distance_time, "method 'distanceTimeGoal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.distanceTimeGoal();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_with_goal_calories, "method 'caloriesGoal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.caloriesGoal();
      }
    });
  }

  /**
   * Only the six stored fields are nulled; the row listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.distanceGoalView = null;
    target.timeGoalView = null;
    target.distanceTimeGoalView = null;
    target.caloriesGoalView = null;
    target.distanceTimeGoProView = null;
    target.caloriesGoProView = null;
  }
}
