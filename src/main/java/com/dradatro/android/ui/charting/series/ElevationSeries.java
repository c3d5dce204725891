/*
 * Builds an elevation series from the splits, labelled at both its maximum and its minimum. Its
 * bounds are padded so the profile sits low in the chart.
 */
package com.dradatro.android.ui.charting.series;

import android.graphics.PointF;

import com.dradatro.android.data.SplitItem;
import com.dradatro.android.heartratezones.SplitsManager;

public class ElevationSeries extends ChartSeries
{
	public ElevationSeries(SplitsManager splits, final boolean addOffset, boolean setYBoundsToMaxValues, float minRange)
	{
		super(minRange);
		int index = 0;
		for (SplitItem split : setYBoundsToMaxValues ? splits.displayedDistanceSplits : splits.displayedDurationSplits)
		{
			points.add(new PointF(index++, split.elevation));
		}
		computeBounds();

		float currentHeight = bounds.height();
		bounds.top -= 0.5f * currentHeight;
		bounds.bottom += 0.4f * currentHeight;
		// Elevation 200–300 gives bounds 150–720 with addOffset (normalized 0.09–0.26), or 150–530
		// without it (about 0.13–0.39).
		bounds.bottom += addOffset ? bounds.height() * 2 : bounds.height();

		this.centered = true;
		this.inverted = true;
	}
}
