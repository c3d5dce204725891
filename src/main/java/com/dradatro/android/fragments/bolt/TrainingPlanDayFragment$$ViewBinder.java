/*
 * Connects a TrainingPlanDayFragment to its inflated layout. bind looks up each required view by
 * resource id, casts it to the type of the matching fragment field and stores it there, then
 * attaches a click listener to the start-workout view that calls selectDay. unbind sets the same
 * eight view fields back to null, so the fragment holds no views after its hierarchy is torn down.
 * The fragment reaches these methods through ButterKnife.bind in onCreateView and
 * ButterKnife.unbind in onDestroyView.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

public class TrainingPlanDayFragment$$ViewBinder<T extends com.dradatro.android.fragments.bolt.TrainingPlanDayFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not in the source view, and the quoted text names the
    // field in that error. A layout that lacks any of these views therefore fails during binding
    // instead of later with a null field.
    view = finder.findRequiredView(source, R.id.fragment_training_plan_active_day_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.fragment_training_plan_active_day_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.fragment_training_plan_active_day_description, "field 'description'");
    target.description = finder.castView(view, R.id.fragment_training_plan_active_day_description, "field 'description'");
    view = finder.findRequiredView(source, R.id.fragment_training_plan_active_day_duration, "field 'duration'");
    target.duration = finder.castView(view, R.id.fragment_training_plan_active_day_duration, "field 'duration'");
    view = finder.findRequiredView(source, R.id.fragment_training_plan_active_day_title, "field 'title'");
    target.title = finder.castView(view, R.id.fragment_training_plan_active_day_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.fragment_training_plan_active_day_training_details_container, "field 'detailsContainer'");
    target.detailsContainer = finder.castView(view, R.id.fragment_training_plan_active_day_training_details_container, "field 'detailsContainer'");
    view = finder.findRequiredView(source, R.id.fragment_training_plan_active_day_training_details_container_container, "field 'detailsContainerContainer'");
    target.detailsContainerContainer = finder.castView(view, R.id.fragment_training_plan_active_day_training_details_container_container, "field 'detailsContainerContainer'");
    view = finder.findRequiredView(source, R.id.fragment_training_plan_active_day_training_details_header, "field 'detailsHeader'");
    target.detailsHeader = finder.castView(view, R.id.fragment_training_plan_active_day_training_details_header, "field 'detailsHeader'");
    view = finder.findRequiredView(source, R.id.fragment_training_plan_active_day_intervalGraph, "field 'intervalGraph'");
    target.intervalGraph = finder.castView(view, R.id.fragment_training_plan_active_day_intervalGraph, "field 'intervalGraph'");
    view = finder.findRequiredView(source, R.id.fragment_training_plan_start_workout, "method 'selectDay'");
    // DebouncingOnClickListener drops rapid repeated taps before doClick runs, and selectDay keeps
    // its own guard on top of that.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectDay();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared here, and the click listener stays on the view.
    target.icon = null;
    target.description = null;
    target.duration = null;
    target.title = null;
    target.detailsContainer = null;
    target.detailsContainerContainer = null;
    target.detailsHeader = null;
    target.intervalGraph = null;
  }
}
