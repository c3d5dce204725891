package com.dradatro.android.viewmodel;

import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.data.GradientData;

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
		// Depends on the unit-system setting, so metric is recalculated whenever that setting
		// changes.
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
                
        this.showDuration = new BooleanObservable();
        // Stored inverted: passing true leaves showDuration false, and update() passes this
        // inverted value to isValid.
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
		if(gradientZones == null) {
			return false;
		}
		flatDistance.set(gradientZones.getFlatZone().getDistance());
        downDistance.set(gradientZones.getDownwardZone().getDistance());
        upDistance.set(gradientZones.getUpwardZone().getDistance());
        
        // Order is up, flat, down, and the result indices below must follow the same order.
        int[] distancePercentages = calculateSharesUsingLargestRemainder(new float[] { upDistance.get(), flatDistance.get(), downDistance.get() });
        upDistancePercentage.set(distancePercentages[0]);
        flatDistancePercentage.set(distancePercentages[1]);
        downDistancePercentage.set(distancePercentages[2]);
        
        flatTime.set(gradientZones.getFlatZone().getDuration());
        downTime.set(gradientZones.getDownwardZone().getDuration());
        upTime.set(gradientZones.getUpwardZone().getDuration());
        
        // Durations are widened to float for the share calculation.
        int[] timePercentages = calculateSharesUsingLargestRemainder(new float[] { upTime.get(), flatTime.get(), downTime.get() });
        upTimePercentage.set(timePercentages[0]);
        flatTimePercentage.set(timePercentages[1]);
        downTimePercentage.set(timePercentages[2]);
        
        // Average and max are only overwritten for a valid zone; otherwise the previous values
        // stay, not zero. Dividing by 100 turns 12 into 0.12.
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
	
	/**
	 * Calculates the share of all elements of the given passed in values so that the
	 * sum of all elements in the returned array is 100 (or 0 when the values sum to 0).
	 * 
	 * The largest remainder method is used to find the values.
	 * 
	 * @param values
	 * @return shares of the input values in %: all elements of the
	 *         returned array sum up to 100, or are all 0 when the values sum to 0
	 */
	public int[] calculateSharesUsingLargestRemainder(float[] values) {
		int[] percentages = new int[values.length];
		float[] remainders = new float[values.length];

		float total = 0;
		for (int i = 0; i < values.length; i++) {
			total += values[i];
		}

		if (total == 0) {
			return percentages;
		}

		int sum = 0;
		for (int i = 0; i < values.length; i++) {
			float percentage = values[i] / total * 100f;
			percentages[i] = (int) percentage;
			remainders[i] = percentage - percentages[i];
			sum += percentages[i];
		}

		// Each floor loses less than one point, so toDistribute is below values.length when total
		// is positive.
		int toDistribute = 100 - sum;
		boolean[] finished = new boolean[values.length];

		// finished makes each index receive at most one extra point.
		for (int i = 0; i < toDistribute; i++) {
			// Starting below zero lets a remainder of exactly 0 still be picked.
			float highest = -1f;
			int highestIndex = 0;
			for (int j = 0; j < values.length; j++) {
				if (!finished[j] && remainders[j] > highest) {
					highest = remainders[j];
					highestIndex = j;
				}
			}
			percentages[highestIndex]++;
			finished[highestIndex] = true;
		}

		return percentages;
	}
}
