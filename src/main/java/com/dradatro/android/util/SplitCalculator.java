/*
 * Cuts a session's GPS trace into splits of fixed distance or fixed time and tracks the minimum
 * and maximum speed, pace, elevation, slope and heart rate across those splits on a
 * SplitsCalculator target. Subclasses implement createSplit and createSplitBetween. The static
 * drivers create a DistanceSplitCalculator or TimeSplitCalculator, load the altitude, heart-rate
 * and bike sample lists, then feed the GPS points in order. The sample lists are buffers guarded
 * by synchronized(this). consumeAltitudeSamples drains altitude samples up to a duration and turns
 * their cumulative gain and loss into per-call changes. Static helpers average sensor values over
 * a distance or time window and merge several splits into one.
 */
package com.dradatro.android.util;

import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.ble.internal.sensor.data.TimeDistanceValueObject;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.heartrate.SplitsCalculator;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.viewmodel.SplitTableViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for creating the split data of a session.
 */
public abstract class SplitCalculator
{
	/**
	 * The last Split.
	 */
	SplitItem lastSplit;
	/**
	 * Set from the first altitude sample added, then moved to the last sample drained. It is
	 * returned unchanged as the altitude when no sample is drained.
	 */
	float baseAltitude;

	/**
	 * Indicates if the split statistics are initialized.
	 */
	private boolean splitInitialized = false;
	/**
	 * Cumulative gain and loss reported by the previous successful drain. They stay null until the
	 * first drain, so that drain returns the cumulative totals as they are.
	 */
	Float lastElevationGain;
	Float lastElevationLoss;
	private boolean enabled = true;

	/**
	 * The value 120 is only a default; the constructor replaces it with the limit for the sport
	 * type. Split speeds at or above the limit never become the maximum.
	 */
	float maxSpeedThreshold = 120f;
	private boolean altitudeInitialized = false;
	/**
	 * These buffers are created in the constructor and are never null afterwards. Add and consume
	 * access them under the instance lock.
	 */
	ArrayList<AltitudeData> altitudeSamples;
	ArrayList<HeartRateDataNew> heartRateSamples;
	ArrayList<BikeDataNew> bikeSamples;
	HeartRateZoneStatistics heartRateZones;
	SessionGpsData firstGpsData;
	SessionGpsData lastGpsData;
	boolean keepLapData = false;
	/**
	 * Receives the running extremes. calculateSplits reads them back after its loop.
	 */
	SplitsCalculator splitTarget;

	public SplitCalculator(SplitsCalculator p_StatsData, int currentSportType)
	{
		this.splitTarget = p_StatsData;
		maxSpeedThreshold = SportType.getMaxSpeedPerSportType(currentSportType);

		altitudeSamples = new ArrayList<AltitudeData>();
		heartRateSamples = new ArrayList<HeartRateDataNew>();
		bikeSamples = new ArrayList<BikeDataNew>();
	}

	/**
	 * Same as computeSplitsInternal with lap data not kept.
	 */
	public static void computeSplits(SplitsCalculator p_Target,
									 List<SessionGpsData> p_GpsDataList,
									 float p_Distance,
									 float p_Time,
									 List<AltitudeData> p_AltitudeDataList,
									 List<HeartRateDataNew> p_HeartRateDataList,
									 HeartRateZoneStatistics p_HeartRateZones,
									 List<BikeDataNew> bikeDataNews,
									 int currentSportType)
	{
		SplitCalculator.computeSplitsInternal(p_Target, p_GpsDataList, p_Distance, p_Time, p_AltitudeDataList, p_HeartRateDataList, p_HeartRateZones, bikeDataNews, currentSportType, false);
	}

