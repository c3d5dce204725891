/*
 * Splits a trace into consecutive runs where latitude and longitude each keep moving in one
 * direction, up to 200 points per run. splitIntoSegments calls findSegment repeatedly, each time
 * starting from the previous segment's end index, so neighbouring segments share an endpoint. For
 * each segment it projects the intermediate points chosen by the colorizer onto the start-to-end
 * chord to get positions from 0 to 1, and records the colour at each of those positions.
 */
package com.dradatro.android.map;

import android.util.SparseBooleanArray;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.dradatro.android.util.PathProjection;

import java.util.ArrayList;
import java.util.List;

public class TraceSegmenter {

	/**
	 * findSegment scans only indices below startIndex + 200.
	 */
	private final int maxSegmentSize = 200;

	public TraceSegmenter() {
	}

	/**
	 * Splits the given trace into segments which do not cross points more than
	 * one time.
	 *
	 * @param latLngs
	 *            The given trace.
	 * @param colorizer
	 *            A trace colorizer to determine when to color a segment.
	 * @return A list of segments.
	 */
	public ArrayList<Segment> splitIntoSegments(List<LatLng> latLngs, TraceColorizer<?> colorizer) {
		ArrayList<Segment> segments = new ArrayList<>();

		PathProjection projection = new PathProjection();
		SparseBooleanArray aEmpty = new SparseBooleanArray();
		// Without a colorizer the empty set selects no interior points, so every segment's
		// fractions are just [0, 1] and its colors array is empty.
		final SparseBooleanArray traceIndexSet = colorizer != null ? colorizer.getTraceIndexSet() : aEmpty;

		// Locks on the list itself, so other code that synchronizes on the same list cannot change
		// it during segmentation.
		synchronized (latLngs) {
			segments.clear();

			int poolIndex = 0;
			// -1 marks that findSegment found no further segment.
			while (poolIndex != -1 && poolIndex < latLngs.size()) {
				Segment segment = findSegment(latLngs, poolIndex);
				if (segment != null) {
					ArrayList<Float> fractions = new ArrayList<>();
					ArrayList<Integer> segmentTraceColors = new ArrayList<>();

					// Calculate values for start
					LatLng start = latLngs.get(segment.startIndex);
					LatLng end = latLngs.get(segment.endIndex);
					// The projection takes longitude as x and latitude as y, and each point below
					// is passed in the same order.
					projection.setSegment(start.longitude, start.latitude, end.longitude, end.latitude);
					fractions.add(0f);

					if (colorizer != null) {
						segmentTraceColors.add(colorizer.getColor2(segment.startIndex));
					}

					for (int i = segment.startIndex + 1; i < segment.endIndex; i++) {
						// Only indices in the colorizer's set add interior stops, so when a
						// colorizer is present, fractions and colors grow together and end with
						// the same length.
						if (traceIndexSet.get(i)) {
							LatLng p = latLngs.get(i);
							fractions.add((float) projection.projectFraction(p.longitude, p.latitude));

							if (colorizer != null) {
								segmentTraceColors.add(colorizer.getColor2(i));
							}
						}
					}

					// Calculate values for end
					fractions.add(1f);

					if (colorizer != null) {
						segmentTraceColors.add(colorizer.getColor2(segment.endIndex));
					}

					segment.fractions = new float[fractions.size()];
					for (int i = 0; i < fractions.size(); i++) {
						segment.fractions[i] = fractions.get(i);
					}

					segment.colors = new int[segmentTraceColors.size()];
					for (int i = 0; i < segmentTraceColors.size(); i++) {
						segment.colors[i] = segmentTraceColors.get(i);
					}

					segments.add(segment);
					// findSegment always returns an endIndex at least startIndex + 1, so this loop
					// always moves forward and ends.
					poolIndex = segment.endIndex;
				} else {
					poolIndex = -1;
				}
			}

			if (segments.size() > 0) {
				// Any trailing points too few to form a segment are added to the last segment by
				// moving only its endIndex; its fractions and colors are not recomputed.
				segments.get(segments.size() - 1).endIndex = latLngs.size() - 1;
			}
		}
		return segments;
	}

	private Segment findSegment(List<LatLng> latLngs, int startIndex) {

		// A segment needs at least three points from startIndex; with fewer left, null ends the
		// loop in splitIntoSegments.
		int secondIndex = startIndex + 2;
		if (secondIndex >= latLngs.size()) {
			return null;
		}

		LatLng first = latLngs.get(startIndex);
		LatLng second = latLngs.get(startIndex + 1);

		double lngDelta = second.longitude - first.longitude;
		double latDelta = second.latitude - first.latitude;

		final boolean lngIncreasing = lngDelta > 0;
		final boolean latIncreasing = latDelta > 0;

		final int maxIndex = startIndex + maxSegmentSize;

		int currentIndex = secondIndex;

		boolean lngDeltaChanged = false;
		boolean latDeltaChanged = false;

		LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
		// The bounds also include the point before startIndex, which is the interior point just
		// before the shared endpoint in the previous segment.
		if (startIndex > 0) {
			boundsBuilder.include(latLngs.get(startIndex - 1));
		} else {
			boundsBuilder.include(latLngs.get(startIndex));
		}

		// Stops once either direction has reversed or stalled. A zero first delta counts as
		// decreasing, so any later zero or positive delta counts as a change.
		while (currentIndex < latLngs.size() && currentIndex < maxIndex && !lngDeltaChanged && !latDeltaChanged) {
			first = second;
			second = latLngs.get(currentIndex);

			double newLngDelta = second.longitude - first.longitude;
			double newLatDelta = second.latitude - first.latitude;

			// Example with longitudes 1, 2, 3, 2 from index 0: the first step is +1, so the run is
			// increasing. Index 2 adds +1, and index 3 adds -1, which sets the flag. The loop then
			// exits with currentIndex at 4.
			lngDeltaChanged = lngDeltaChanged
					|| lngIncreasing && newLngDelta <= 0
					|| !lngIncreasing && newLngDelta >= 0;

			latDeltaChanged = latDeltaChanged
					|| latIncreasing && newLatDelta <= 0
					|| !latIncreasing && newLatDelta >= 0;

			currentIndex++;
			boundsBuilder.include(second);
		}

		// Subtracting 2 steps back from the point whose step reversed to the turning point, so the
		// example above ends at index 2, where longitude is 3. The bounds still include the point
		// after the turn.
		return new Segment(startIndex, currentIndex - 2, boundsBuilder.build());
	}
}
