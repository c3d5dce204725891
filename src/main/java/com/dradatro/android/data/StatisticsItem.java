/*
 * Wraps one ranked statistics entry for data binding. Whenever the value or the unit-system
 * setting changes, stringValue recomputes a display string, and the type decides how that string
 * is converted and formatted.
 */
package com.dradatro.android.data;

import at.dradatro.server.comm.resources.data.statistics.RbmcStatisticsData;

import com.dradatro.android.common.viewmodel.ViewModel;

import minezo.binding.DependentObservable;
import minezo.binding.observables.FloatObservable;
import minezo.binding.observables.IntegerObservable;
import minezo.binding.observables.StringObservable;

public class StatisticsItem {
	public IntegerObservable rank = new IntegerObservable(0);
	public StringObservable name = new StringObservable("");
	public StringObservable nationality = new StringObservable(""); 
	private FloatObservable value = new FloatObservable(0f);
	
	int type = -1; // statistics category, selects how the value is converted and formatted
	
	public StatisticsItem(RbmcStatisticsData statisctisData, int type)
	{
		this.rank.set(statisctisData.getRank());
		this.name.set(statisctisData.getName());
		this.nationality.set(statisctisData.getNationality());
		this.value.set((float)statisctisData.getValue());
		this.type = type;
	}
	
	/**
	 * Initializers run in source order, so value must stay declared above this one, or null
	 * becomes a dependency.
	 */
	public DependentObservable<String> stringValue = new DependentObservable<String>(String.class, ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().unitSystem, value)
	{
		@Override
		public String calculateValue(Object... args) throws Exception 
		{
			String result = "";
			
			if (args == null || args.length < 2)
				return result;
			
			try 
			{
				int unitSystem = Integer.parseInt(args[0].toString());
				// Any setting other than 1 counts as 0, which converts to miles and feet; for
				// example, 2 becomes 0.
				unitSystem = (unitSystem == 1) ? 1 : 0;
				float value = Float.parseFloat(args[1].toString());
				
				switch (type) 
				{
				// No break here: this falls through, so 5000 with unit system 0 becomes 5 km and
				// is printed "3.11" miles.
				case 0:
					value *= 0.001f; // meters to kilometers
				case 1:
					// kilometers to miles for the non-metric unit system
					result = String.format("%.2f", (unitSystem == 0) ? value / 1.609344f : value);
					break;
				case 2:
					result = String.format("%.0f", value);
					break;
				case 3:
					// For example, 100 m gives 328.084, printed "328".
					if (unitSystem == 0)
						value *= 3.28084f; // meters to feet
					result = String.format("%.0f", value);
					break;
				// Unknown types, including the initial -1, yield "".
				default:
					break;
				}
			} 
			catch (NumberFormatException e) 
			{
				// ignore
			}
			
			return result;
		}
	};
}
