/*
 * Carries one weather snapshot (sun times, temperature, condition code, humidity, wind direction
 * and speed) and copies it into the matching view model fields. update sets each one, notifying
 * bound views only when they are focused unless forceFire is true; refreshUI re-notifies all seven
 * regardless of focus.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.util.CommonConstants.Direction;
import com.dradatro.android.viewmodel.CurrentSessionViewModel.UpdateUiDelegate;

import java.util.Calendar;

class WeatherUpdateDelegate implements UpdateUiDelegate {
	final CurrentSessionViewModel viewModel;
	final Calendar sunRise;
	final Calendar sunSet;
	final Float temperature;
	/**
	 * Kept as a primitive and boxed when set.
	 */
	final int weatherCondition;
	final Float relativeHumidity;
	final Direction windDirection;
	final Float windSpeed;

	WeatherUpdateDelegate(CurrentSessionViewModel currentSessionViewModel, Calendar sunRise, Calendar sunSet, Float temperature, int weatherCondition, Float relativeHumidity, Direction windDirection, Float windSpeed) {
		this.viewModel = currentSessionViewModel;
		this.sunRise = sunRise;
		this.sunSet = sunSet;
		this.temperature = temperature;
		this.weatherCondition = weatherCondition;
		this.relativeHumidity = relativeHumidity;
		this.windDirection = windDirection;
		this.windSpeed = windSpeed;
	}

	@Override
	public void update(boolean forceFire) {
		// No null checks: a null field here is written through and replaces the previous value.
		this.viewModel.sunRise.setAndNotifyIfFocused(this.sunRise, forceFire);
		this.viewModel.sunSet.setAndNotifyIfFocused(this.sunSet, forceFire);
		this.viewModel.temperature.setAndNotifyIfFocused(this.temperature, forceFire);
		this.viewModel.condition.setAndNotifyIfFocused(Integer.valueOf(this.weatherCondition), forceFire);
		this.viewModel.relativeHumidity.setAndNotifyIfFocused(this.relativeHumidity, forceFire);
		// windDirectionDegree receives a Direction value, not a number.
		this.viewModel.windDirectionDegree.setAndNotifyIfFocused(this.windDirection, forceFire);
		this.viewModel.windSpeed.setAndNotifyIfFocused(this.windSpeed, forceFire);
	}

	@Override
	public void refreshUI() {
		this.viewModel.sunRise.notifyChanged();
		this.viewModel.sunSet.notifyChanged();
		this.viewModel.temperature.notifyChanged();
		this.viewModel.condition.notifyChanged();
		this.viewModel.relativeHumidity.notifyChanged();
		this.viewModel.windDirectionDegree.notifyChanged();
		this.viewModel.windSpeed.notifyChanged();
	}
}
