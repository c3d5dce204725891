/*
 * Binds GoalArcViewHolder's four public fields to views found by id under the holder's root, and
 * nulls them in unbind. Every lookup is required, so a layout lacking one of these ids makes bind
 * fail with the quoted field name.
 */
package com.dradatro.android.fragments.goal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.CircularGoalProgressView;

public class GoalArcViewHolder$$ViewBinder<T extends GoalArcViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every field here is narrower than View, so each found view goes through castView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_goal_progress_image, "field 'flagIcon'");
    target.flagIcon = finder.castView(view, R.id.view_goal_progress_image, "field 'flagIcon'");
    view = finder.findRequiredView(source, R.id.view_goal_progress_distance, "field 'txtProgress'");
    target.txtProgress = finder.castView(view, R.id.view_goal_progress_distance, "field 'txtProgress'");
    view = finder.findRequiredView(source, R.id.view_goal_progress_distance_unit, "field 'txtProgressUnit'");
    target.txtProgressUnit = finder.castView(view, R.id.view_goal_progress_distance_unit, "field 'txtProgressUnit'");
    view = finder.findRequiredView(source, R.id.view_goal_progress_circular_progress_view, "field 'circularProgressView'");
    target.circularProgressView = finder.castView(view, R.id.view_goal_progress_circular_progress_view, "field 'circularProgressView'");
  }

  @Override public void unbind(T target) {
    target.flagIcon = null;
    target.txtProgress = null;
    target.txtProgressUnit = null;
    target.circularProgressView = null;
  }
}
