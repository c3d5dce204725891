/*
 * Binds the views of one interval detail row to an IntervalDetailViewHolder. Each field is filled
 * from the required view with the matching id, and unbind clears the same five fields. The
 * holder's constructor runs this once for every row that initializeDetails inflates.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class TrainingPlanDayFragment$IntervalDetailViewHolder$$ViewBinder<T extends com.dradatro.android.fragments.bolt.TrainingPlanDayFragment.IntervalDetailViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_trainingplan_interval_detail_description, "field 'description'");
    target.description = finder.castView(view, R.id.view_trainingplan_interval_detail_description, "field 'description'");
    view = finder.findRequiredView(source, R.id.view_trainingplan_interval_detail_duration, "field 'duration'");
    target.duration = finder.castView(view, R.id.view_trainingplan_interval_detail_duration, "field 'duration'");
    view = finder.findRequiredView(source, R.id.view_trainingplan_interval_detail_repeat_count, "field 'repeatCount'");
    target.repeatCount = finder.castView(view, R.id.view_trainingplan_interval_detail_repeat_count, "field 'repeatCount'");
    view = finder.findRequiredView(source, R.id.view_trainingplan_interval_detail_type, "field 'type'");
    target.type = finder.castView(view, R.id.view_trainingplan_interval_detail_type, "field 'type'");
    view = finder.findRequiredView(source, R.id.view_trainingplan_interval_detail_divider, "field 'divider'");
    // divider is declared as a plain View, so the found view is stored without a cast.
    target.divider = view;
  }

  @Override
  public void unbind(T target) {
    // All five row fields are nulled, in the same set that bind filled.
    target.description = null;
    target.duration = null;
    target.repeatCount = null;
    target.type = null;
    target.divider = null;
  }
}
