/*
 * Wires the additional-info layout to AdditionalInfoActivity's fields and click handlers in
 * ButterKnife's binder form. bind looks up each view by id in the source, casts it to the field's
 * type and assigns it, then attaches debounced click listeners that call methods on the target.
 * unbind nulls the fields so the activity stops holding the views. The description strings passed
 * to the finder only name the field or method, for the error raised when a view is missing or has
 * the wrong type.
 */
package com.dradatro.android.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

public class AdditionalInfoActivity$$ViewBinder<T extends AdditionalInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each listener is attached to the view found just
    // before it, so the order of lookup and listener must stay paired.
    View view;
    // findRequiredView fails instead of returning null when the id is absent, so every id listed
    // here must exist in the layout.
    view = finder.findRequiredView(source, R.id.activity_additional_info_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.activity_additional_info_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.activity_additional_info_scroll, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.activity_additional_info_scroll, "field 'scrollView'");
    // kenBurnsContainer and kenBurnsOverlay are assigned without castView, so these fields take
    // the plain View.
    view = finder.findRequiredView(source, R.id.activity_additional_info_images_root, "field 'kenBurnsContainer'");
    target.kenBurnsContainer = view;
    view = finder.findRequiredView(source, R.id.activity_additional_info_images_overlay, "field 'kenBurnsOverlay'");
    target.kenBurnsOverlay = view;
    view = finder.findRequiredView(source, R.id.activity_additional_info_note, "field 'noteEditText'");
    target.noteEditText = finder.castView(view, R.id.activity_additional_info_note, "field 'noteEditText'");
    view = finder.findRequiredView(source, R.id.activity_additional_info_weather_image, "field 'weatherImageView'");
    target.weatherImageView = finder.castView(view, R.id.activity_additional_info_weather_image, "field 'weatherImageView'");
    view = finder.findRequiredView(source, R.id.activity_additional_info_weather_temperature_text, "field 'weatherTemperatureText'");
    target.weatherTemperatureText = finder.castView(view, R.id.activity_additional_info_weather_temperature_text, "field 'weatherTemperatureText'");
    view = finder.findRequiredView(source, R.id.activity_additional_info_heart_ic, "field 'heartRateIcon'");
    target.heartRateIcon = finder.castView(view, R.id.activity_additional_info_heart_ic, "field 'heartRateIcon'");
    view = finder.findRequiredView(source, R.id.activity_additional_info_heart_rate, "field 'heartRateText'");
    target.heartRateText = finder.castView(view, R.id.activity_additional_info_heart_rate, "field 'heartRateText'");
    view = finder.findRequiredView(source, R.id.activity_additional_info_value_container, "field 'valueContainer'");
    target.valueContainer = finder.castView(view, R.id.activity_additional_info_value_container, "field 'valueContainer'");
    // The description names both the field and the click method because this one view serves as
    // both.
    view = finder.findRequiredView(source, R.id.activity_additional_info_add_photo_button, "field 'addPhotoButton' and method 'onTakePhotoClicked'");
    target.addPhotoButton = finder.castView(view, R.id.activity_additional_info_add_photo_button, "field 'addPhotoButton'");
    // DebouncingOnClickListener ignores repeat clicks until the main thread has handled the first,
    // so a quick double tap calls onTakePhotoClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTakePhotoClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_additional_info_equipment, "field 'equipmentSelectionLayout'");
    target.equipmentSelectionLayout = finder.castView(view, R.id.activity_additional_info_equipment, "field 'equipmentSelectionLayout'");
    view = finder.findRequiredView(source, R.id.activity_additional_info_surface_chooser, "field 'surfaceChooserLayout'");
    target.surfaceChooserLayout = finder.castView(view, R.id.activity_additional_info_surface_chooser, "field 'surfaceChooserLayout'");
    view = finder.findRequiredView(source, R.id.activity_additional_info_feelings_chooser, "field 'feelingsChooserLayout'");
    target.feelingsChooserLayout = finder.castView(view, R.id.activity_additional_info_feelings_chooser, "field 'feelingsChooserLayout'");
    // Views used only for a click handler get no field, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.activity_additional_info_weather_container, "method 'changeWeather'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeWeather();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_additional_info_floating_action_button, "method 'saveSessionDetails'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveSessionDetails();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_additional_info_heart_rate_pick, "method 'pickHeartRate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickHeartRate();
      }
    });
  }

  /**
   * Only the field references are cleared. The click listeners stay on their views and keep
   * referring to target through their anonymous classes.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.scrollView = null;
    target.kenBurnsContainer = null;
    target.kenBurnsOverlay = null;
    target.noteEditText = null;
    target.weatherImageView = null;
    target.weatherTemperatureText = null;
    target.heartRateIcon = null;
    target.heartRateText = null;
    target.valueContainer = null;
    target.addPhotoButton = null;
    target.equipmentSelectionLayout = null;
    target.surfaceChooserLayout = null;
    target.feelingsChooserLayout = null;
  }
}
