/*
 * Binds the seven weather views of WeatherPagerFragment. bind finds each view by resource id in
 * source, casts it to the field's type and stores it on the target. It fails with a message naming
 * the field if a view is missing or has the wrong type, and unbind nulls the same seven fields.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class WeatherPagerFragment$$ViewBinder<T extends com.dradatro.android.fragments.bolt.WeatherPagerFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Reached through ButterKnife.bind in onCreateView, so source is the freshly inflated root view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.temperature = finder.castView((View) finder.findRequiredView(source, R.id.fragment_weather_pager_weather_headline, "field 'temperature'"), R.id.fragment_weather_pager_weather_headline, "field 'temperature'");
    target.weatherDescription = finder.castView((View) finder.findRequiredView(source, R.id.fragment_weather_pager_weather_description, "field 'weatherDescription'"), R.id.fragment_weather_pager_weather_description, "field 'weatherDescription'");
    target.weatherIcon = finder.castView((View) finder.findRequiredView(source, R.id.fragment_weather_pager_weather_icon, "field 'weatherIcon'"), R.id.fragment_weather_pager_weather_icon, "field 'weatherIcon'");
    target.humidity = finder.castView((View) finder.findRequiredView(source, R.id.fragment_weather_pager_weather_humidity_value, "field 'humidity'"), R.id.fragment_weather_pager_weather_humidity_value, "field 'humidity'");
    target.sunrise = finder.castView((View) finder.findRequiredView(source, R.id.fragment_weather_pager_weather_sunrise_value, "field 'sunrise'"), R.id.fragment_weather_pager_weather_sunrise_value, "field 'sunrise'");
    target.sunset = finder.castView((View) finder.findRequiredView(source, R.id.fragment_weather_pager_weather_sunset_value, "field 'sunset'"), R.id.fragment_weather_pager_weather_sunset_value, "field 'sunset'");
    target.wind = finder.castView((View) finder.findRequiredView(source, R.id.fragment_weather_pager_weather_wind_value, "field 'wind'"), R.id.fragment_weather_pager_weather_wind_value, "field 'wind'");
  }

  @Override
  public void unbind(T target) {
    // Reached through ButterKnife.unbind in onDestroyView after the fragment has left the event
    // bus, so no weather update writes into these fields once they are null.
    target.temperature = null;
    target.weatherDescription = null;
    target.weatherIcon = null;
    target.humidity = null;
    target.sunrise = null;
    target.sunset = null;
    target.wind = null;
  }
}
