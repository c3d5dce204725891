/*
 * Holds observable figures for the flat, upward and downward grade zones, filled from GradientData
 * by update. Distances and durations are copied per zone, and then each set of three is turned
 * into whole-number percentages in up, flat, down order. Average and maximum grades are divided by
 * 100. A metric flag mirrors the user's unit setting for views bound to it.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.util.DradatroUtils;

import minezo.binding.DependentObservable;
import minezo.binding.observables.FloatObservable;
import minezo.binding.observables.IntegerObservable;

public class GradeZonesViewModel {
	
	/**
	 * Passes the settings' metric observable as its dependency and recomputes by reading it, so a
	 * change to the user's unit choice reaches here.
	 */
	public DependentObservable<Boolean> metric = new DependentObservable<Boolean>(Boolean.class, ViewModel.getInstance().getSettingsViewModel().getUserSettings().metric) {
		@Override
		public Boolean calculateValue(Object... args) {
			return ViewModel.getInstance().getSettingsViewModel().getUserSettings().metric.get();
		}
	};
	
	public FloatObservable flatDistance = new FloatObservable(0f);
	public FloatObservable upDistance = new FloatObservable(0f);
	public FloatObservable downDistance = new FloatObservable(0f);
	
	public IntegerObservable flatDistancePercentage = new IntegerObservable(0);
	public IntegerObservable upDistancePercentage = new IntegerObservable(0);
	public IntegerObservable downDistancePercentage = new IntegerObservable(0);
	
	public IntegerObservable flatTime = new IntegerObservable(0);
	public IntegerObservable upTime = new IntegerObservable(0);
	public IntegerObservable downTime = new IntegerObservable(0);
	
	public IntegerObservable flatTimePercentage = new IntegerObservable(0);
	public IntegerObservable upTimePercentage = new IntegerObservable(0);
	public IntegerObservable downTimePercentage = new IntegerObservable(0);
	
	public FloatObservable averageUpPercentage = new FloatObservable(0f);
	public FloatObservable maxUpPercentage = new FloatObservable(0f);
	public FloatObservable averageDownPercentage = new FloatObservable(0f);
	public FloatObservable maxDownPercentage = new FloatObservable(0f);
	
	/**
	 * All observables keep their zero defaults until update is called.
	 */
	public GradeZonesViewModel() {
		
	}
	
	public GradeZonesViewModel(GradientData gradientData) {
		update(gradientData);
	}
	
	public void update(GradientData gradientData) {
		// A null argument leaves every value unchanged.
		if (gradientData != null) {
			flatDistance.set(gradientData.getFlatZone().getDistance());
			downDistance.set(gradientData.getDownwardZone().getDistance());
			upDistance.set(gradientData.getUpwardZone().getDistance());
			
			// Array order is up, flat, down, so indices 0, 1 and 2 map back to those zones. The
			// time percentages below use the same order.
			int[] distancePercentages = DradatroUtils.toPercentages(new float[] {upDistance.get(), flatDistance.get(), downDistance.get()});
			
			upDistancePercentage.set(distancePercentages[0]);
			flatDistancePercentage.set(distancePercentages[1]);
			downDistancePercentage.set(distancePercentages[2]);
			
			flatTime.set(gradientData.getFlatZone().getDuration());
			downTime.set(gradientData.getDownwardZone().getDuration());
			upTime.set(gradientData.getUpwardZone().getDuration());
			
			int[] timePercentages = DradatroUtils.toPercentages(new float[] {upTime.get(), flatTime.get(), downTime.get()});
			
			upTimePercentage.set(timePercentages[0]);
			flatTimePercentage.set(timePercentages[1]);
			downTimePercentage.set(timePercentages[2]);
			
			// Grade values change only for a valid zone. An invalid zone keeps whatever the
			// previous update or the initializers left.
			if (gradientData.getUpwardZone().isValid()) {
				// Divides by 100 to store a fraction, so an average of 8 becomes 0.08.
				averageUpPercentage.set(gradientData.getUpwardZone().getAveragePercent()/100f);
				maxUpPercentage.set(gradientData.getUpwardZone().getMaxPercent()/100f);
			}
			
			if (gradientData.getDownwardZone().isValid()) {
				averageDownPercentage.set(gradientData.getDownwardZone().getAveragePercent()/100f);
				maxDownPercentage.set(gradientData.getDownwardZone().getMaxPercent()/100f);
			}
			
		}
	}
	
}
