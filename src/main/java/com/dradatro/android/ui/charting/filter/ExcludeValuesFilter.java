/*
 * Removes in place each point whose y equals any excluded value, then renumbers the remaining x
 * values 0, 1, 2… and returns the same list.
 */
package com.dradatro.android.ui.charting.filter;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExcludeValuesFilter extends PointFilter {

	private int[] excluded;

	public ExcludeValuesFilter(int[] excluded) {
		this.excluded = excluded;
	}

	@Override
	public List<PointF> filter(List<PointF> points) {
		// Matches are collected first, since removing during the for-each loop would throw
		// ConcurrentModificationException.
		List<PointF> excludedPoints = new ArrayList<PointF>();
		for (PointF point : points) {
			for (int exclude : excluded) {
				if (point.y == exclude) {
					excludedPoints.add(point);
					break;
				}
			}
		}

		for (PointF point : excludedPoints) {
			points.remove(point);
		}

		int i = 0;
		for (PointF point : points) {
			point.x = i++;
		}

		return points;
	}
}
