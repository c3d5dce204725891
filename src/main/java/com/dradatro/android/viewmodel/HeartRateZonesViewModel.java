/*
 * Exposes one recorded session's heart-rate zone results as bindable observables: the zone
 * borders, the time spent in each zone and outside them, each share as a percentage, and the
 * session's maximum and average rate. All values are copied from a HeartRateZoneStatistics object
 * in calculate, which both the constructor and update call.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.util.DradatroUtils;

import minezo.binding.DependentObservable;
import minezo.binding.observables.IntegerObservable;

public class HeartRateZonesViewModel
{

	/**
	 * Recomputed whenever the general settings' unit system observable changes.
	 */
	@SuppressWarnings("unchecked")
	public DependentObservable<Boolean> metric = new DependentObservable<Boolean>(Boolean.class, ViewModel.getInstance()
			.getSettingsViewModel().getGeneralSettings().unitSystem) {

		@Override
		public Boolean calculateValue(Object... args) throws Exception {
			return ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
		}
	};
	
	public IntegerObservable zoneOtherPercentage = new IntegerObservable();
	public IntegerObservable zone1Percentage = new IntegerObservable();
	public IntegerObservable zone2Percentage = new IntegerObservable();
	public IntegerObservable zone3Percentage = new IntegerObservable();
	public IntegerObservable zone4Percentage = new IntegerObservable();
	public IntegerObservable zone5Percentage = new IntegerObservable();

	public IntegerObservable	level1	=	new IntegerObservable();
	public IntegerObservable	level2	=	new IntegerObservable();
	public IntegerObservable	level3	=	new IntegerObservable();
	public IntegerObservable	level4	=	new IntegerObservable();
	public IntegerObservable	level5	=	new IntegerObservable();
	public IntegerObservable	level6	=	new IntegerObservable();
	
	public IntegerObservable	zoneOtherTime	=	new IntegerObservable();
	public IntegerObservable	zone1Time	=	new IntegerObservable();
	public IntegerObservable	zone2Time	=	new IntegerObservable();
	public IntegerObservable	zone3Time	=	new IntegerObservable();
	public IntegerObservable	zone4Time	=	new IntegerObservable();
	public IntegerObservable	zone5Time	=	new IntegerObservable();
	
	public IntegerObservable	maxHr	=	new IntegerObservable();
	public IntegerObservable	averageHr	=	new IntegerObservable();	
	
	private HeartRateZoneStatistics	stats;
	
	public HeartRateZonesViewModel(HeartRateZoneStatistics	stats, HistoryViewModel.SessionDetailViewModel model)
	{
		this.stats	=	stats;
		// Takes the session's maximum and average rate from the detail model.
		calculate(model.maxHeartRate.get(), model.avgHeartRate.get());
	}

	public void calculate(int maxHeartRate, int averageHeartRate)
	{
		// With null stats nothing is set, including maxHr and averageHr, so the previous values
		// stay.
		if (stats != null)
		{
			// level1 to level5 are the lower borders of zones 1 to 5 and level6 is the upper
			// border of zone 5, giving six values for five zones.
			level1.set(stats.getZone1().getMin().intValue());
			level2.set(stats.getZone2().getMin().intValue());
			level3.set(stats.getZone3().getMin().intValue());
			level4.set(stats.getZone4().getMin().intValue());
			level5.set(stats.getZone5().getMin().intValue());
			level6.set(stats.getZone5().getMax().intValue());
			
			// Time below zone 1 and time above zone 5 are summed into one "other" bucket.
			zoneOtherTime.set(stats.getBelowZone1().getDuration() + stats.getAboveZone5().getDuration());
			zone1Time.set(stats.getZone1().getDuration());
			zone2Time.set(stats.getZone2().getDuration());
			zone3Time.set(stats.getZone3().getDuration());
			zone4Time.set(stats.getZone4().getDuration());
			zone5Time.set(stats.getZone5().getDuration());
			
			// The array order fixes the index mapping: zones 1 to 5 sit at indices 0 to 4 and
			// "other" at index 5.
			int[] percentages = DradatroUtils.toPercentages(new float[]{zone1Time.get(), zone2Time.get() , zone3Time.get(), zone4Time.get(), zone5Time.get(), zoneOtherTime.get()});
			zone1Percentage.set(percentages[0]);
			zone2Percentage.set(percentages[1]);
			zone3Percentage.set(percentages[2]);
			zone4Percentage.set(percentages[3]);
			zone5Percentage.set(percentages[4]);
			zoneOtherPercentage.set(percentages[5]);
			
			maxHr.set(maxHeartRate);
			averageHr.set(averageHeartRate);
		}
	}
	
	/**
	 * Replaces the statistics and recomputes everything. Values from the old stats are overwritten
	 * only when the new stats are non-null.
	 */
	public void update(HeartRateZoneStatistics stats, HistoryViewModel.SessionDetailViewModel model)
	{
		this.stats	=	stats;
		calculate(model.maxHeartRate.get(), model.avgHeartRate.get());
	}
}
