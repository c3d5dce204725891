/*
 * Connects HeartRateZonesPreferenceFragment to its inflated layout. bind looks up each required
 * view by id, assigns the three view fields and attaches click listeners that call pickRestHr,
 * pickMaxHr and parentClicked. unbind clears the view fields again. ButterKnife.bind in
 * onCreateView and ButterKnife.unbind in onDestroyView reach these two methods.
 */
package com.dradatro.android.fragments.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

public class HeartRateZonesPreferenceFragment$$ViewBinder<T extends HeartRateZonesPreferenceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and the string names the
    // field or method in the resulting error message.
    view = finder.findRequiredView(source, R.id.settings_interval_zones_borders_picker_container, "field 'pickerContainer'");
    target.pickerContainer = finder.castView(view, R.id.settings_interval_zones_borders_picker_container, "field 'pickerContainer'");
    view = finder.findRequiredView(source, R.id.settings_heart_rate_zones_max_hr_value_label, "field 'maxHrValueLabel'");
    target.maxHrValueLabel = finder.castView(view, R.id.settings_heart_rate_zones_max_hr_value_label, "field 'maxHrValueLabel'");
    view = finder.findRequiredView(source, R.id.settings_heart_rate_zones_rest_hr_value_label, "field 'restHrValueLabel'");
    target.restHrValueLabel = finder.castView(view, R.id.settings_heart_rate_zones_rest_hr_value_label, "field 'restHrValueLabel'");
    view = finder.findRequiredView(source, R.id.settings_heart_rate_zones_rest_hr_value, "method 'pickRestHr'");
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables on the next
    // main-thread pass, so a fast double tap opens only one picker dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.pickRestHr();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_heart_rate_zones_max_hr_value, "method 'pickMaxHr'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.pickMaxHr();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_cadence_zones_preference_fragment_parent, "method 'parentClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.parentClicked();
      }
    });
  }

  /**
   * Only the three view fields are cleared. The listeners stay on the views, and other fragment
   * state, such as the picker items, is left untouched.
   */
  @Override public void unbind(T target) {
    target.pickerContainer = null;
    target.maxHrValueLabel = null;
    target.restHrValueLabel = null;
  }
}
