/*
 * Binds the views of a HistoryFragment for ButterKnife. Each id is looked up in source as a
 * required view and stored on the matching field, cast to that field's type. filterButton and
 * filterButtonTriangle are the exception and are kept as plain View. The floating action button
 * also gets a click handler, and unbind nulls all ten fields. A missing id makes findRequiredView
 * fail with the description naming the field.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

public class HistoryFragment$$ViewBinder<T extends HistoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_history_list, "field 'historyListView'");
    target.historyListView = finder.castView(view, R.id.fragment_history_list, "field 'historyListView'");
    view = finder.findRequiredView(source, R.id.fragment_history_swipe_refresh, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.fragment_history_swipe_refresh, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.fragment_history_empty_fragment, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.fragment_history_empty_fragment, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.fragment_history_container, "field 'container'");
    target.container = finder.castView(view, R.id.fragment_history_container, "field 'container'");
    view = finder.findRequiredView(source, R.id.fragment_history_list_header, "field 'headerView'");
    target.headerView = finder.castView(view, R.id.fragment_history_list_header, "field 'headerView'");
    // The description names both the field and the method because this one view serves both, and a
    // missing id fails with that text.
    view = finder.findRequiredView(source, R.id.fragment_history_floating_action_button, "field 'fabAddManualSession' and method 'addManualSession'");
    target.fabAddManualSession = finder.castView(view, R.id.fragment_history_floating_action_button, "field 'fabAddManualSession'");
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a burst of taps calls
    // addManualSession once and passes it the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.addManualSession(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_history_spinner_timeframe, "field 'spinnerTimeframe'");
    target.spinnerTimeframe = finder.castView(view, R.id.fragment_history_spinner_timeframe, "field 'spinnerTimeframe'");
    view = finder.findRequiredView(source, R.id.fragment_history_filter_button, "field 'filterButton'");
    // No cast is needed because the field is a plain View.
    target.filterButton = view;
    view = finder.findRequiredView(source, R.id.fragment_history_filter_button_triangle, "field 'filterButtonTriangle'");
    target.filterButtonTriangle = view;
    view = finder.findRequiredView(source, R.id.fragment_history_filter_text, "field 'filterText'");
    target.filterText = finder.castView(view, R.id.fragment_history_filter_text, "field 'filterText'");
  }

  /**
   * Only the fields are cleared; the click listener stays set on the button view itself.
   */
  @Override public void unbind(final T target) {
    target.historyListView = null;
    target.swipeRefreshLayout = null;
    target.emptyView = null;
    target.container = null;
    target.headerView = null;
    target.fabAddManualSession = null;
    target.spinnerTimeframe = null;
    target.filterButton = null;
    target.filterButtonTriangle = null;
    target.filterText = null;
  }
}
