package com.dradatro.android.ui.charting.filter;

import android.graphics.PointF;

import java.util.List;

/**
 * In contrast to the OutlierFilter this filter is not dropping the relevant
 * point, but clamps the value to a maximum value :)
 */
public class UpperClampFilter extends PointFilter {

	private float maxY;

	public UpperClampFilter(float maxY) {
		this.maxY = maxY;
	}

	@Override
	public List<PointF> filter(List<PointF> points) {
		for (PointF point : points) {
			if (point.y > maxY) {
				point.y = maxY;
			}
		}

		return points;
	}
}
