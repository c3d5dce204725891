/*
 * Builds a heart-rate series from the splits, labelled at its maximum; its bounds handling matches
 * CadenceSeries.
 */
package com.dradatro.android.ui.charting.series;

import android.graphics.PointF;

import com.dradatro.android.data.SplitItem;
import com.dradatro.android.heartratezones.SplitsManager;
import com.dradatro.android.ui.charting.filter.ExcludeValuesFilter;

public class HeartRateSeries extends ChartSeries
{
	public HeartRateSeries(SplitsManager splits, boolean setYBoundsToMaxValues, float minRange, boolean addOffset)
	{
		super(minRange);
		int index = 0;
		for (SplitItem split : setYBoundsToMaxValues ? splits.displayedDistanceSplits : splits.displayedDurationSplits)
		{
			points.add(new PointF(index++, split.heartRate));
		}
		// Inserted at index 0, so this filter, built with the value 0, runs before the
		// OutlierFilter added by the ChartSeries constructor. It must be registered before
		// computeBounds, which applies the filters.
		filters.add(0, new ExcludeValuesFilter(new int[]{0}));
		computeBounds();

		if (addOffset)
		{
			float currentHeight = bounds.height();
			bounds.top -= 0.1f * currentHeight;
			bounds.bottom += 0.4f * currentHeight;
			bounds.top -= bounds.height() * 2;
		}

		this.centered = true;
	}
}
