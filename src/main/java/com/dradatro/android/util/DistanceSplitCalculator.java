package com.dradatro.android.util;

import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.heartrate.SplitsCalculator;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a GPS trace into splits of minSplitDistance and merges them into one reported split every
 * addSplitDistance; the reported splits update the extremes kept in the target.
 */
public class DistanceSplitCalculator extends SplitCalculator
{
	private final float minSplitDistance;
	private final float addSplitDistance;

	/** Where the open split starts: distance and run time of its first point. */
	private float splitStartDistance = 0f;
	private int splitStartRunTime = 0;

	/** The last point handled, for interpolating the time at a split boundary. */
	private SessionGpsData lastGpsData;

	private final List<SplitItem> pendingSplits = new ArrayList<SplitItem>();

	/**
	 * addSplitDistance must be a whole multiple of minSplitDistance, e.g. 100 and 500.
	 */
	public DistanceSplitCalculator(SplitsCalculator target, float minSplitDistance, float addSplitDistance, int currentSportType)
	{
		super(target, currentSportType);
		if (minSplitDistance <= 0 || addSplitDistance < minSplitDistance || addSplitDistance / minSplitDistance % 1 != 0)
		{
			throw new IllegalArgumentException("addSplitDistance MUST BE a multiple of minSplitDistance!");
		}
		this.minSplitDistance = minSplitDistance;
		this.addSplitDistance = addSplitDistance;
	}

	@Override
	public List<SplitItem> createSplit(SessionGpsData p_GpsData, int p_Index, boolean p_Force)
	{
		return createSplitBetween(p_GpsData, null, p_Index, p_Force);
	}

	/**
	 * Handles the point p_GpsDataStart: closes a split at each multiple of minSplitDistance it
	 * passed, and with p_Force the rest of the trace as a last, shorter split. Returns the reported
	 * (merged) splits. The following point p_GpsDataEnd is not needed to cut by distance.
	 */
	@Override
	public List<SplitItem> createSplitBetween(SessionGpsData p_GpsDataStart, SessionGpsData p_GpsDataEnd, int p_Index, boolean p_Force)
	{
		List<SplitItem> reported = new ArrayList<SplitItem>();
		SessionGpsData current = p_GpsDataStart;

		while (current.getDistance() - splitStartDistance >= minSplitDistance)
		{
			float boundary = splitStartDistance + minSplitDistance;
			int runTime = current.getRunTime();
			// The time at the boundary is interpolated between the last point and this one.
			if (lastGpsData != null && current.getDistance() > lastGpsData.getDistance() && boundary > lastGpsData.getDistance())
			{
				float fraction = (boundary - lastGpsData.getDistance()) / (current.getDistance() - lastGpsData.getDistance());
				runTime = lastGpsData.getRunTime() + Math.round((current.getRunTime() - lastGpsData.getRunTime()) * fraction);
			}
			addPendingSplit(createItem((int) minSplitDistance, boundary, runTime, current, p_Index), reported, false);
		}

		if (p_Force && current.getDistance() - splitStartDistance > 0)
		{
			addPendingSplit(createItem((int) (current.getDistance() - splitStartDistance), current.getDistance(), current.getRunTime(), current, p_Index), reported, true);
		}
		else if (p_Force && !pendingSplits.isEmpty())
		{
			reportPendingSplits(reported, false);
		}

		lastGpsData = current;
		return reported;
	}

	private SplitItem createItem(int splitDistance, float endDistance, int endRunTime, SessionGpsData gpsData, int index)
	{
		float[] elevation = consumeAltitudeSamples(splitStartRunTime, endRunTime);
		SplitItem split = new SplitItem(splitDistance, (int) minSplitDistance, Math.round(endDistance), endRunTime,
				endRunTime - splitStartRunTime, elevation[0], elevation[1], DradatroUtils.toGeoPoint(gpsData.getGpsCoordinate()));
		split.gpsTraceIndex = index;
		split.elevation = elevation[2];
		split.heartRate = getAverageValueForDistance(Math.round(splitStartDistance), Math.round(endDistance), heartRateSamples);
		split.heartRateZone = getHeartRateZone(split.heartRate, heartRateZones).getCode();
		split.cadence = getAverageValueForDistance(Math.round(splitStartDistance), Math.round(endDistance), bikeSamples);
		splitStartDistance = endDistance;
		splitStartRunTime = endRunTime;
		return split;
	}

	private void addPendingSplit(SplitItem split, List<SplitItem> reported, boolean last)
	{
		pendingSplits.add(split);
		// A reported split closes at each multiple of addSplitDistance, the last one at the end.
		if (last || pendingSplits.size() >= Math.round(addSplitDistance / minSplitDistance))
		{
			reportPendingSplits(reported, !last);
		}
	}

	/** Merges the pending splits into one; a full one is reported at addSplitDistance. */
	private void reportPendingSplits(List<SplitItem> reported, boolean full)
	{
		SplitItem merged = createAverageSplit(addSplitDistance, pendingSplits, heartRateZones, full);
		pendingSplits.clear();
		updateSplitStatistics(merged);
		lastSplit = merged;
		reported.add(merged);
	}
}
