/*
 * Connects the progress indicator, the two pace texts and the text container of
 * SessionWorkoutTargetPaceFragment, and of its speed subclass, to the inflated layout, and clears
 * them on unbind.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradatro.android.common.ui.view.ProgressIndicatorView;
import com.dradatro.android.mountainbike.pro.R;

//generated code, ignore
public class SessionWorkoutTargetPaceFragment$$ViewBinder<T extends SessionWorkoutTargetPaceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.session_workout_dd_progress_goal, "field 'progressIndicator'");
    target.progressIndicator = finder.castView(view, R.id.session_workout_dd_progress_goal, "field 'progressIndicator'");
    // currentPace is bound to the id session_workout_dd_time and targetPace to
    // session_workout_dd_distance; a missing id fails with the quoted field name in its message.
    view = finder.findRequiredView(source, R.id.session_workout_dd_time, "field 'currentPace'");
    target.currentPace = finder.castView(view, R.id.session_workout_dd_time, "field 'currentPace'");
    view = finder.findRequiredView(source, R.id.session_workout_dd_distance, "field 'targetPace'");
    target.targetPace = finder.castView(view, R.id.session_workout_dd_distance, "field 'targetPace'");
    view = finder.findRequiredView(source, R.id.session_workout_dd_container, "field 'textContainer'");
    target.textContainer = finder.castView(view, R.id.session_workout_dd_container, "field 'textContainer'");
  }

  /**
   * The fragment's event handler tests progressIndicator for null, so clearing it here stops later
   * events from touching the views.
   */
  @Override public void unbind(T target) {
    target.progressIndicator = null;
    target.currentPace = null;
    target.targetPace = null;
    target.textContainer = null;
  }
}