	public static void computeSplitsWithoutSensors(SplitsCalculator p_Target,
									 List<SessionGpsData> p_GpsDataList,
									 float p_Distance,
									 float p_Time,
									 int currentSportType)
	{
		// Passing null sensor data is allowed: the add methods skip null lists, and a null zone
		// table makes getHeartRateZone return Invalid.
		SplitCalculator.computeSplitsInternal(p_Target, p_GpsDataList, p_Distance, p_Time, null, null, null, null, currentSportType, false);
	}
	public static void computeSplitsInternal(SplitsCalculator p_Target,
												List<SessionGpsData> p_GpsDataList,
												float p_Distance,
												float p_Time,
												List<AltitudeData> p_AltitudeDataList,
												List<HeartRateDataNew> p_HeartRateDataList,
												HeartRateZoneStatistics p_HeartRateZones,
												List<BikeDataNew> bikeDataNews,
												int currentSportType,
												boolean p_KeepLapData)
	{
		// Up to two independent passes over the same GPS list, writing to the same target. The
		// distance pass runs when p_Distance is positive and the time pass when p_Time is
		// positive; if both are zero or negative, nothing happens. The GPS list must not be null.
		if (p_Distance > 0)
		{
			SplitCalculator splitCalculator = new DistanceSplitCalculator(p_Target, p_Distance, p_Distance, currentSportType);
			splitCalculator.addAltitudeSamples(p_AltitudeDataList);
			splitCalculator.addHeartRateSamples(p_HeartRateDataList);
			splitCalculator.setHeartRateZoneStatistics(p_HeartRateZones);
			splitCalculator.addBikeSamples(bikeDataNews);
			splitCalculator.keepLapData = p_KeepLapData;

			// Each point except the last is paired with its successor while the calculator is
			// disabled. The last point is sent with a null end, force set and the calculator
			// enabled. With three points the calls are (0,1), (1,2), then (2,null). An empty list
			// gives -1 here, so the loop body never runs.
			int lastGpsData = p_GpsDataList.size() - 1;
			splitCalculator.setEnabled(false);
			for (int i = 0; i < p_GpsDataList.size(); i++)
			{
				if (i < lastGpsData)
				{
					splitCalculator.createSplitBetween(p_GpsDataList.get(i), p_GpsDataList.get(i + 1), i, false);
				}
				else
				{
					splitCalculator.setEnabled(true);
					splitCalculator.createSplitBetween(p_GpsDataList.get(i), null, i, true);
				}
			}
		}

		if (p_Time > 0)
		{
			// Casting truncates the time, so 90.7 becomes a 90 split and 0.5 becomes 0, even
			// though the pass was entered.
			SplitCalculator splitCalculator = new TimeSplitCalculator(p_Target, (int) p_Time, (int) p_Time, currentSportType);
			splitCalculator.addAltitudeSamples(p_AltitudeDataList);
			splitCalculator.addHeartRateSamples(p_HeartRateDataList);
			splitCalculator.setHeartRateZoneStatistics(p_HeartRateZones);
			splitCalculator.addBikeSamples(bikeDataNews);
			splitCalculator.keepLapData = p_KeepLapData;
			int lastGpsData = p_GpsDataList.size() - 1;
			splitCalculator.setEnabled(false);
			for (int i = 0; i < p_GpsDataList.size(); i++)
			{
				if (i < lastGpsData)
				{
					splitCalculator.createSplitBetween(p_GpsDataList.get(i), p_GpsDataList.get(i + 1), i, false);
				}
				else
				{
					splitCalculator.setEnabled(true);
					splitCalculator.createSplitBetween(p_GpsDataList.get(i), null, i, true);
				}
			}
		}
	}
	/**
	 * Cuts a GPS trace into splits of p_Distance for a split table: each split is added to its
	 * items, then the extremes of the splits are set on it.
	 */
	public static void calculateSplits(SplitTableViewModel p_Table,
									   List<SessionGpsData> p_GpsDataList,
									   float p_Distance,
									   List<AltitudeData> p_AltitudeDataList,
									   List<HeartRateDataNew> p_HeartRateDataList,
									   HeartRateZoneStatistics p_HeartRateZones,
									   int currentSportType)
	{
		// A fresh target keeps these extremes local to this table. setEnabled is never called
		// here, so the calculator keeps its default of enabled.
		SplitsCalculator extremes = new SplitsCalculator();
		SplitCalculator splitCalculator = new DistanceSplitCalculator(extremes, p_Distance, p_Distance, currentSportType);
		splitCalculator.addAltitudeSamples(p_AltitudeDataList);
		splitCalculator.addHeartRateSamples(p_HeartRateDataList);
		splitCalculator.setHeartRateZoneStatistics(p_HeartRateZones);
		int lastGpsData = p_GpsDataList.size() - 1;
		for (int i = 0; i <= lastGpsData; i++)
		{
			// One GPS point may complete zero, one or several splits. Every split from the final
			// point is flagged as belonging to the last point when it is added to the table.
			for (SplitItem split : splitCalculator.createSplit(p_GpsDataList.get(i), i, i == lastGpsData))
			{
				p_Table.addItem(split, i == lastGpsData);
			}
		}
		p_Table.minSpeed.set(extremes.minSpeed);
		p_Table.maxSpeed.set(extremes.maxSpeed);
		p_Table.minPace.set(extremes.minPace);
		p_Table.maxPace.set(extremes.maxPace);
		p_Table.minElevation.set(extremes.minElevation);
		p_Table.maxElevation.set(extremes.maxElevation);
		p_Table.minSlope.set(extremes.minSlope);
		p_Table.maxSlope.set(extremes.maxSlope);
		p_Table.minHeartRate.set(extremes.minHeartRate);
		p_Table.maxHeartRate.set(extremes.maxHeartRate);
	}

