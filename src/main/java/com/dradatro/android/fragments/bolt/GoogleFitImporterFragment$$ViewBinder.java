/*
 * Wires the views of a GoogleFitImporterFragment for ButterKnife. bind looks up each required view
 * by id in source, casts it to the field's type and stores it on the fragment, and unbind sets the
 * same four fields back to null. findRequiredView fails with the given description if an id is
 * missing, so every layout bound this way must contain all four views.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class GoogleFitImporterFragment$$ViewBinder<T extends GoogleFitImporterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_google_importer_list, "field 'googleFitHistoryListView'");
    target.googleFitHistoryListView = finder.castView(view, R.id.fragment_google_importer_list, "field 'googleFitHistoryListView'");
    view = finder.findRequiredView(source, R.id.fragment_google_importer_swipe_refresh, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.fragment_google_importer_swipe_refresh, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.fragment_google_importer_empty_fragment, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.fragment_google_importer_empty_fragment, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.fragment_google_importer_container, "field 'container'");
    target.container = finder.castView(view, R.id.fragment_google_importer_container, "field 'container'");
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView. The fields then stay null
   * until the next bind.
   */
  @Override public void unbind(final T target) {
    target.googleFitHistoryListView = null;
    target.swipeRefreshLayout = null;
    target.emptyView = null;
    target.container = null;
  }
}
