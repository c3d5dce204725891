/*
 * Connects the description and remaining texts, the interval graph and the container layout of
 * SessionWorkoutIntervalFragment, and of its subclasses, to the inflated layout, and clears them
 * on unbind.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradatro.android.layout.IntervalGraphView;
import com.dradatro.android.mountainbike.pro.R;

//generated code, ignore
public class SessionWorkoutIntervalFragment$$ViewBinder<T extends SessionWorkoutIntervalFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field name if its id is missing from the layout, so all
    // four ids are required; castView converts each view to its field type, including
    // IntervalGraphView and LinearLayout.
    view = finder.findRequiredView(source, R.id.fragment_session_workout_interval_description, "field 'descriptionText'");
    target.descriptionText = finder.castView(view, R.id.fragment_session_workout_interval_description, "field 'descriptionText'");
    view = finder.findRequiredView(source, R.id.fragment_session_workout_interval_remaining, "field 'remainingText'");
    target.remainingText = finder.castView(view, R.id.fragment_session_workout_interval_remaining, "field 'remainingText'");
    view = finder.findRequiredView(source, R.id.fragment_session_workout_interval_graph, "field 'progressIndicatorView'");
    target.progressIndicatorView = finder.castView(view, R.id.fragment_session_workout_interval_graph, "field 'progressIndicatorView'");
    view = finder.findRequiredView(source, R.id.fragment_session_workout_interval_container, "field 'container'");
    target.container = finder.castView(view, R.id.fragment_session_workout_interval_container, "field 'container'");
  }

  /**
   * After this the fields are null, so the fragment's event handler must no longer be reached.
   */
  @Override public void unbind(T target) {
    target.descriptionText = null;
    target.remainingText = null;
    target.progressIndicatorView = null;
    target.container = null;
  }
}