	/**
	 * calculateSplits and calculateGradient iterate over the returned list, so an implementation
	 * must return a list, possibly empty, and not null.
	 */
	public abstract List<SplitItem> createSplit(SessionGpsData p_GpsData, int p_Index, boolean p_Force);

	public abstract List<SplitItem> createSplitBetween(SessionGpsData p_GpsDataStart, SessionGpsData p_GpsDataEnd, int p_Index, boolean p_Force);

	/**
	 * The first split seeds both minimum and maximum of every metric, ignoring the speed limit and
	 * a zero heart rate. After that, speed, pace, elevation and slope use if/else-if, so a value
	 * that raises the maximum is not checked against the minimum. With a limit of 120 and a
	 * current maximum of 30, a speed of 150 is not taken as the maximum and only reaches the
	 * minimum test. A heart rate of 0 counts as no reading and leaves both heart-rate extremes
	 * alone.
	 */
	void updateSplitStatistics(SplitItem p_Split)
	{
		if (!splitInitialized)
		{
			splitTarget.maxSpeed = p_Split.speed;
			splitTarget.maxPace = p_Split.pace;
			splitTarget.maxElevation = p_Split.elevation;
			splitTarget.maxSlope = p_Split.slope;
			splitTarget.maxHeartRate = p_Split.heartRate;
			splitTarget.minSpeed = p_Split.speed;
			splitTarget.minPace = p_Split.pace;
			splitTarget.minElevation = p_Split.elevation;
			splitTarget.minSlope = p_Split.slope;
			splitTarget.minHeartRate = p_Split.heartRate;
			splitInitialized = true;
		}
		else
		{
			if (p_Split.speed < maxSpeedThreshold && p_Split.speed > splitTarget.maxSpeed)
			{
				splitTarget.maxSpeed = p_Split.speed;
			}
			else if (p_Split.speed < splitTarget.minSpeed)
			{
				splitTarget.minSpeed = p_Split.speed;
			}
			if (p_Split.pace > splitTarget.maxPace)
			{
				splitTarget.maxPace = p_Split.pace;
			}
			else if (p_Split.pace < splitTarget.minPace)
			{
				splitTarget.minPace = p_Split.pace;
			}
			if (p_Split.elevation > splitTarget.maxElevation)
			{
				splitTarget.maxElevation = p_Split.elevation;
			}
			else if (p_Split.elevation < splitTarget.minElevation)
			{
				splitTarget.minElevation = p_Split.elevation;
			}
			if (p_Split.slope > splitTarget.maxSlope)
			{
				splitTarget.maxSlope = p_Split.slope;
			}
			else if (p_Split.slope < splitTarget.minSlope)
			{
				splitTarget.minSlope = p_Split.slope;
			}

			if (p_Split.heartRate != 0)
			{
				if (p_Split.heartRate > splitTarget.maxHeartRate)
				{
					splitTarget.maxHeartRate = p_Split.heartRate;
				}
				if (p_Split.heartRate < splitTarget.minHeartRate)
				{
					splitTarget.minHeartRate = p_Split.heartRate;
				}
			}
		}
	}
	float[] consumeAltitudeSamples(long p_StartDuration, long p_EndDuration)
	{
		// Default answer: no gain, no loss, current base altitude. The early returns below send it
		// without touching lastElevationGain or lastElevationLoss.
		float[] result = new float[]{0,0, baseAltitude};

		synchronized (this)
		{
			if ((altitudeSamples == null) || altitudeSamples.isEmpty())
			{
				return result;
			}

			List<AltitudeData> selectedSamples = new ArrayList<AltitudeData>();

			// Takes samples from the front until the first one past p_EndDuration, so the buffer
			// must be ordered by duration. A later sample sitting behind an earlier one is left in
			// place.
			for (int i = 0; i < altitudeSamples.size(); i++)
			{
				AltitudeData altitudeData = altitudeSamples.get(i);
				if (altitudeData.getDuration() > p_EndDuration)
				{
					break;
				}
				selectedSamples.add(altitudeData);
			}

			if (selectedSamples.size() > 0)
			{
				AltitudeData lastAltiSample = selectedSamples.get(selectedSamples.size() - 1);
				result[0] = lastAltiSample.getElevationGain();
				result[1] = lastAltiSample.getElevationLoss();
				result[2] = lastAltiSample.getAltitude();
				baseAltitude = lastAltiSample.getAltitude();
				// Drained samples are always the leading run of the buffer, so they are removed
				// from the front one at a time. When the run is the whole buffer, the list is
				// cleared at once instead.
				if (selectedSamples.size() == altitudeSamples.size())
				{
					altitudeSamples.clear();
				}
				else
				{
					for (int i = 0; i < selectedSamples.size(); i++)
					{
						altitudeSamples.remove(0);
					}
				}

				selectedSamples.clear();
			}
			else
			{
				return result;
			}
		}

		// the samples hold cumulative gain/loss, return the change since the last call
		float[] rtnValue = new float[3];
		// If the previous drain ended at gain 12 and loss 4 and this one ends at 15 and 4, the
		// result is 3 and 0 plus the latest altitude.
		if (lastElevationGain != null && lastElevationLoss != null)
		{
			rtnValue[0] = result[0] - lastElevationGain;
			rtnValue[1] = result[1] - lastElevationLoss;
		}
		else
		{
			rtnValue[0] = result[0];
			rtnValue[1] = result[1];
		}
		rtnValue[2] = result[2];
		lastElevationGain = Float.valueOf(result[0]);
		lastElevationLoss = Float.valueOf(result[1]);
		return rtnValue;
	}

