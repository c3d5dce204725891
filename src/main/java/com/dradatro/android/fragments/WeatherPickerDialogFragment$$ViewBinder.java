/*
 * Connects WeatherPickerDialogFragment's fields to views in its inflated layout and routes clicks
 * on the five weather icons to the fragment's selection methods. bind must run after the layout
 * exists, and unbind clears the same six fields again.
 */
package com.dradatro.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

public class WeatherPickerDialogFragment$$ViewBinder<T extends WeatherPickerDialogFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description when an id is missing from the layout;
   * castView then assigns the view to the named field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_weather_picker_weather_night, "field 'nightWeather' and method 'updateWeatherconditionPickerNight'");
    target.nightWeather = finder.castView(view, R.id.fragment_weather_picker_weather_night, "field 'nightWeather'");
    // DebouncingOnClickListener suppresses rapid repeated clicks, so each icon tap reaches the
    // fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.updateWeatherconditionPickerNight();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_weather_picker_weather_cloudy, "field 'cloudyWeather' and method 'updateWeatherconditionPickerCloudy'");
    target.cloudyWeather = finder.castView(view, R.id.fragment_weather_picker_weather_cloudy, "field 'cloudyWeather'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.updateWeatherconditionPickerCloudy();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_weather_picker_weather_rainy, "field 'rainyWeather' and method 'updateWeatherconditionPickerRainy'");
    target.rainyWeather = finder.castView(view, R.id.fragment_weather_picker_weather_rainy, "field 'rainyWeather'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.updateWeatherconditionPickerRainy();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_weather_picker_weather_snowy, "field 'snowyWeather' and method 'updateWeatherconditionPickerSnowy'");
    target.snowyWeather = finder.castView(view, R.id.fragment_weather_picker_weather_snowy, "field 'snowyWeather'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.updateWeatherconditionPickerSnowy();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_weather_picker_weather_sunny, "field 'sunnyWeather' and method 'updateWeatherconditionPickerSunny'");
    target.sunnyWeather = finder.castView(view, R.id.fragment_weather_picker_weather_sunny, "field 'sunnyWeather'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.updateWeatherconditionPickerSunny();
      }
    });
    // The unit label is bound as a field only; it gets no click handler.
    view = finder.findRequiredView(source, R.id.fragment_weather_picker_unit, "field 'temperatureUnit'");
    target.temperatureUnit = finder.castView(view, R.id.fragment_weather_picker_unit, "field 'temperatureUnit'");
  }

  /**
   * Nulling the fields keeps the fragment from holding views after its view is destroyed;
   * ButterKnife.unbind in onDestroyView reaches this.
   */
  @Override public void unbind(T target) {
    target.nightWeather = null;
    target.cloudyWeather = null;
    target.rainyWeather = null;
    target.snowyWeather = null;
    target.sunnyWeather = null;
    target.temperatureUnit = null;
  }
}
