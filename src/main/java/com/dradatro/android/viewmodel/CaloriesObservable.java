/*
 * Computes the calories shown for the session. Indoor sessions from the lifeFitness provider keep
 * the value already set; otherwise calories are recalculated only while distance is past
 * caloriesDistance, and the result never drops below caloriesOld. Any exception is logged and
 * yields null.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.binding.FocusDependentObservable;
import com.dradatro.android.common.util.ComputationUtil;
import com.dradatro.android.common.util.debug.Log;

import minezo.binding.IObservable;

class CaloriesObservable extends FocusDependentObservable<Integer> {
	final CurrentSessionViewModel viewModel;

	CaloriesObservable(CurrentSessionViewModel currentSessionViewModel, Class type, IObservable... dependents) {
		super(type, dependents);
		this.viewModel = currentSessionViewModel;
	}

	@Override
	public Integer calculateValue(Object... values) throws Exception {
		try {
			if (this.viewModel.isIndoorSession && "lifeFitness".equals(this.viewModel.indoorSessionProvider)) {
				setDirty(false);
				Integer current = get();
				return current != null ? Integer.valueOf(current.intValue()) : Integer.valueOf(0);
			} else if (this.viewModel.caloriesDistance < this.viewModel.distance.get().floatValue()) {
				float weight = this.viewModel.settings.getUserSettings().weight.get().floatValue();
				boolean isMale = this.viewModel.settings.getUserSettings().gender.get().equalsIgnoreCase("m");
				if (values[0] != null) {
					float avgSpeed = this.viewModel.avgSpeed.get().floatValue();
					long duration = this.viewModel.duration.get().longValue();
					int sportType = this.viewModel.sportType.get().intValue();
					Integer calories = Integer.valueOf(ComputationUtil.calculateCalories(avgSpeed, duration, weight, sportType, isMale));
					// Keeps the count from falling: with caloriesOld 120, a new result of 118
					// returns 120, while 125 returns 125 and stores it.
					if (calories.intValue() > this.viewModel.caloriesOld) {
						this.viewModel.caloriesOld = calories.intValue();
						return calories;
					}
					return Integer.valueOf(this.viewModel.caloriesOld);
				}
				// With a null first dependency value, the current distance becomes the baseline
				// and 0 is returned; recalculation resumes only once distance exceeds it.
				this.viewModel.caloriesDistance = this.viewModel.distance.get().floatValue();
				return Integer.valueOf(0);
			} else {
				return Integer.valueOf(this.viewModel.caloriesOld);
			}
		} catch (Exception e) {
			Log.error("fitnessapp", "currentSessionViewModel::constructor, calories::caluclatevalue", e);
			return null;
		}
	}
}