	/**
	 * Weighted average of values whose distance lies in (startDistance, endDistance]. The list
	 * must be sorted by distance, because the scan stops at the first item beyond the end. A null
	 * or empty list, or no match, gives 0. A single match returns its value truncated to an int.
	 */
	static int getAverageValueForDistance(int startDistance, int endDistance, List<? extends TimeDistanceValueObject> list)
	{
		int foundFirst = -1;
		int foundLast = 0;

		float average = 0f;
		float totalWeight = 0f;
		int index = 0;

		if ((list == null) || list.isEmpty())
		{
			return 0;
		}

		for (TimeDistanceValueObject item : list)
		{
			if (item.getDistance() > startDistance && item.getDistance() <= endDistance)
			{
				if (foundFirst == -1)
				{
					foundFirst = index;
				}
				foundLast = index;
			}
			else if (item.getDistance() > endDistance)
			{
				break;
			}
			index++;
		}

		if (foundFirst == -1)
		{
			return 0;
		}
		else if (foundFirst == foundLast)
		{
			return (int) list.get(foundFirst).getValue();
		}

		// Each item is weighted by half the gap to each neighbour, with the outer half of the
		// first and last match replaced by the gap to the window edge, so the weights add up to
		// the window width. For a window of 0 to 100 with values 100 at 20 and 140 at 60: the
		// weights are 20+20=40 and 40+20=60, giving (4000+8400)/100 = 124.
		float weight = 0;
		for (int i = foundFirst; i <= foundLast; i++)
		{
			TimeDistanceValueObject currentItem = list.get(i);
			if (i == foundFirst)
			{
				TimeDistanceValueObject nextItem = list.get(i + 1);
				weight = (currentItem.getDistance() - startDistance) + ((nextItem.getDistance() - currentItem.getDistance()) / 2f);
			}
			else if (i == foundLast)
			{
				TimeDistanceValueObject prevItem = list.get(i - 1);
				weight = (endDistance - currentItem.getDistance()) + ((currentItem.getDistance() - prevItem.getDistance()) / 2f);
			}
			else
			{
				TimeDistanceValueObject prevItem = list.get(i - 1);
				TimeDistanceValueObject nextItem = list.get(i + 1);
				weight = ((currentItem.getDistance() - prevItem.getDistance()) / 2f) + ((nextItem.getDistance() - currentItem.getDistance()) / 2f);
			}
			average += currentItem.getValue() * weight;
			totalWeight += weight;
		}

		return Math.round(average / totalWeight);
	}

