/*
 * Binds the four fields MultiPickerView needs from its container layout. The two LinearLayouts
 * that receive borders and items are cast to their type, while the top and bottom bars are kept as
 * plain View. Each lookup fails if its id is missing, and unbind sets all four fields back to
 * null.
 */
package com.dradatro.android.ui.multipicker;

import android.view.View;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class MultiPickerView$$ViewBinder<T extends MultiPickerView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.view_multi_picker_container_borders, "field 'borderContainer'");
      target.borderContainer = finder.castView(view, R.id.view_multi_picker_container_borders, "field 'borderContainer'");
      view = finder.findRequiredView(source, R.id.view_multi_picker_container_items, "field 'itemContainer'");
      target.itemContainer = finder.castView(view, R.id.view_multi_picker_container_items, "field 'itemContainer'");
      view = finder.findRequiredView(source, R.id.view_multi_picker_container_upmost_bar, "field 'upmostBar'");
      target.upmostBar = view;
      view = finder.findRequiredView(source, R.id.view_multi_picker_container_lowest_bar, "field 'lowestBar'");
      target.lowestBar = view;
    }

    @Override public void unbind(T target) {
      target.borderContainer = null;
      target.itemContainer = null;
      target.upmostBar = null;
      target.lowestBar = null;
    }
}
