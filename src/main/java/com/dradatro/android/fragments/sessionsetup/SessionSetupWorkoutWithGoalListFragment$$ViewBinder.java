/*
 * Connects the fragment's listView field for ButterKnife: bind finds the required list view by its
 * id in the given source and casts it into the field, and unbind sets the field back to null.
 */
package com.dradatro.android.fragments.sessionsetup;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class SessionSetupWorkoutWithGoalListFragment$$ViewBinder<T extends SessionSetupWorkoutWithGoalListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_session_setup_workout_with_goal_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.fragment_session_setup_workout_with_goal_list, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