	/**
	 * Same weighting as getAverageValueForDistance, applied to durations in (startDuration,
	 * endDuration]. The float casts keep each half gap fractional.
	 */
	static int getAverageValueForDuration(int startDuration, int endDuration, List<? extends TimeDistanceValueObject> list)
	{
		int foundFirst = -1;
		int foundLast = 0;

		float average = 0f;
		float totalWeight = 0f;
		int index = 0;

		if ((list == null) || list.isEmpty())
		{
			return 0;
		}

		for (TimeDistanceValueObject item : list)
		{
			if (item.getDuration() > startDuration && item.getDuration() <= endDuration)
			{
				if (foundFirst == -1)
				{
					foundFirst = index;
				}
				foundLast = index;
			}
			else if (item.getDuration() > endDuration)
			{
				break;
			}
			index++;
		}

		if (foundFirst == -1)
		{
			return 0;
		}
		else if (foundFirst == foundLast)
		{
			return (int) list.get(foundFirst).getValue();
		}

		float weight = 0;
		for (int i = foundFirst; i <= foundLast; i++)
		{
			TimeDistanceValueObject currentItem = list.get(i);
			if (i == foundFirst)
			{
				TimeDistanceValueObject nextItem = list.get(i + 1);

				weight = (currentItem.getDuration() - startDuration) + (((float) nextItem.getDuration() - currentItem.getDuration()) / 2f);
			}
			else if (i == foundLast)
			{
				TimeDistanceValueObject prevItem = list.get(i - 1);

				weight = (endDuration - currentItem.getDuration()) + (((float) currentItem.getDuration() - prevItem.getDuration()) / 2f);
			}
			else
			{
				TimeDistanceValueObject prevItem = list.get(i - 1);
				TimeDistanceValueObject nextItem = list.get(i + 1);
				weight = (((float) currentItem.getDuration() - prevItem.getDuration()) / 2f) + (((float) nextItem.getDuration() - currentItem.getDuration()) / 2f);
			}
			average += currentItem.getValue() * weight;
			totalWeight += weight;
		}

		return Math.round(average / totalWeight);
	}

	/**
	 * Calculates the gradient data for the given GPS trace and altitude samples.
	 */
	public GradientData calculateGradient(List<SessionGpsData> p_Gpsdata, List<AltitudeData> p_HeightList)
	{
		GradientData gradientData = new GradientData();
		if (p_HeightList != null && p_HeightList.size() > 0)
		{
			addAltitudeSamples(p_HeightList);
		}
		if (p_Gpsdata != null && p_Gpsdata.size() > 0)
		{

			int max = p_Gpsdata.size();
			for (int i = 0; i < max; i++)
			{

				SessionGpsData gpsData = p_Gpsdata.get(i);
				List<SplitItem> tmpList = createSplit(gpsData, i, false);
				GradientCalculator.calculateGradeZones(tmpList, gradientData);
			}
		}
		return gradientData;
	}

	static HeartRateZoneStatistics.HrZone getHeartRateZone(int heartRate, HeartRateZoneStatistics hrzoneStatistics)
	{
		HeartRateZoneStatistics.HrZone result = HeartRateZoneStatistics.HrZone.Invalid;
		// A reading of 0 is treated as no heart rate and maps to Invalid, as does a missing zone
		// table.
		if (hrzoneStatistics != null && heartRate != 0)
		{
			result = hrzoneStatistics.getHeartRateZone(heartRate);
		}

		return result;
	}

	public void addAltitudeSample(AltitudeData altData)
	{
		// Only the first sample ever added sets baseAltitude. The flag is checked outside the
		// lock.
		if (!altitudeInitialized)
		{
			altitudeInitialized = true;
			baseAltitude = altData.getAltitude();
		}
		synchronized (this)
		{
			altitudeSamples.add(altData);
		}
	}

