/*
 * Wires the fragment's bound view and its click handler. bind looks up the picker container by id,
 * casts it into pickerContainer, and attaches a debounced click listener to the parent view that
 * calls parentClicked. unbind only clears pickerContainer. Both views are required, so a layout
 * lacking either id fails inside bind.
 */
package com.dradatro.android.fragments.settings;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

public class CadenceZonesPreferenceFragment$$ViewBinder<T extends CadenceZonesPreferenceFragment> implements ButterKnife.ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.settings_interval_zones_borders_picker_container, "field 'pickerContainer'");
    target.pickerContainer = finder.castView(view, R.id.settings_interval_zones_borders_picker_container, "field 'pickerContainer'");
    view = finder.findRequiredView(source, R.id.fragment_cadence_zones_preference_fragment_parent, "method 'parentClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.parentClicked();
      }
    });
  }

  public void unbind(T target) {
    target.pickerContainer = null;
  }
}
