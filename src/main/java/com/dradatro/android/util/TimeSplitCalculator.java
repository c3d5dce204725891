package com.dradatro.android.util;

import com.dradatro.android.common.util.ComputationUtil;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.data.DistanceTime;
import com.dradatro.android.data.SessionData;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.heartrate.SplitsCalculator;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a sliding window of points covering about targetDistance and reports speed and pace over
 * the most recent split. Made with a split time, it cuts a GPS trace into splits of equal run time
 * for SplitCalculator.
 */
public class TimeSplitCalculator extends SplitCalculator {
	
	private ArrayList<DistanceTime> points;
	private float targetDistance;
	
	private DistanceTime lastSplitPoint;
	
	/** Run time per split, for the splits of a GPS trace. */
	private int splitTime;
	private SessionGpsData splitStart;
	private int splitCount;

	public TimeSplitCalculator(float targetDistance)
	{
		super(null, 0);
		points = new ArrayList<DistanceTime>();
		this.targetDistance = targetDistance;
		
		// Starts at distance 0, time 0 so the first split's duration counts from the start of the
		// session.
		this.lastSplitPoint = new DistanceTime(0, 0);
	}
	
	/**
	 * Splits are reported at the interval they are cut at, so addSplitTime must equal
	 * minSplitTime. A split time below one unit is taken as one.
	 */
	public TimeSplitCalculator(SplitsCalculator target, int minSplitTime, int addSplitTime, int currentSportType)
	{
		super(target, currentSportType);
		if (addSplitTime != minSplitTime)
		{
			throw new IllegalArgumentException("addSplitTime MUST equal minSplitTime!");
		}
		this.points = new ArrayList<DistanceTime>();
		this.lastSplitPoint = new DistanceTime(0, 0);
		this.splitTime = Math.max(1, minSplitTime);
		this.splitStart = new SessionGpsData();
		this.splitCount = 1;
	}

	@Override
	public List<SplitItem> createSplit(SessionGpsData p_GpsData, int p_Index, boolean p_Force)
	{
		return createSplitBetween(p_GpsData, null, p_Index, p_Force);
	}

	/**
	 * Closes a split at the first point at or past each multiple of the split time, and with
	 * p_Force the rest of the trace. The following point p_GpsDataEnd is not needed.
	 */
	@Override
	public List<SplitItem> createSplitBetween(SessionGpsData p_GpsDataStart, SessionGpsData p_GpsDataEnd, int p_Index, boolean p_Force)
	{
		List<SplitItem> splits = new ArrayList<SplitItem>();
		SessionGpsData current = p_GpsDataStart;
		int duration = current.getRunTime() - splitStart.getRunTime();
		if (current.getRunTime() < splitTime * splitCount && !(p_Force && duration > 0))
		{
			return splits;
		}
		float[] elevation = consumeAltitudeSamples(splitStart.getRunTime(), current.getRunTime());
		int distance = (int) (current.getDistance() - splitStart.getDistance());
		SplitItem split = new SplitItem(distance, distance, (int) current.getDistance(), current.getRunTime(), duration,
				elevation[0], elevation[1], DradatroUtils.toGeoPoint(current.getGpsCoordinate()));
		split.gpsTraceIndex = p_Index;
		split.elevation = elevation[2];
		split.heartRate = getAverageValueForDuration(splitStart.getRunTime(), current.getRunTime(), heartRateSamples);
		split.heartRateZone = getHeartRateZone(split.heartRate, heartRateZones).getCode();
		split.cadence = getAverageValueForDuration(splitStart.getRunTime(), current.getRunTime(), bikeSamples);
		updateSplitStatistics(split);
		lastSplit = split;
		splitStart = current;
		// A long gap can pass several multiples; the next split closes at the first one after this point.
		splitCount = current.getRunTime() / splitTime + 1;
		splits.add(split);
		return splits;
	}

	public void addLocation(DistanceTime point)
	{
		points.add(point);
		
		// drop the oldest points while they span at least the target distance,
		// remembering the interpolated split point
		while (points.size() > 1)
		{
			float distance = points.get(points.size() - 1).getDistance() - points.get(0).getDistance();
			if (distance >= targetDistance)
			{
				// Time per distance unit across the window, used to interpolate where the split
				// boundary lies.
				float timePerDistance = (points.get(points.size() - 1).getDuration() - points.get(0).getDuration()) / distance;
				float deltaDistance = distance - targetDistance;
				
				// The boundary is placed deltaDistance past the oldest point; e.g. points at 0 and
				// 1200 with target 1000 give a boundary at 200.
				float linearDistance = points.get(0).getDistance() + deltaDistance;
				int linearDuration = points.get(0).getDuration() + (int) (deltaDistance * timePerDistance);
				lastSplitPoint = new DistanceTime((int) linearDistance, linearDuration);
				
				points.remove(0);
			}
			else
			{
				break;
			}
		}
	}
	
	public final SessionData calculateSession()
	{
		SessionData data = new SessionData();
		
		if (points != null && points.size() != 0)
		{
			// Distance covered since the last interpolated split point, which can be below targetDistance.
			int distance = points.get(points.size() - 1).getDistance() - lastSplitPoint.getDistance();
			Log.info("fitapp", "TimeSplitCalculator::calculateTimeBasedSession, distance: " + distance);
			
			// Duration counts from the last interpolated split point, not from the oldest kept
			// point.
			int duration = points.get(points.size() - 1).getDuration() - lastSplitPoint.getDuration();
			Log.info("fitapp", "TimeSplitCalculator::calculateTimeBasedSession, duration: " + duration);
			
			float speed = ComputationUtil.getSpeedKmh((float) distance, (long) duration);
			data.setSpeed(speed);
			
			float pace;
            // if target distance is larger than the current distance,
			// calculate an extrapolated pace
			if (targetDistance > distance) 
			{
				// Scales the measured time up to the full target; e.g. 300 of 1000 after 90000 ms
				// gives factor 3.33 and pace 5.0. With no distance covered the distance is 0 and the
				// factor is infinite.
				float factor = targetDistance / (float)distance;
				
				// Duration is divided by 60000, so pace is in minutes.
				pace = (float) duration * factor / 60000f;
			}
			else
			{
				pace = (float) duration / 60000f;
			}
			data.setPace(pace);
			
			Log.info("fitapp", "TimeSplitCalculator::calculateTimeBasedSession, " + data.getSpeed() + " km/h , " + data.getPace());
		}
		return data;
	}
	
	public final void reset() {
            points.clear();
            lastSplitPoint = new DistanceTime(0, 0);
	}

}
