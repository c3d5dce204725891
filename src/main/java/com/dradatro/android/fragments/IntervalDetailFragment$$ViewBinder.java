/*
 * Connects an IntervalDetailFragment to its inflated layout. bind looks up sixteen views by id in
 * source, casts each to the type of the matching fragment field and stores it there, and unbind
 * sets all sixteen fields back to null. Five of those views also get a click listener that
 * forwards to a fragment method. bind must run after the layout exists and before the fragment
 * touches these fields, and after unbind the fields are null again.
 */
package com.dradatro.android.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

public class IntervalDetailFragment$$ViewBinder<T extends com.dradatro.android.fragments.IntervalDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings name the field and handler and appear only in the error raised when a
   * required view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each clickable view, so the same instance gets both the field assignment and the
    // listener.
    View view;
    view = finder.findRequiredView(source, R.id.fragment_interval_pager_button_right, "field 'rightButton' and method 'addIntervalRight'");
    target.rightButton = finder.castView(view, R.id.fragment_interval_pager_button_right, "field 'rightButton'");
    // DebouncingOnClickListener drops further clicks until the main thread runs its posted
    // re-enable, so a quick double tap calls addIntervalRight once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.addIntervalRight();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_interval_use_workout, "field 'useWorkout' and method 'onClickUseWorkout'");
    target.useWorkout = finder.castView(view, R.id.fragment_interval_use_workout, "field 'useWorkout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickUseWorkout();
      }
    });
    // Views with no click handler are found, cast and assigned in one step.
    target.scrollView = finder.castView((View) finder.findRequiredView(source, R.id.fragment_interval_scroll, "field 'scrollView'"), R.id.fragment_interval_scroll, "field 'scrollView'");
    target.cooldownValue = finder.castView((View) finder.findRequiredView(source, R.id.fragment_interval_cooldown_value, "field 'cooldownValue'"), R.id.fragment_interval_cooldown_value, "field 'cooldownValue'");
    target.warmupValue = finder.castView((View) finder.findRequiredView(source, R.id.fragment_interval_warmup_value, "field 'warmupValue'"), R.id.fragment_interval_warmup_value, "field 'warmupValue'");
    target.title = finder.castView((View) finder.findRequiredView(source, R.id.fragment_interval_name, "field 'title'"), R.id.fragment_interval_name, "field 'title'");
    target.total = finder.castView((View) finder.findRequiredView(source, R.id.fragment_interval_total, "field 'total'"), R.id.fragment_interval_total, "field 'total'");
    target.slowCount = finder.castView((View) finder.findRequiredView(source, R.id.fragment_interval_count_slow, "field 'slowCount'"), R.id.fragment_interval_count_slow, "field 'slowCount'");
    target.steadyCount = finder.castView((View) finder.findRequiredView(source, R.id.fragment_interval_count_steady, "field 'steadyCount'"), R.id.fragment_interval_count_steady, "field 'steadyCount'");
    target.fastCount = finder.castView((View) finder.findRequiredView(source, R.id.fragment_interval_count_fast, "field 'fastCount'"), R.id.fragment_interval_count_fast, "field 'fastCount'");
    // The warm-up and cool-down containers are stored as warmUpButton and coolDownButton, and
    // clicks on them reach their container handlers.
    view = finder.findRequiredView(source, R.id.fragment_interval_warmup_container, "field 'warmUpButton' and method 'warmupContainerClicked'");
    target.warmUpButton = finder.castView(view, R.id.fragment_interval_warmup_container, "field 'warmUpButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.warmupContainerClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_interval_cooldown_container, "field 'coolDownButton' and method 'cooldownContainerClicked'");
    target.coolDownButton = finder.castView(view, R.id.fragment_interval_cooldown_container, "field 'coolDownButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.cooldownContainerClicked();
      }
    });
    // intervalGraph, descriptionContainer and description are bound the same way, and each lookup
    // fails if the id is absent from source.
    target.intervalGraph = finder.castView((View) finder.findRequiredView(source, R.id.fragment_interval_graph, "field 'intervalGraph'"), R.id.fragment_interval_graph, "field 'intervalGraph'");
    target.descriptionContainer = finder.castView((View) finder.findRequiredView(source, R.id.fragment_interval_description_container, "field 'descriptionContainer'"), R.id.fragment_interval_description_container, "field 'descriptionContainer'");
    target.description = finder.castView((View) finder.findRequiredView(source, R.id.fragment_interval_description, "field 'description'"), R.id.fragment_interval_description, "field 'description'");
    // leftButton mirrors rightButton and forwards clicks to addIntervalLeft.
    view = finder.findRequiredView(source, R.id.fragment_interval_pager_button_left, "field 'leftButton' and method 'addIntervalLeft'");
    target.leftButton = finder.castView(view, R.id.fragment_interval_pager_button_left, "field 'leftButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.addIntervalLeft();
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners stay on the views and keep a reference to target
   * until the views themselves are dropped.
   */
  @Override public void unbind(T target) {
    target.rightButton = null;
    target.useWorkout = null;
    target.scrollView = null;
    target.cooldownValue = null;
    target.warmupValue = null;
    target.title = null;
    target.total = null;
    target.slowCount = null;
    target.steadyCount = null;
    target.fastCount = null;
    target.warmUpButton = null;
    target.coolDownButton = null;
    target.intervalGraph = null;
    target.descriptionContainer = null;
    target.description = null;
    target.leftButton = null;
  }
}
