/*
 * Binds the three injected fields of DetailStopFragment to views in its inflated layout and routes
 * clicks on the stop view to onStopClicked; reset clears the fields again.
 */
package com.dradatro.android.fragments;

import android.support.wearable.view.DelayedConfirmationView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.pro2.R;

public class DetailStopFragment$$ViewInjector<T extends DetailStopFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing, so the
    // layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.fragment_detail_stop_icon, "field 'iconView'");
    target.iconView = (DelayedConfirmationView) finder.castView(view, R.id.fragment_detail_stop_icon, "field 'iconView'");
    view = finder.findRequiredView(source, R.id.fragment_detail_stop_label, "field 'labelView'");
    target.labelView = (TextView) finder.castView(view, R.id.fragment_detail_stop_label, "field 'labelView'");
    view = finder.findRequiredView(source, R.id.fragment_detail_stop_action, "field 'stopView' and method 'onStopClicked'");
    target.stopView = view;
    // The debouncing listener filters rapid repeat clicks, so a double tap starts the countdown
    // only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view
        ) {
          target.onStopClicked();
        }
      });
  }

  /**
   * After reset the fields are null, so fragment code must not touch them until the next inject.
   */
  @Override public void reset(T target) {
    target.iconView = null;
    target.labelView = null;
    target.stopView = null;
  }
}
