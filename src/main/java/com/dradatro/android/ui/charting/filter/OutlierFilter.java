/*
 * Drops extreme y values from a series. The points are sorted by y, and count/10+1 times the end
 * point with the larger gap to its neighbour is set aside. A set-aside point is restored unless it
 * lies beyond the remaining points by more than their range. Survivors return as new PointF
 * objects sorted by x.
 */
package com.dradatro.android.ui.charting.filter;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OutlierFilter extends PointFilter {

	/**
	 * Read by every SortablePoint comparison and set before each sort: true orders by descending
	 * y, false by ascending x.
	 */
	private boolean sortByY;

	@Override
	public List<PointF> filter(List<PointF> points) {
		if (points == null) {
			return null;
		}

		int count = points.size();
		if (count < 3) {
			return points;
		}

		List<SortablePoint> sorted = new ArrayList<SortablePoint>();
		for (PointF value : points) {
			sorted.add(new SortablePoint(value.x, value.y));
		}

		sortByY = true;
		Collections.sort(sorted);

		// 25 points give 3 removals; with at least 3 points, at least 2 always remain.
		int amount = count / 10 + 1;

		List<SortablePoint> outlier = new ArrayList<SortablePoint>();
		int right = count - 1;
		for (int i = 0; i < amount; i++) {

			float leftDifference = sorted.get(0).y - sorted.get(1).y;
			float rightDifference = sorted.get(right - 1).y - sorted.get(right).y;

			if (leftDifference >= rightDifference) {
				outlier.add(sorted.get(0));
				sorted.remove(0);
			} else {
				outlier.add(sorted.get(right));
				sorted.remove(right);
			}
			// The list shrinks by one on either branch, so right stays the last index.
			right--;
		}

		float max = sorted.get(0).y;
		float min = sorted.get(right).y;
		float range = max - min;
		// When every kept point shares one y, the input list is returned unchanged.
		if (range == 0) {
			return points;
		}

		// Threshold checks if a element in a outlier list has a higher or lower value
		float threshold = sorted.get(right).y + (range / 2f);

		for (SortablePoint outl : outlier) {
			float outlierRange;
			if (outl.y > threshold) {
				outlierRange = outl.y - max;
			} else {
				outlierRange = min - outl.y;
			}

			// With kept values 10..20, a point at 28 gives 0.8 and is restored, while 35 gives 1.5
			// and stays dropped.
			float result = outlierRange / range;

			if (result <= 1) {
				sorted.add(outl);
			}
		}

		sortByY = false;
		Collections.sort(sorted);

		ArrayList<PointF> out = new ArrayList<PointF>();
		for (SortablePoint value : sorted) {
			out.add(value.toPointF());
		}
		return out;
	}

	private class SortablePoint implements Comparable<Object> {
		public float x;
		public float y;

		@Override
		public int compareTo(Object another) {
			return compareByAxis((SortablePoint) another);
		}

		public SortablePoint(float x, float y) {
			this.x = x;
			this.y = y;
		}

		public int compareByAxis(SortablePoint another) {
			if (sortByY) {
				return new Float(another.y).compareTo(y);
			} else {
				return new Float(x).compareTo(another.x);
			}
		}

		public PointF toPointF() {
			return new PointF(x, y);
		}
	}
}
