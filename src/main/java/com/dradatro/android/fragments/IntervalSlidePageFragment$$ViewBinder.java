/*
 * Binds the interval page's views to fields on an IntervalSlidePageFragment and routes clicks on
 * five of them to the fragment's handler methods. unbind nulls the same fields again. bind needs
 * the fragment's layout to exist already, because every lookup goes through the supplied Finder
 * against source. unbind clears only the field references. The click listeners stay attached to
 * the views and are dropped along with them.
 */
package com.dradatro.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.components.numberpicker.NumberPicker;

/**
 * T is bounded to the fragment type so that bind can assign its fields and call its handlers
 * directly. Those members must therefore be visible from this package.
 */
public class IntervalSlidePageFragment$$ViewBinder<T extends IntervalSlidePageFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Views are looked up and cast one at a time, in the order below. A missing id or a view of the
   * wrong type makes the Finder throw with the description string in the message. Binding then
   * stops partway, with the fields bound before the failure already set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each listener is set on this local while it still
    // holds the same object that was just cast into the field.
    View view;
    view = finder.findRequiredView(source, R.id.fragment_interval_slide_page_major_number_picker, "field 'majorNumberPicker'");
    target.majorNumberPicker = finder.<NumberPicker>castView(view, R.id.fragment_interval_slide_page_major_number_picker, "field 'majorNumberPicker'");
    view = finder.findRequiredView(source, R.id.fragment_interval_slide_page_minor_number_picker, "field 'minorNumberPicker'");
    target.minorNumberPicker = finder.<NumberPicker>castView(view, R.id.fragment_interval_slide_page_minor_number_picker, "field 'minorNumberPicker'");
    // The description names both the field and the click method because this one view serves both
    // roles. The text is only used in the failure message.
    view = finder.findRequiredView(source, R.id.fragment_interval_popup_interval_base, "field 'baseSelector' and method 'onClickBaseSelector'");
    target.baseSelector = finder.<Button>castView(view, R.id.fragment_interval_popup_interval_base, "field 'baseSelector'");
    // A debouncing listener drops a click that arrives before an earlier debounced click has been
    // re-enabled, so a quick double tap runs onClickBaseSelector only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // target is final so the anonymous listener can capture it. The view therefore keeps a
        // reference to the fragment for as long as the listener is attached.
        target.onClickBaseSelector();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_interval_popup_interval_base_text, "field 'baseSelectorText'");
    target.baseSelectorText = finder.<TextView>castView(view, R.id.fragment_interval_popup_interval_base_text, "field 'baseSelectorText'");
    view = finder.findRequiredView(source, R.id.fragment_interval_slide_page_selection_bar_container, "field 'intensityEditButtonContainer'");
    target.intensityEditButtonContainer = finder.<LinearLayout>castView(view, R.id.fragment_interval_slide_page_selection_bar_container, "field 'intensityEditButtonContainer'");
    view = finder.findRequiredView(source, R.id.fragment_interval_slide_page_header_root, "field 'rootLayout'");
    target.rootLayout = finder.<LinearLayout>castView(view, R.id.fragment_interval_slide_page_header_root, "field 'rootLayout'");
    // Fast, steady and slow each use a TextView as the tap target, and each has its own handler
    // instead of one shared handler with an argument.
    view = finder.findRequiredView(source, R.id.fragment_interval_slide_page_select_fast, "field 'textIntensityFast' and method 'onClickIntensityFast'");
    target.textIntensityFast = finder.<TextView>castView(view, R.id.fragment_interval_slide_page_select_fast, "field 'textIntensityFast'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickIntensityFast();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_interval_slide_page_select_steady, "field 'textIntensitySteady' and method 'onClickIntensitySteady'");
    target.textIntensitySteady = finder.<TextView>castView(view, R.id.fragment_interval_slide_page_select_steady, "field 'textIntensitySteady'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickIntensitySteady();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_interval_slide_page_select_slow, "field 'textIntensitySlow' and method 'onClickIntensitySlow'");
    target.textIntensitySlow = finder.<TextView>castView(view, R.id.fragment_interval_slide_page_select_slow, "field 'textIntensitySlow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickIntensitySlow();
      }
    });
    // The four picker labels below have no listeners. They are display-only fields for the two
    // number pickers bound at the start.
    view = finder.findRequiredView(source, R.id.fragment_interval_slide_page_major_number_picker_text, "field 'majorNumberPickerText'");
    target.majorNumberPickerText = finder.<TextView>castView(view, R.id.fragment_interval_slide_page_major_number_picker_text, "field 'majorNumberPickerText'");
    view = finder.findRequiredView(source, R.id.fragment_interval_slide_page_minor_number_picker_text, "field 'minorNumberPickerText'");
    target.minorNumberPickerText = finder.<TextView>castView(view, R.id.fragment_interval_slide_page_minor_number_picker_text, "field 'minorNumberPickerText'");
    view = finder.findRequiredView(source, R.id.fragment_interval_slide_page_minor_number_picker_unit, "field 'minorNumberPickerUnit'");
    target.minorNumberPickerUnit = finder.<TextView>castView(view, R.id.fragment_interval_slide_page_minor_number_picker_unit, "field 'minorNumberPickerUnit'");
    view = finder.findRequiredView(source, R.id.fragment_interval_slide_page_major_number_picker_unit, "field 'majorNumberPickerUnit'");
    target.majorNumberPickerUnit = finder.<TextView>castView(view, R.id.fragment_interval_slide_page_major_number_picker_unit, "field 'majorNumberPickerUnit'");
    // The remove button's handler is onClickRemoveWorkout, so its name does not follow the field
    // name the way the other handlers do.
    view = finder.findRequiredView(source, R.id.fragment_interval_slide_page_remove_interval, "field 'removeButton' and method 'onClickRemoveWorkout'");
    target.removeButton = finder.<ImageButton>castView(view, R.id.fragment_interval_slide_page_remove_interval, "field 'removeButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickRemoveWorkout();
      }
    });
  }

  /**
   * Sets every field assigned in bind back to null, so the fragment holds no stale views after its
   * view is torn down. A field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.majorNumberPicker = null;
    target.minorNumberPicker = null;
    target.baseSelector = null;
    target.baseSelectorText = null;
    target.intensityEditButtonContainer = null;
    target.rootLayout = null;
    target.textIntensityFast = null;
    target.textIntensitySteady = null;
    target.textIntensitySlow = null;
    target.majorNumberPickerText = null;
    target.minorNumberPickerText = null;
    target.minorNumberPickerUnit = null;
    target.majorNumberPickerUnit = null;
    target.removeButton = null;
  }
}
