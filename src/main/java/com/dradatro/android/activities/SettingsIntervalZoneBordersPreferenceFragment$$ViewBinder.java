/*
 * Connects a SettingsIntervalZoneBordersPreferenceFragment to its inflated layout. bind finds the
 * picker container and the speed and pace text views by id and stores them in the fragment's
 * fields, and it sends clicks on those two views to speedClicked and paceClicked. unbind clears
 * the fields again. The fragment calls bind from onCreateView and unbind from onDestroyView, so
 * the fields are set only between those two calls.
 */
package com.dradatro.android.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

public class SettingsIntervalZoneBordersPreferenceFragment$$ViewBinder<T extends com.dradatro.android.activities.SettingsIntervalZoneBordersPreferenceFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is not in the layout, so a
    // renamed id shows up here rather than as a null field later.
    view = finder.findRequiredView(source, R.id.settings_interval_zones_borders_picker_container, "field 'pickerContainer'");
    target.pickerContainer = finder.castView(view, R.id.settings_interval_zones_borders_picker_container, "field 'pickerContainer'");
    view = finder.findRequiredView(source, R.id.settings_interval_zones_borders_speed, "field 'speedButton' and method 'speedClicked'");
    target.speedButton = finder.castView(view, R.id.settings_interval_zones_borders_speed, "field 'speedButton'");
    // DebouncingOnClickListener drops a click that arrives right after another one, so a quick
    // double tap does not run speedClicked twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.speedClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_interval_zones_borders_pace, "field 'paceButton' and method 'paceClicked'");
    target.paceButton = finder.castView(view, R.id.settings_interval_zones_borders_pace, "field 'paceButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.paceClicked();
        }
      });
  }

  @Override public void unbind(T target) {
    target.pickerContainer = null;
    target.speedButton = null;
    target.paceButton = null;
  }
}
