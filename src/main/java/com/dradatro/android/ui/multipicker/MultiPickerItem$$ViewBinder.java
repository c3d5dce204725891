/*
 * Binds MultiPickerItem's text field to the required view view_multi_picker_item_text, failing if
 * that view is missing or is not a TextView; unbind sets the field back to null.
 */
package com.dradatro.android.ui.multipicker;

import android.view.View;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class MultiPickerItem$$ViewBinder<T extends MultiPickerItem> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.view_multi_picker_item_text, "field 'text'");
      target.text = finder.castView(view, R.id.view_multi_picker_item_text, "field 'text'");
    }

    @Override public void unbind(T target) {
      target.text = null;
    }
}
