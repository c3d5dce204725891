/*
 * Copies one weather report into seven view model fields: sunrise, sunset, temperature, condition
 * code, relative humidity, wind direction and wind speed. update sets each field with the caller's
 * focus flag. refreshUI notifies the same seven fields without changing their values.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.util.CommonConstants;

import java.util.Calendar;

class UpdateWeatherDelegate
  implements CurrentSessionViewModel.UpdateUiDelegate
{
  final CurrentSessionViewModel viewModel;
  final Calendar sunRise;
  final Calendar sunSet;
  final Float temperature;
  /**
   * Kept as a primitive int and boxed in update, so unlike the other values it can never be null.
   */
  final int weatherCondition;
  final Float relativeHumidity;
  final CommonConstants.Direction windDirection;
  final Float windSpeed;

  UpdateWeatherDelegate(CurrentSessionViewModel viewModel, Calendar sunRise, Calendar sunSet, Float temperature, int weatherCondition, Float relativeHumidity, CommonConstants.Direction windDirection, Float windSpeed)
  {
    this.viewModel = viewModel;
    this.sunRise = sunRise;
    this.sunSet = sunSet;
    this.temperature = temperature;
    this.weatherCondition = weatherCondition;
    this.relativeHumidity = relativeHumidity;
    this.windDirection = windDirection;
    this.windSpeed = windSpeed;
  }

  @Override
  public void refreshUI()
  {
    this.viewModel.sunRise.notifyChanged();
    this.viewModel.sunSet.notifyChanged();
    this.viewModel.temperature.notifyChanged();
    this.viewModel.condition.notifyChanged();
    this.viewModel.relativeHumidity.notifyChanged();
    this.viewModel.windDirectionDegree.notifyChanged();
    this.viewModel.windSpeed.notifyChanged();
  }

  @Override
  public void update(boolean notifyIfFocused)
  {
    this.viewModel.sunRise.setAndNotifyIfFocused(this.sunRise, notifyIfFocused);
    this.viewModel.sunSet.setAndNotifyIfFocused(this.sunSet, notifyIfFocused);
    this.viewModel.temperature.setAndNotifyIfFocused(this.temperature, notifyIfFocused);
    this.viewModel.condition.setAndNotifyIfFocused(Integer.valueOf(this.weatherCondition), notifyIfFocused);
    this.viewModel.relativeHumidity.setAndNotifyIfFocused(this.relativeHumidity, notifyIfFocused);
    // The Direction value is stored as it is in the field named windDirectionDegree; nothing here
    // converts it to degrees.
    this.viewModel.windDirectionDegree.setAndNotifyIfFocused(this.windDirection, notifyIfFocused);
    this.viewModel.windSpeed.setAndNotifyIfFocused(this.windSpeed, notifyIfFocused);
  }
}