	public void addAltitudeSamples(List<AltitudeData> aDataList)
	{		
		// Likewise the first element of the first non-empty list sets baseAltitude, and a null
		// list is ignored.
		if (!altitudeInitialized && aDataList != null && !aDataList.isEmpty())
		{
			altitudeInitialized = true;
			baseAltitude = aDataList.get(0).getAltitude();
		}
		
		synchronized (this)
		{
			if (aDataList != null)
			{
				altitudeSamples.addAll(aDataList);
			}
		}
	}

	public void addHeartRateSamples(List<HeartRateDataNew> hrDataList)
	{
		
		synchronized (this)
		{
			// Appends under the instance lock, and a null list is ignored. The bike sample method
			// below works the same way.
			if (hrDataList != null)
			{
				heartRateSamples.addAll(hrDataList);
			}
		}
	}

	public void addBikeSamples(List<BikeDataNew> bikeDataNews)
	{

		synchronized (this)
		{
			if (bikeDataNews != null)
			{
				bikeSamples.addAll(bikeDataNews);
			}
		}
	}

	public void setHeartRateZoneStatistics(HeartRateZoneStatistics p_HeartRateZones)
	{
		heartRateZones = p_HeartRateZones;
	}

	public boolean getEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean b)
	{
		enabled = b;
	}

	/** Combines splits into one, as createAverageSplit does. */
	public static SplitItem calculateSplitItem(float targetDistance, List<SplitItem> splitItems, HeartRateZoneStatistics heartRateZones, boolean overwriteSplitDistance)
	{
		return createAverageSplit(targetDistance, splitItems, heartRateZones, overwriteSplitDistance);
	}

	/**
	 * Returns null for a null or empty list. Elevation gain, loss, duration and distance are
	 * summed over all items. Overall distance, overall duration, reference location, trace index
	 * and elevation come from the last item. When overwriteSplitDistance is set, targetDistance,
	 * truncated to an int, takes the place of the summed distance as the second constructor
	 * argument.
	 */
	public static SplitItem createAverageSplit(float targetDistance, List<SplitItem> splitItems, HeartRateZoneStatistics heartRateZones, boolean overwriteSplitDistance)
	{
		SplitItem result = null;
		if (splitItems != null && !splitItems.isEmpty())
		{
			long elevationGain = 0;
			long elevationLoss = 0;
			long duration = 0;
			int splitDistance = 0;
			int hrSum = 0;
			int hrCounter = 0;
			int cadSum = 0;
			int cadCounter = 0;
			for (int i = 0; i < splitItems.size(); i++)
			{
				SplitItem currentSplitItem = splitItems.get(i);
				{
					elevationGain += currentSplitItem.elevationGain;
					elevationLoss += currentSplitItem.elevationLoss;

					duration += currentSplitItem.duration;
					splitDistance += currentSplitItem.splitdistance;
					if (currentSplitItem.heartRate > 0)
					{
						hrSum += currentSplitItem.heartRate;
						hrCounter++;
					}
					if (currentSplitItem.cadence > 0)
					{
						cadSum += currentSplitItem.cadence;
						cadCounter++;
					}
				}
			}
			SplitItem lastSplit = splitItems.get(splitItems.size() - 1);
			if(overwriteSplitDistance)
			{
				result = new SplitItem(splitDistance, (int)targetDistance, lastSplit.overallDistance, lastSplit.overallDuration, duration, (int) elevationGain, (int) elevationLoss, lastSplit.getReferenceLocation());
			}
			else
			{
				result = new SplitItem(splitDistance, splitDistance, lastSplit.overallDistance, lastSplit.overallDuration, duration, (int) elevationGain, (int) elevationLoss, lastSplit.getReferenceLocation());
			}
			// Heart rate and cadence are averaged only over items with a value above 0, using
			// integer division. Heart rates of 150, 0 and 161 give 311/2 = 155, and when no item
			// has a reading the result is 0.
			if (hrCounter > 0)
			{
				result.heartRate = hrSum / hrCounter;
			}
			else
			{
				result.heartRate = 0;
			}

			result.heartRateZone = SplitCalculator.getHeartRateZone(result.heartRate, heartRateZones).getCode();

			if (cadCounter > 0)
			{
				result.cadence = cadSum / cadCounter;
			}
			else
			{
				result.cadence = 0;
			}

			result.gpsTraceIndex = lastSplit.gpsTraceIndex;
			result.elevation = lastSplit.elevation;
		}
		return result;
	}
}
