/*
 * Wires the progress bar, value and year views of one historic-goal row into its view holder for
 * ButterKnife, and nulls them again on unbind.
 */
package com.dradatro.android.fragments.goal;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class HistoricGoalAdapter$HistoricGoalViewHolder$$ViewBinder<T extends HistoricGoalAdapter.HistoricGoalViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if any of the three ids is missing from the row layout.
    view = finder.findRequiredView(source, R.id.list_item_historic_goal_progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.list_item_historic_goal_progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.list_item_historic_goal_value, "field 'value'");
    target.value = finder.castView(view, R.id.list_item_historic_goal_value, "field 'value'");
    view = finder.findRequiredView(source, R.id.list_item_historic_goal_year, "field 'year'");
    target.year = finder.castView(view, R.id.list_item_historic_goal_year, "field 'year'");
  }

  @Override public void unbind(T target) {
    target.progress = null;
    target.value = null;
    target.year = null;
  }
}
