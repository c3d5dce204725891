package com.dradatro.android.map;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * The Segment class contains information about a segment of a tourtrack.
 */
class Segment {

	/**
	 * startIndex and endIndex are indices into the trace that was segmented.
	 */
	int startIndex;

	int endIndex;

	LatLngBounds bounds;

	/**
	 * Positions from 0 to 1 along the segment, paired by index with colors when a colorizer was
	 * given.
	 */
	float[] fractions;

	int[] colors;

	/**
	 * Creates a new Segment.
	 *
	 * @param startIndex
	 *            The index of the start point.
	 * @param endIndex
	 *            The index of the end point.
	 * @param bounds
	 *            The bounds of the segment.
	 */
	public Segment(int startIndex, int endIndex, LatLngBounds bounds) {
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.bounds = bounds;
	}
}
