/*
 * Binds the views of a TrainingplanOverviewFragment from a source view: the list and the gold
 * container go into its fields, and taps on the gold button call its getGold method through a
 * debouncing listener. unbind sets both fields back to null.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

public class TrainingplanOverviewFragment$$ViewBinder<T extends TrainingplanOverviewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails when the id is missing from the layout, and the text names the
    // field or method in that failure.
    view = finder.findRequiredView(source, R.id.fragment_training_plans_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.fragment_training_plans_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.get_gold, "field 'getGoldView'");
    target.getGoldView = view;
    view = finder.findRequiredView(source, R.id.view_gold_get_gold_button, "method 'getGold'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.getGold();
      }
    });
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.getGoldView = null;
  }
}
