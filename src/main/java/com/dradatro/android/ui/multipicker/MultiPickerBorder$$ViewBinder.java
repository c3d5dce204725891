/*
 * Connects a MultiPickerBorder to the views of its inflated layout through ButterKnife's
 * ViewBinder contract. bind looks up each of the eleven required views by resource id in the
 * source, casts the typed ones to the target field's type and stores them on the target. The two
 * bars are stored as plain View without a cast. unbind clears those same eleven fields to null.
 * bind has to run before the border touches any of these fields, and MultiPickerBorder.createView
 * calls it right after inflating.
 */
package com.dradatro.android.ui.multipicker;

import android.view.View;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class MultiPickerBorder$$ViewBinder<T extends MultiPickerBorder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // findRequiredView fails when the id is absent from source instead of returning null, and
      // the quoted field description goes into that failure's message, so a missing id in the
      // layout shows up here at bind time.
      view = finder.findRequiredView(source, R.id.view_multi_picker_item_picker_major, "field 'majorNumberPicker'");
      // castView converts to the field's declared type, NumberPicker here; a layout view of
      // another class fails at this point with the same description.
      target.majorNumberPicker = finder.castView(view, R.id.view_multi_picker_item_picker_major, "field 'majorNumberPicker'");
      view = finder.findRequiredView(source, R.id.view_multi_picker_item_picker_major_value, "field 'majorNumberPickerValue'");
      target.majorNumberPickerValue = finder.castView(view, R.id.view_multi_picker_item_picker_major_value, "field 'majorNumberPickerValue'");
      view = finder.findRequiredView(source, R.id.view_multi_picker_item_picker_major_unit, "field 'majorUnitText'");
      target.majorUnitText = finder.castView(view, R.id.view_multi_picker_item_picker_major_unit, "field 'majorUnitText'");
      view = finder.findRequiredView(source, R.id.view_multi_picker_item_picker_minor, "field 'minorNumberPicker'");
      target.minorNumberPicker = finder.castView(view, R.id.view_multi_picker_item_picker_minor, "field 'minorNumberPicker'");
      view = finder.findRequiredView(source, R.id.view_multi_picker_item_picker_minor_value, "field 'minorNumberPickerValue'");
      target.minorNumberPickerValue = finder.castView(view, R.id.view_multi_picker_item_picker_minor_value, "field 'minorNumberPickerValue'");
      view = finder.findRequiredView(source, R.id.view_multi_picker_item_picker_minor_unit, "field 'minorUnitText'");
      target.minorUnitText = finder.castView(view, R.id.view_multi_picker_item_picker_minor_unit, "field 'minorUnitText'");
      view = finder.findRequiredView(source, R.id.view_multi_picker_item_value_container, "field 'valueContainer'");
      target.valueContainer = finder.castView(view, R.id.view_multi_picker_item_value_container, "field 'valueContainer'");
      view = finder.findRequiredView(source, R.id.view_multi_picker_item_picker_minor_container, "field 'minorPickerContainer'");
      target.minorPickerContainer = finder.castView(view, R.id.view_multi_picker_item_picker_minor_container, "field 'minorPickerContainer'");
      view = finder.findRequiredView(source, R.id.view_multi_picker_item_bar_container, "field 'barContainer'");
      target.barContainer = finder.castView(view, R.id.view_multi_picker_item_bar_container, "field 'barContainer'");
      // upperBar and lowerBar are declared as View, so no cast is needed and any view class is
      // accepted.
      view = finder.findRequiredView(source, R.id.view_multi_picker_border_upper_bar, "field 'upperBar'");
      target.upperBar = view;
      view = finder.findRequiredView(source, R.id.view_multi_picker_border_lower_bar, "field 'lowerBar'");
      target.lowerBar = view;
    }

    /**
     * Drops the references so the target no longer holds the layout; the views themselves are left
     * as they are.
     */
    @Override public void unbind(T target) {
      target.majorNumberPicker = null;
      target.majorNumberPickerValue = null;
      target.majorUnitText = null;
      target.minorNumberPicker = null;
      target.minorNumberPickerValue = null;
      target.minorUnitText = null;
      target.valueContainer = null;
      target.minorPickerContainer = null;
      target.barContainer = null;
      target.upperBar = null;
      target.lowerBar = null;
    }
}
