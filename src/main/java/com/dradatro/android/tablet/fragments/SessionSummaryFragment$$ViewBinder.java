/*
 * Connects the four TextView fields of the session summary fragment to the views with matching ids
 * under the given source, and clears those fields again. bind finds each required view, casts it
 * to the field's type and stores it on the target. unbind sets the same four fields to null so the
 * fragment stops holding views once they are gone. The fragment reaches these through
 * ButterKnife.bind in onCreateView and ButterKnife.unbind in onDestroyView.
 */
package com.dradatro.android.tablet.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class SessionSummaryFragment$$ViewBinder<T extends SessionSummaryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing and names the quoted field in its message, so no
    // field is ever left null after bind.
    view = finder.findRequiredView(source, R.id.fragment_session_summary_duration, "field 'sumDurationTextView'");
    target.sumDurationTextView = finder.castView(view, R.id.fragment_session_summary_duration, "field 'sumDurationTextView'");
    view = finder.findRequiredView(source, R.id.fragment_session_summary_distance, "field 'sumDistanceTextView'");
    target.sumDistanceTextView = finder.castView(view, R.id.fragment_session_summary_distance, "field 'sumDistanceTextView'");
    view = finder.findRequiredView(source, R.id.fragment_session_summary_calories, "field 'sumCaloriesTextView'");
    target.sumCaloriesTextView = finder.castView(view, R.id.fragment_session_summary_calories, "field 'sumCaloriesTextView'");
    view = finder.findRequiredView(source, R.id.fragment_session_summary_distance_label, "field 'distanceLabelTextView'");
    target.distanceLabelTextView = finder.castView(view, R.id.fragment_session_summary_distance_label, "field 'distanceLabelTextView'");
  }

  @Override public void unbind(T target) {
    target.sumDurationTextView = null;
    target.sumDistanceTextView = null;
    target.sumCaloriesTextView = null;
    target.distanceLabelTextView = null;
  }
}
