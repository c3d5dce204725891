/*
 * Builds a cadence series with one point per split at x 0, 1, 2 and so on, labelled at its
 * maximum.
 */
package com.dradatro.android.ui.charting.series;

import android.graphics.PointF;

import com.dradatro.android.data.SplitItem;
import com.dradatro.android.heartratezones.SplitsManager;

public class CadenceSeries extends ChartSeries
{
	public CadenceSeries(SplitsManager splits, boolean setYBoundsToMaxValues, float minRange, boolean addOffset)
	{
		super(minRange);
		int index = 0;
		for (SplitItem split : setYBoundsToMaxValues ? splits.displayedDistanceSplits : splits.displayedDurationSplits)
		{
			points.add(new PointF(index++, split.cadence));
		}
		computeBounds();

		if (addOffset)
		{
			float currentHeight = bounds.height();
			bounds.top -= 0.1f * currentHeight;
			bounds.bottom += 0.4f * currentHeight;
			// With addOffset, cadence 80–100 gives bounds 18–108, so the line spans normalized
			// 0.69–0.91.
			bounds.top -= bounds.height() * 2;
		}

		this.centered = true;
	}
}
