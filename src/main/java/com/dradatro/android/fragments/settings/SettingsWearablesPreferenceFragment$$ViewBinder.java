/*
 * Connects SettingsWearablesPreferenceFragment to its layout. bind looks up each annotated view by
 * id, casts it to the field's type, assigns it, and wires listeners that forward events to the
 * fragment's handlers. unbind nulls those fields again. The fragment calls these through
 * ButterKnife.bind in onCreateView and ButterKnife.unbind in onDestroyView, so the fields are
 * usable only between those two calls.
 */
package com.dradatro.android.fragments.settings;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

/**
 * T may be the fragment or a subclass of it, so the field and handler access below needs only
 * package visibility.
 */
public class SettingsWearablesPreferenceFragment$$ViewBinder<T extends com.dradatro.android.fragments.settings.SettingsWearablesPreferenceFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for each lookup: it is found, cast and assigned, and then gets its
    // listener before the next id is looked up.
    View view;
    // findRequiredView fails with an exception that quotes the description string if the id is
    // missing from the layout, so a layout edit that drops any of these ids breaks binding at
    // once.
    view = finder.findRequiredView(source, R.id.fragment_settings_wearable_enabled, "field 'wearableEnabled' and method 'onWearableCheckedChanged'");
    // castView checks the found view against the field type, SwitchCompat here, and fails with the
    // same kind of message on a mismatch.
    target.wearableEnabled = finder.castView(view, R.id.fragment_settings_wearable_enabled, "field 'wearableEnabled'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(
                CompoundButton button,
                boolean isChecked
      ) {
        // The isChecked argument is ignored; the fragment reads wearableEnabled.isChecked()
        // itself. This callback also fires for changes made by code, which is why the fragment
        // checks its bound flag.
        target.onWearableCheckedChanged();
      }
    });
    // The two panel containers get no listener; the fragment only changes their visibility.
    view = finder.findRequiredView(source, R.id.fragment_settings_wearable_orbit, "field 'orbitSettings'");
    target.orbitSettings = view;
    view = finder.findRequiredView(source, R.id.fragment_settings_wearable_moment, "field 'momentSettings'");
    target.momentSettings = view;
    view = finder.findRequiredView(source, R.id.fragment_settings_wearable_orbit_duration, "field 'orbitDurationCheckable' and method 'onOrbitSettingsChanged'");
    target.orbitDurationCheckable = finder.castView(view, R.id.fragment_settings_wearable_orbit_duration, "field 'orbitDurationCheckable'");
    // DebouncingOnClickListener drops a click that arrives before the previous debounced click has
    // been re-enabled, so a fast double tap toggles a box once, not twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

      @Override
      public void doClick(
                android.view.View clickedView
      ) {
        // The clicked view is passed through, and onOrbitSettingsChanged toggles exactly that
        // checkable.
        target.onOrbitSettingsChanged(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_settings_wearable_orbit_distance, "field 'orbitDistanceCheckable' and method 'onOrbitSettingsChanged'");
    target.orbitDistanceCheckable = finder.castView(view, R.id.fragment_settings_wearable_orbit_distance, "field 'orbitDistanceCheckable'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

      @Override
      public void doClick(
                android.view.View clickedView
      ) {
        target.onOrbitSettingsChanged(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_settings_wearable_orbit_pace, "field 'orbitPaceCheckable' and method 'onOrbitSettingsChanged'");
    target.orbitPaceCheckable = finder.castView(view, R.id.fragment_settings_wearable_orbit_pace, "field 'orbitPaceCheckable'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

      @Override
      public void doClick(
                android.view.View clickedView
      ) {
        target.onOrbitSettingsChanged(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_settings_wearable_orbit_avg_pace, "field 'orbitAvgPaceCheckable' and method 'onOrbitSettingsChanged'");
    target.orbitAvgPaceCheckable = finder.castView(view, R.id.fragment_settings_wearable_orbit_avg_pace, "field 'orbitAvgPaceCheckable'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

      @Override
      public void doClick(
                android.view.View clickedView
      ) {
        target.onOrbitSettingsChanged(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_settings_wearable_orbit_avg_speed, "field 'orbitAvgSpeedCheckable' and method 'onOrbitSettingsChanged'");
    target.orbitAvgSpeedCheckable = finder.castView(view, R.id.fragment_settings_wearable_orbit_avg_speed, "field 'orbitAvgSpeedCheckable'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

      @Override
      public void doClick(
                android.view.View clickedView
      ) {
        target.onOrbitSettingsChanged(clickedView);
      }
    });
    // The heart rate box is wired like the others even while it is disabled; the fragment's
    // isHeartrateSupported check is what keeps its stored value untouched.
    view = finder.findRequiredView(source, R.id.fragment_settings_wearable_orbit_heartrate, "field 'orbitHeartrateCheckable' and method 'onOrbitSettingsChanged'");
    target.orbitHeartrateCheckable = finder.castView(view, R.id.fragment_settings_wearable_orbit_heartrate, "field 'orbitHeartrateCheckable'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

      @Override
      public void doClick(
                android.view.View clickedView
      ) {
        target.onOrbitSettingsChanged(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_settings_wearable_orbit_always_on, "field 'orbitAlwaysOnCheckable' and method 'onOrbitSettingsChanged'");
    target.orbitAlwaysOnCheckable = finder.castView(view, R.id.fragment_settings_wearable_orbit_always_on, "field 'orbitAlwaysOnCheckable'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

      @Override
      public void doClick(
                android.view.View clickedView
      ) {
        target.onOrbitSettingsChanged(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_settings_wearable_orbit_calories, "field 'orbitCaloriesCheckable' and method 'onOrbitSettingsChanged'");
    target.orbitCaloriesCheckable = finder.castView(view, R.id.fragment_settings_wearable_orbit_calories, "field 'orbitCaloriesCheckable'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

      @Override
      public void doClick(
                android.view.View clickedView
      ) {
        target.onOrbitSettingsChanged(clickedView);
      }
    });
    // The three moment options share one handler, which tells them apart by comparing the clicked
    // view with each field.
    view = finder.findRequiredView(source, R.id.fragment_settings_wearable_moment_duration, "field 'momentDurationCheckable' and method 'onMomentSettingsChanged'");
    target.momentDurationCheckable = finder.castView(view, R.id.fragment_settings_wearable_moment_duration, "field 'momentDurationCheckable'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

      @Override
      public void doClick(
                android.view.View clickedView
      ) {
        target.onMomentSettingsChanged(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_settings_wearable_moment_distance, "field 'momentDistanceCheckable' and method 'onMomentSettingsChanged'");
    target.momentDistanceCheckable = finder.castView(view, R.id.fragment_settings_wearable_moment_distance, "field 'momentDistanceCheckable'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

      @Override
      public void doClick(
                android.view.View clickedView
      ) {
        target.onMomentSettingsChanged(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_settings_wearable_moment_clock, "field 'momentClockCheckable' and method 'onMomentSettingsChanged'");
    target.momentClockCheckable = finder.castView(view, R.id.fragment_settings_wearable_moment_clock, "field 'momentClockCheckable'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

      @Override
      public void doClick(
                android.view.View clickedView
      ) {
        target.onMomentSettingsChanged(clickedView);
      }
    });
    // The overlay image only displays and takes no listener.
    view = finder.findRequiredView(source, R.id.fragment_settings_wearable_moment_overlay, "field 'imgMomentOverlay'");
    target.imgMomentOverlay = finder.castView(view, R.id.fragment_settings_wearable_moment_overlay, "field 'imgMomentOverlay'");
  }

  @Override
  public void unbind(T target) {
    target.wearableEnabled = null;
    target.orbitSettings = null;
    target.momentSettings = null;
    target.orbitDurationCheckable = null;
    target.orbitDistanceCheckable = null;
    target.orbitPaceCheckable = null;
    target.orbitAvgPaceCheckable = null;
    target.orbitAvgSpeedCheckable = null;
    target.orbitHeartrateCheckable = null;
    target.orbitAlwaysOnCheckable = null;
    target.orbitCaloriesCheckable = null;
    target.momentDurationCheckable = null;
    target.momentDistanceCheckable = null;
    target.momentClockCheckable = null;
    target.imgMomentOverlay = null;
  }
}
