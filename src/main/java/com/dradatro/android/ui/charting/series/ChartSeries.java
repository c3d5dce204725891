package com.dradatro.android.ui.charting.series;

import android.graphics.PointF;
import android.graphics.RectF;

import com.dradatro.android.ui.charting.filter.OutlierFilter;
import com.dradatro.android.ui.charting.filter.PointFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a data series for a {@link com.dradatro.android.ui.charting.ChartView}. Holds X/Y data points,
 * filters them and keeps track of the bounds and the min/max values.
 */
public abstract class ChartSeries
{
	/**
	 * The bounds of the series. Initialized during {@link #computeBounds}.
	 */
	public final RectF bounds;
	/**
	 * Whether or not a label is shown at the maximum value.
	 */
	public boolean centered;
	/**
	 * Whether or not a label is shown at the minimum value.
	 */
	public boolean inverted;


	protected List<PointF> points;
	protected List<PointFilter> filters;
	public float maxValue;
	public float maxValueX;
	public float minValue;
	public float minValueX;
	private float minRange;

	public ChartSeries(float minRange)
	{
		bounds = new RectF();
		points = new ArrayList<>();
		filters = new ArrayList<>();
		filters.add(new OutlierFilter());
		centered = false;
		inverted = false;
		// The absolute value is stored so a negative minimum range acts like its positive
		// counterpart.
		this.minRange = Math.abs(minRange);
	}

	/**
	 * Applies all registered {@link com.dradatro.android.ui.charting.filter.PointFilter}s to the data points and computes
	 * the bounds and the min/max values of the series.
	 */
	protected void computeBounds()
	{
		// apply all filters
		for (PointFilter filter : filters)
		{
			// Filters run in list order and may replace the list; OutlierFilter is first unless a
			// subclass inserts ahead of it.
			points = filter.filter(points);
		}

		// calculate bounds and find highest/lowest value
		boolean first = true;
		// If filtering leaves no points, bounds and min/max keep their previous values (zero on
		// first use).
		for (PointF point : points)
		{
			if (first)
			{
				// initialize on first add since otherwise bounds will contain 0/0
				bounds.set(point.x, point.y, point.x, point.y);
				maxValue = point.y;
				maxValueX = point.x;
				minValue = point.y;
				minValueX = point.x;

				first = false;
			}
			else
			{
				bounds.union(point.x, point.y);

				// Strict comparisons keep the first occurrence as the X position when a value
				// repeats.
				if (point.y > maxValue)
				{
					maxValue = point.y;
					maxValueX = point.x;
				}

				if (point.y < minValue)
				{
					minValue = point.y;
					minValueX = point.x;
				}
			}
		}

		maxValueX = normalizeX(maxValueX);
		minValueX = normalizeX(minValueX);

		// series ranges below minimum range shall be centered.
		if (bounds.height() < minRange)
		{
			float delta = (minRange - bounds.height()) / 2;
			bounds.top -= delta;
			bounds.bottom += delta;
		}
	}

	/**
	 * Expands the bounds by a factor in both directions.
	 *
	 * @param factor the factor
	 */
	public void expandBounds(float factor)
	{
		float expand = factor * Math.abs(bounds.height());
		bounds.top -= expand;
		bounds.bottom += expand;
	}

	/**
	 * Returns the scaled points of the series. All points are normalised to [0-1].
	 *
	 * @return a list of scaled points.
	 */
	public ArrayList<PointF> getScaledPoints()
	{
		ArrayList<PointF> result = new ArrayList<>();
		for (PointF point : points)
		{
			result.add(new PointF(normalizeX(point.x), normalizeY(point.y)));
		}
		return result;
	}

	public float normalizeX(float value)
	{
		// A zero width, such as a single point, maps everything to 0 rather than dividing by zero.
		return bounds.width() != 0f ? (value - bounds.left) / bounds.width() : 0f;
	}

	public float normalizeY(float value)
	{
		return bounds.height() != 0f ? (value - bounds.top) / bounds.height() : 0f;
	}

	/**
	 * Indicates whether or not the series has any points in it.
	 *
	 * @return {@code true}, if the series contains at least one point, {@code false} otherwise.
	 */
	public boolean hasPoints()
	{
		return points != null && !points.isEmpty();
	}

	/**
	 * Returns the value of the series at a given position on the X axis. The value for the X scale is in the range [0-1].
	 *
	 * @param scale The scale in range [0-1].
	 * @return The corresponding value of the series, interpolated if needed.
	 */
	public float valueAt(float scale)
	{
		if (points == null || points.isEmpty())
		{
			return 0.0f;
		}

		// Starting guess assumes evenly spaced X values, then walks one index at a time toward the
		// interval containing scale.
		int lower = Math.min((int) (points.size() * scale), points.size() - 1);

		boolean findUpper = normalizeX(points.get(lower).x) < scale;
		int step = findUpper ? 1 : -1;
		while (lower + step >= 0 && lower + step < points.size())
		{
			lower += step;
			if (findUpper && normalizeX(points.get(lower).x) > scale)
			{
				return interpolate(lower - 1, lower, scale);
			}
			else if (!findUpper && normalizeX(points.get(lower).x) < scale)
			{
				// An exact match on a point's normalized X never triggers either return, so the
				// walk continues past it.
				return interpolate(lower, lower + 1, scale);
			}
		}

		// we did not find a complete interval containing scale, meaning it's out of bounds
		// so just use the endpoint
		return scale > 0.5f ? points.get(points.size() - 1).y : points.get(0).y;
	}

	/**
	 * Linearly interpolates the Y value between two points at a normalized X value.
	 *
	 * @param lowerIndex the index of the lower value
	 * @param upperIndex the index of the upper value
	 * @param xValue     the x value to interpolate
	 * @return the interpolated value
	 */
	private float interpolate(int lowerIndex, int upperIndex, float xValue)
	{
		final float lower = normalizeX(points.get(lowerIndex).x);
		// Divides by zero if two neighbouring points share the same X.
		final float normalizedX = (xValue - lower) / (normalizeX(points.get(upperIndex).x) - lower);
		return points.get(lowerIndex).y + (points.get(upperIndex).y - points.get(lowerIndex).y) * normalizedX;
	}
}
