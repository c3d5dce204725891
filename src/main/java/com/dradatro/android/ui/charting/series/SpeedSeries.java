/*
 * Builds a speed series from the splits, labelled at its maximum.
 */
package com.dradatro.android.ui.charting.series;

import android.graphics.PointF;

import com.dradatro.android.data.SplitItem;
import com.dradatro.android.heartratezones.SplitsManager;
import com.dradatro.android.ui.charting.filter.UpperClampFilter;

public class SpeedSeries extends ChartSeries
{
	public SpeedSeries(SplitsManager splits, final boolean addOffset, boolean setYBoundsToMaxValues, float minRange, float maxSpeed)
	{
		super(minRange);
		int index = 0;
		for (SplitItem split : setYBoundsToMaxValues ? splits.displayedDistanceSplits : splits.displayedDurationSplits)
		{
			points.add(new PointF(index++, split.speed));
		}
		// Appended after the OutlierFilter, so this UpperClampFilter with maxSpeed runs second in
		// computeBounds.
		filters.add(new UpperClampFilter(maxSpeed));
		computeBounds();

		float currentHeight = bounds.height();
		bounds.top -= 0.1f * currentHeight;
		bounds.bottom += 0.4f * currentHeight;
		currentHeight = bounds.height();
		bounds.top -= currentHeight;
		// Speed 10–30 pads to 8–38, then the top drops to -22. addOffset lifts the bottom to 68,
		// so the data spans 0.36–0.58 instead of 0.53–0.87.
		bounds.bottom += addOffset ? currentHeight : 0;

		this.centered = true;
	}

}
