/*
 * Binds IntervalListFragment's views for ButterKnife. The list is looked up as required, so
 * binding fails without it. The floating action button is optional and gets a debounced click
 * listener that calls onAddIntervalClicked, but only when the view exists. unbind nulls both
 * fields so the fragment holds no view references afterwards.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.common.ui.view.FloatingActionButton;
import com.dradatro.android.mountainbike.pro.R;

public class IntervalListFragment$$ViewBinder<T extends IntervalListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_interval_list_list, "field 'list'");
    target.list = finder.castView(view, R.id.fragment_interval_list_list, "field 'list'");
    view = finder.findOptionalView(source, R.id.fragment_interval_list_floating_action_button, null);
    target.fabAddInterval = finder.castView(view, R.id.fragment_interval_list_floating_action_button, "field 'fabAddInterval'");
    // Skipping a missing button avoids calling setOnClickListener on null.
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onAddIntervalClicked();
        }
      });
    }
  }

  @Override public void unbind(T target) {
    target.list = null;
    target.fabAddInterval = null;
  }
}
