/*
 * Binds the overview fragment's grid and gold-offer view from its inflated layout and makes the
 * gold button call the fragment's getGold; unbind clears both fields.
 */
package com.dradatro.android.fragments;

import android.support.v7.preference.R;

public class StoryRunningOverviewFragment$$ViewBinder<T extends com.dradatro.android.fragments.StoryRunningOverviewFragment> implements butterknife.ButterKnife.ViewBinder<T> {

  @Override 
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {

    // R here is the preference library's resource class, so this is that library's list id, while
    // the two ids below use the app's own R.
    target.gridView = finder.castView((android.view.View) finder.findRequiredView(source, R.id.list, "field 'gridView'"), R.id.list, "field 'gridView'");

    target.getGoldView = (android.view.View) finder.findRequiredView(source, com.dradatro.android.mountainbike.pro.R.id.get_gold, "field 'getGoldView'");
    android.view.View view;
    view = (android.view.View) finder.findRequiredView(source, com.dradatro.android.mountainbike.pro.R.id.view_gold_get_gold_button, "method 'getGold'");
    // A debouncing listener drops extra clicks that arrive before the main thread runs again, so a
    // quick double tap calls getGold once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.getGold();
      }
    });
  }

  @Override 
  public void unbind(T target) {

    target.gridView = null;

    target.getGoldView = null;

  }

}
