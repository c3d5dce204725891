/*
 * Wires the views of the goal progress layout into the fields of a GoalProgressFragment for
 * ButterKnife, and releases them again. bind looks up each id under the given source through the
 * Finder and stores the view in the matching field. Where the field type is narrower than View,
 * the view is cast first. unbind sets the same eight fields back to null.
 */
package com.dradatro.android.fragments.goal;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class GoalProgressFragment$$ViewBinder<T extends GoalProgressFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when an id is absent from source, so every one of these views must
    // exist in the inflated layout; the quoted field names only label such a failure.
    view = finder.findRequiredView(source, R.id.fragment_goal_progress_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.fragment_goal_progress_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.fragment_goal_progress_percent_of_km, "field 'percentOfDistance'");
    target.percentOfDistance = finder.castView(view, R.id.fragment_goal_progress_percent_of_km, "field 'percentOfDistance'");
    // goalStatusContainer and progressContainer are plain View fields, so the found view is stored
    // without a cast.
    view = finder.findRequiredView(source, R.id.fragment_goal_description, "field 'goalStatusContainer'");
    target.goalStatusContainer = view;
    view = finder.findRequiredView(source, R.id.fragment_goal_progress_status_description, "field 'description'");
    target.description = finder.castView(view, R.id.fragment_goal_progress_status_description, "field 'description'");
    view = finder.findRequiredView(source, R.id.fragment_goal_progress_status_smiley, "field 'statusIcon'");
    target.statusIcon = finder.castView(view, R.id.fragment_goal_progress_status_smiley, "field 'statusIcon'");
    view = finder.findRequiredView(source, R.id.fragment_goal_progress_progress_container, "field 'progressContainer'");
    target.progressContainer = view;
    view = finder.findRequiredView(source, R.id.fragment_goal_progress_historic_goals_list, "field 'historyList'");
    target.historyList = finder.castView(view, R.id.fragment_goal_progress_historic_goals_list, "field 'historyList'");
    view = finder.findRequiredView(source, R.id.fragment_goal_progress_historic_goals_title, "field 'historyTitle'");
    target.historyTitle = finder.castView(view, R.id.fragment_goal_progress_historic_goals_title, "field 'historyTitle'");
  }

  /**
   * Clearing the fields stops the fragment from holding the torn-down view hierarchy; the fields
   * must not be used again until bind runs.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.percentOfDistance = null;
    target.goalStatusContainer = null;
    target.description = null;
    target.statusIcon = null;
    target.progressContainer = null;
    target.historyList = null;
    target.historyTitle = null;
  }
}
