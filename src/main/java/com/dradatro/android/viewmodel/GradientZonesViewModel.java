/*
 * Keeps bindable figures for three gradient zones, upward, flat and downward: distance, duration,
 * each zone's percentage share, and the average and maximum gradient of the up and down zones. The
 * constructor sets every figure to zero and reads the unit system from the shared ViewModel
 * instance, so that instance's settings must exist first. update then copies a GradientData into
 * the fields and derives the shares through DradatroUtils.toPercentages. The two-argument
 * constructor runs both steps in that order, because update writes into observables that the first
 * constructor creates.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.util.DradatroUtils;

import minezo.binding.DependentObservable;
import minezo.binding.observables.BooleanObservable;
import minezo.binding.observables.FloatObservable;
import minezo.binding.observables.IntegerObservable;

public class GradientZonesViewModel {
	public DependentObservable<Boolean> metric;
	public FloatObservable flatDistance;
	public FloatObservable upDistance;
	public FloatObservable downDistance;
	public IntegerObservable flatDistancePercentage;
	public IntegerObservable upDistancePercentage;
	public IntegerObservable downDistancePercentage;
	public IntegerObservable flatTime;
	public IntegerObservable upTime;
	public IntegerObservable downTime;
	public IntegerObservable flatTimePercentage;
	public IntegerObservable upTimePercentage;
	public IntegerObservable downTimePercentage;
	public FloatObservable averageUpPercentage;
	public FloatObservable maxUpPercentage;
	public FloatObservable averageDownPercentage;
	public FloatObservable maxDownPercentage;
	public BooleanObservable showDuration;
	
	/**
	 * Creates a new view model
	 * @param showDuration - the showDuration observable is set to the inverse of this value
	 */
	public GradientZonesViewModel(boolean showDuration) {
		// Passing unitSystem as the dependency makes metric recompute whenever the unit system
		// setting changes.
		metric = new DependentObservable<Boolean>(Boolean.class, ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().unitSystem) {

			@Override
			public Boolean calculateValue(Object... args) throws Exception {
				return ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
			}
		};
		
		flatDistance = new FloatObservable(0f);
		upDistance = new FloatObservable(0f);
		downDistance = new FloatObservable(0f);
		
		flatDistancePercentage = new IntegerObservable(0);
        upDistancePercentage = new IntegerObservable(0);
        downDistancePercentage = new IntegerObservable(0);
        
        flatTime = new IntegerObservable(0);
        upTime = new IntegerObservable(0);
        downTime = new IntegerObservable(0);
        
        flatTimePercentage = new IntegerObservable(0);
        upTimePercentage = new IntegerObservable(0);
        downTimePercentage = new IntegerObservable(0);
        
        averageUpPercentage = new FloatObservable(0f);
        maxUpPercentage = new FloatObservable(0f);
        averageDownPercentage = new FloatObservable(0f);
        maxDownPercentage = new FloatObservable(0f);
                
        // The stored flag is the opposite of the argument, so new GradientZonesViewModel(true)
        // holds false, and that stored value is what update hands to isValid.
        this.showDuration = new BooleanObservable();
        this.showDuration.set(!showDuration);
	}
	
	public GradientZonesViewModel(GradientData gradientZones, boolean showDuration) {
	    this(showDuration);
	    update(gradientZones);
	}
	
	/**
	 * 
	 * @param gradientZones
	 * @return true if @gradientZones was not null and the model was updated, false otherwise
	 */
	public boolean update(GradientData gradientZones) {
		// A null input leaves every field at its previous value.
		if(gradientZones == null) {
			return false;
		}
		flatDistance.set(gradientZones.getFlatZone().getDistance());
        downDistance.set(gradientZones.getDownwardZone().getDistance());
        upDistance.set(gradientZones.getUpwardZone().getDistance());
        
        // The array order is up, flat, down, so index 0 goes to up, 1 to flat and 2 to down; the
        // values are read back from the observables that were just set.
        int[] distancePercentages = DradatroUtils.toPercentages(new float[] { upDistance.get(), flatDistance.get(), downDistance.get() });
        upDistancePercentage.set(distancePercentages[0]);
        flatDistancePercentage.set(distancePercentages[1]);
        downDistancePercentage.set(distancePercentages[2]);
        
        flatTime.set(gradientZones.getFlatZone().getDuration());
        downTime.set(gradientZones.getDownwardZone().getDuration());
        upTime.set(gradientZones.getUpwardZone().getDuration());
        
        // Durations are ints widened to float for the same conversion, in the same up, flat, down
        // order.
        int[] timePercentages = DradatroUtils.toPercentages(new float[] { upTime.get(), flatTime.get(), downTime.get() });
        upTimePercentage.set(timePercentages[0]);
        flatTimePercentage.set(timePercentages[1]);
        downTimePercentage.set(timePercentages[2]);
        
        // Gradient figures change only for a zone that reports itself valid; otherwise they keep
        // their earlier values, which stay zero until a valid update. Dividing by 100f turns a
        // stored 850 into 8.5.
        if (gradientZones.getUpwardZone().isValid(showDuration.get())) {
            averageUpPercentage.set(gradientZones.getUpwardZone().getAveragePercent() / 100f);
            maxUpPercentage.set(gradientZones.getUpwardZone().getMaxPercent() / 100f);
        }
        if (gradientZones.getDownwardZone().isValid(showDuration.get())) {
            averageDownPercentage.set(gradientZones.getDownwardZone().getAveragePercent() / 100f);
            maxDownPercentage.set(gradientZones.getDownwardZone().getMaxPercent() / 100f);
        }
        return true;
	}
	
}
