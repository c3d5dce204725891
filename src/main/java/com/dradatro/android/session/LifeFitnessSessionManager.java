/*
 * Runs a session fed by a fitness machine, heart rate monitors and weather readings, all sharing
 * the current-session view model. Processed sensor events are dispatched by category: monitor
 * readings mark the monitor as connected, and machine readings update distance, speed, calories
 * and duration, fire distance-split events, and produce speed samples, plus heart rate samples
 * when no monitor is connected. While the session runs, heart rate samples are thinned to about
 * one every 5 seconds and then written to the graph trace and the content provider. startSession
 * resets the split marker and marks the session as indoor.
 */
package com.dradatro.android.session;

import android.content.Context;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.data.LifeFitnessData;
import com.dradatro.android.data.SessionData;
import com.dradatro.android.data.SensorData;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.data.WeatherData;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.SessionDistanceEvent;
import com.dradatro.android.events.sensor.SessionTimeEvent;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.events.voiceFeedback.SessionDataEvent;
import com.dradatro.android.sensor.Sensor.SourceCategory;
import com.dradatro.android.sensor.Sensor.SourceType;
import com.dradatro.android.sensor.SensorUtil;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.sensor.heartrate.data.RawHeartRateData;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

public class LifeFitnessSessionManager extends SessionManager
{
	/**
	 * Distance in metres at which the last split was fired; the next split fires one
	 * splitDistanceMeters further on.
	 */
	private float nextDistanceMarker;

	private final CurrentSessionViewModel sessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();

	public LifeFitnessSessionManager(Context context)
	{
		super(context);
		
		nextDistanceMarker = 0.0f;
		
	}
	
	@Override
	protected final int prepareSensorData(SensorData sensorData)
	{
		// The reading's own duration is used as is.
		return sensorData.getDuration();
	}
	
	/**
	 * Time events are ignored; the duration comes from the machine readings through updateDuration
	 * instead.
	 */
	@Override
	public void onSessionTimeChanged(SessionTimeEvent event)
	{
		
	}
	
	@Override
	public void onSensorValueReceived(ProcessedSensorEvent<?> processedSensorEvent)
	{
		
		if(processedSensorEvent != null && processedSensorEvent.getSensorData() != null && !processedSensorEvent.isDiscarded())
		{
			// Before the session starts every reading passes; while it runs, readings with a
			// negative duration are dropped.
			if(!sessionRunning || processedSensorEvent.getSensorData().getDuration() >= 0)
			{
				switch(processedSensorEvent.getSourceCategory())
				{
					case HEART_RATE:
							
						// Once this is set, machine heart rate values are no longer used as a
						// fallback.
						DradatroViewModel.getInstance().getCurrentSessionViewModel().setHeartRateSensorConnected(true);
						
						RawHeartRateData rawHeartRateData = (RawHeartRateData) processedSensorEvent.getSensorData();
						onRawHeartRateData(rawHeartRateData,true);
						
						break;
						
					case WEATHER:
						
						WeatherData weatherData = (WeatherData) processedSensorEvent.getSensorData();

						setWeather(weatherData);
						
						break;
						
					case LIFE_FITNESS:
						
						LifeFitnessData lifeFitnessData = (LifeFitnessData) processedSensorEvent.getSensorData();
						onLifeFitnessDataReceived(lifeFitnessData);
						
						//if user is not using a HR Monitor lifeFitnessData might deliver some values
						if(!sessionViewModel.isHeartRateSensorConnected())
						{
							// Machine heart rate serves as a fallback and is passed as not
							// connected, so no sensor info is recorded for it.
							RawHeartRateData rawHeartRateData2 = new RawHeartRateData();
							copySensorData(lifeFitnessData, rawHeartRateData2);
							rawHeartRateData2.setHeartRate(lifeFitnessData.getHeartRate());
							
							rawHeartRateData2.setSourceType(SourceType.HEARTRATE_LIFE_FITNESS);
							onRawHeartRateData(rawHeartRateData2,false);
						}
						
						SpeedData speedData = new SpeedData();
						copySensorData(lifeFitnessData, speedData);
						
						speedData.setSourceType(SourceType.SPEED_SENSOR);
						speedData.setSpeed(lifeFitnessData.getSpeed());
						
						// Every machine reading gives one speed sample for the graph and one for
						// storage, tagged as coming from a speed sensor.
						sessionViewModel.getGraphViewModel().speedTrace.add(speedData);
						ContentProviderManager.getInstance(context).addSpeedData(speedData);
						
						break;
				}
			}
		}
		
	}

	@Override
	public void startSession(StartSessionEvent startSessionEvent)
	{
		super.startSession(startSessionEvent);
		
		// Reset so the first split is measured from zero in the new session.
		nextDistanceMarker = 0.0f;
		
		sessionViewModel.setIndoorSession(true);
	}

