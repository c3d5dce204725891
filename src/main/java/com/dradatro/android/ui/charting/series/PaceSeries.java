/*
 * Builds a pace series from the splits, labelled only at its minimum.
 */
package com.dradatro.android.ui.charting.series;

import android.graphics.PointF;

import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.heartratezones.SplitsManager;

import java.util.List;

public class PaceSeries extends ChartSeries
{
	public PaceSeries(List<SessionGpsData> data, SplitsManager splits, boolean setYBoundsToAllValues, boolean setYBoundsToMaxValues, float minRange)
	{
		super(minRange);
		int index = 0;
		for (SplitItem split : setYBoundsToMaxValues ? splits.displayedDistanceSplits : splits.displayedDurationSplits)
		{
			points.add(new PointF(index++, split.pace));
		}
		computeBounds();
		// Pace 4–6 expands to 3.7–6.3, then the top drops by 2.6 to 1.1. The bottom stays at 6.3,
		// or becomes 8.9 with setYBoundsToAllValues, which puts the data at 0.56–0.94 or
		// 0.37–0.63.
		expandBounds(0.15f);

		float currentHeight = bounds.height();
		bounds.top -= currentHeight;
		if (setYBoundsToAllValues)
		{
			bounds.bottom += currentHeight;
		}

		this.inverted = true;
	}
}
