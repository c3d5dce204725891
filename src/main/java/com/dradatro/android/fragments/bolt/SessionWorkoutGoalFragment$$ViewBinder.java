/*
 * Connects the three views of SessionWorkoutGoalFragment to its inflated layout and releases them
 * again; ButterKnife.bind calls bind from onCreateView and ButterKnife.unbind calls unbind from
 * onDestroyView.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradatro.android.common.ui.view.ThinProgressView;
import com.dradatro.android.mountainbike.pro.R;

//generated code, ignore
public class SessionWorkoutGoalFragment$$ViewBinder<T extends SessionWorkoutGoalFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message if the id is absent, so the
    // layout must contain all three ids; castView converts each view to the field's declared type.
    view = finder.findRequiredView(source, R.id.session_workout_goal_progress, "field 'progressView'");
    target.progressView = finder.castView(view, R.id.session_workout_goal_progress, "field 'progressView'");
    view = finder.findRequiredView(source, R.id.session_workout_goal_info, "field 'tInfo'");
    target.tInfo = finder.castView(view, R.id.session_workout_goal_info, "field 'tInfo'");
    view = finder.findRequiredView(source, R.id.session_workout_goal_type, "field 'tType'");
    target.tType = finder.castView(view, R.id.session_workout_goal_type, "field 'tType'");
  }

  /**
   * Clearing the fields lets the fragment let go of its views once its view is destroyed.
   */
  @Override public void unbind(T target) {
    target.progressView = null;
    target.tInfo = null;
    target.tType = null;
  }
}