	private void onLifeFitnessDataReceived(LifeFitnessData lifeFitnessData)
	{
		float distance = lifeFitnessData.getDistance();
		
		// A distance of -1 means the reading carries no figures, so the view model is left
		// unchanged.
		if(distance != -1)
		{
			sessionViewModel.updateDistance(distance);
			sessionViewModel.updateSpeed(lifeFitnessData.getSpeed());
			sessionViewModel.updateCalories(lifeFitnessData.getCalories());
			sessionViewModel.updateDuration((long)lifeFitnessData.getDuration(),0.0f);

			// With a split of 1000 m and the marker at 0, a distance of 1003.6 fires 1004 and
			// moves the marker to 1000; the marker moves one split per reading, so a jump over
			// several splits catches up over the following readings.
			if (distance >= nextDistanceMarker + splitDistanceMeters)
			{
				int roundedDistance = Math.round(distance);

				EventManager.getInstance().fireAsync(new SessionDistanceEvent(roundedDistance));

				onDistanceReached(roundedDistance);

				nextDistanceMarker += splitDistanceMeters;
			}
		}
	}

	@Override
	protected final void onRawHeartRateData(RawHeartRateData rawHeartRateData, boolean isConnected)
	{
		if(rawHeartRateData != null)
		{
			if(sessionRunning && rawHeartRateData.getHeartRate() >= 0)
			{
				// Sensor info is recorded once per session, and only for a real monitor; the
				// finally block marks it as tracked even when recording fails, so it is never
				// retried.
				if (!sessionViewModel.isHrSensorTracked() && isConnected)
				{
					try
					{
						ContentProviderManager.getInstance(context).addSensorInfo(sessionViewModel.internalSessionId.get().intValue(), SensorUtil.getSourceName(rawHeartRateData.getSourceType(), SourceCategory.HEART_RATE), SensorUtil.getSourceDescription(rawHeartRateData.getSourceType(), SourceCategory.HEART_RATE), SensorUtil.getSourceConnection(rawHeartRateData.getSourceType(), SourceCategory.HEART_RATE, DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateConnectivitySettings().preferredDeviceAddress.get()), SensorUtil.getSourceDetail(rawHeartRateData.getSourceType(), SourceCategory.HEART_RATE), SourceCategory.HEART_RATE);
					}
					catch(Exception e)
					{
						Log.error("dradatro", "error setting sensor manufacturer", e);
					}
					finally
					{
						sessionViewModel.setHrSensorTracked(true);
					}
				}

				int sessionDuration = rawHeartRateData.getDuration();
				int sessionDistance = sessionViewModel.distance.get().intValue();
				long internalSessionId = sessionViewModel.internalSessionId.get().intValue();

				// store a sample at most every 5 seconds, or whenever the heart rate is 0
				if (Math.round((float)(rawHeartRateData.getTimestamp() - this.lastHeartRateTime) / 1000.0F) >= 5.0F	|| rawHeartRateData.getHeartRate() == 0)
				{
					// The rounded gap must be at least 5 s: 4500 ms rounds to 5 and is stored,
					// while 4400 ms rounds to 4 and is skipped.
					HeartRateDataNew heartRateDataNew = new HeartRateDataNew(rawHeartRateData.getHeartRate(), rawHeartRateData.getTimestamp(), sessionDuration, sessionDistance, internalSessionId);

					sessionViewModel.getGraphViewModel().heartRateTrace.add(heartRateDataNew);
					
					ContentProviderManager.getInstance(context).addHeartRateData(heartRateDataNew);

					// The 5-second spacing is measured from this stored sample, not from skipped
					// ones.
					this.lastHeartRateTime = heartRateDataNew.getTimestamp();
					onHeartRateData(heartRateDataNew);
					sessionViewModel.updateHrStatistics(heartRateDataNew);
				}
			}
			
			// Runs even when the session is stopped or the rate is negative; the average is
			// heartRateSum over heartRateTimeSum, or 0 while no time has been summed.
			sessionViewModel.updateHeartRate(rawHeartRateData.getHeartRate(), maxHeartRate, heartRateTimeSum > 0 ? (int)(heartRateSum / heartRateTimeSum) : 0);
		}
	}

	/** Gives a value derived from a machine reading the reading's time, run time and distance. */
	private static void copySensorData(SensorData source, SensorData target)
	{
		// Gives a derived reading the same times, duration and distance as the machine reading it
		// came from.
		target.setTimestamp(source.getTimestamp());
		target.setSensorTimestamp(source.getSensorTimestamp());
		target.setDuration(source.getDuration());
		target.setDistance(source.getDistance());
	}

	/** Posts the session figures at a reached distance for the voice feedback. */
	private void onDistanceReached(int distance)
	{
		SessionData data = new SessionData();
		data.setDistance(distance);
		// Duration and distance come from different places: distance is the rounded split value,
		// while the other figures are whatever the view model holds now.
		data.setDuration(sessionViewModel.duration.get().intValue());
		data.setCalories(sessionViewModel.calories.get());
		data.setHeartRate(sessionViewModel.heartRate.get());
		data.setisDistanceIrrelevant(false);
		EventManager.getInstance().fireAsync(new SessionDataEvent(data));
	}
}
