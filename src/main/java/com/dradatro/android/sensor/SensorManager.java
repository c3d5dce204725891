/*
 * Builds one controller per source category, each with an ordered list of sensors, and runs their
 * lifecycle on two background looper threads. Sensors are connected and disconnected in bulk by
 * connect moment. Each connected current-source sensor gets a timeout message keyed by its list
 * index and controller, and sensorValueReceived rearms it. When a timeout expires, the sensor is
 * disconnected, a reconnect is scheduled with an interval from its list, and the controller falls
 * back to a lower-priority source. Flushable sensors run a self-rescheduling flush loop on a
 * separate thread. Quality changes are confirmed after a delay before a SensorStatusEvent is
 * posted on the default EventBus.
 */
package com.dradatro.android.sensor;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dradatro.android.common.preferences.SettingsDefaults;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.events.sensor.LocationEvent;
import com.dradatro.android.events.sensor.SensorAvailableEvent;
import com.dradatro.android.events.sensor.SensorConfigurationChangedEvent;
import com.dradatro.android.events.sensor.SensorStatusEvent;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.Sensor.SensorConnectMoment;
import com.dradatro.android.sensor.Sensor.SensorQuality;
import com.dradatro.android.sensor.Sensor.SensorQuality.SourceQuality;
import com.dradatro.android.sensor.Sensor.SourceCategory;
import com.dradatro.android.sensor.Sensor.SourceType;
import com.dradatro.android.sensor.altitude.AltitudeController;
import com.dradatro.android.sensor.altitude.CachedTileElevationSensor;
import com.dradatro.android.sensor.altitude.GpsAltitudeSensor;
import com.dradatro.android.sensor.cadence.SpeedAndCadenceController;
import com.dradatro.android.sensor.cadence.SpeedAndCadenceSensor;
import com.dradatro.android.sensor.heartrate.AntHeartRateSensor;
import com.dradatro.android.sensor.heartrate.HeadSetHeartRateSensor;
import com.dradatro.android.sensor.heartrate.HeartRateController;
import com.dradatro.android.sensor.heartrate.ble.BLEHeartRateSensor;
import com.dradatro.android.sensor.heartrate.bluetooth.BluetoothHeartRateSensorNew;
import com.dradatro.android.sensor.lifeFitness.distance.LifeFitnessController;
import com.dradatro.android.sensor.lifeFitness.distance.LifeFitnessSensor;
import com.dradatro.android.sensor.location.FusedLocationProvider;
import com.dradatro.android.sensor.location.GpsLocationSensor;
import com.dradatro.android.sensor.location.LocationController;
import com.dradatro.android.sensor.location.NetworkLocationSensor;
import com.dradatro.android.sensor.speed.AutoPauseController;
import com.dradatro.android.sensor.speed.AutoPauseGpsSpeedSensor;
import com.dradatro.android.sensor.speed.AutoPauseSpeedAndCadenceSensor;
import com.dradatro.android.sensor.steps.AutoPauseStepSensor;
import com.dradatro.android.sensor.steps.StepController;
import com.dradatro.android.sensor.steps.StepSensor;
import com.dradatro.android.sensor.weather.WeatherController;
import com.dradatro.android.sensor.weather.WundergroundWeatherSensor;
import com.dradatro.android.settings.SettingsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * This class manages all sensors and their controllers.
 */
public class SensorManager implements SensorStatusListener {

	private static final String TAG = "SensorManager";
	/**
	 * Delay in ms before a quality change noticed at a sensor timeout is confirmed and posted.
	 */
	private static final Integer TIMEOUT_TRANSITION_DELAY = 1000;
	/**
	 * An improvement is confirmed after 100 ms, while an impairment must persist for 10000 ms, one
	 * hundred times longer, before it is reported.
	 */
	private static final Integer SIGNAL_IMPROVEMENT_TRANSITION_DELAY = 100;
	private static final Integer SIGNAL_IMPAIRMENT_TRANSITION_DELAY = 10000;

	/**
	 * Only the application context is kept, so the manager holds no reference to the caller's
	 * Activity or Service context.
	 */
	private final Context context;

	/**
	 * Looper thread of the quality, reconnect and timeout handlers.
	 */
	private final HandlerThread thread;
	
	/** runs in the background and flushes sensors */
	private final HandlerThread flushingThread;

	/**
	 * Maps each category to its controller and that controller's sensors; each category built in
	 * initSensorMap has exactly one controller, and several methods take the first key as that
	 * controller. A sensor's position in its list is the what of its timeout messages, so lists
	 * must not be reordered after construction.
	 */
	private Map<Sensor.SourceCategory, Map<SensorController<?, ?, ?>, List<Sensor<?>>>> sensorMap;

	/**
	 * Flushable sensors are handled by this handler
	 */
	private final Handler sensorFlushHandler;

	/** reference to the location controller, needed for the calculation of timing in the timeout algorithm */
	private LocationController locationController;

	/**
	 * Controller of the ALTITUDE category, fed by whichever altitude sensor initSensorMap chose.
	 */
	private AltitudeController altitudeController;

	/**
	 * Confirms a pending quality transition after a delay; obj is the sensor and what is 0.
	 */
	private final Handler sensorQualityHandler;
	/**
	 * Reconnects a timed-out sensor; obj is the sensor and arg2 the number of reconnect attempts
	 * so far, which selects the entry of its reconnect interval list.
	 */
	private final Handler reconnectHandler;

	/**
	 * Reconnects a sensor and reschedules itself after the sensor's automatic reconnect interval,
	 * so once a message is posted for a sensor the cycle repeats until the thread quits.
	 */
	private final Handler automaticReconnectHandler;

	/**
	 * Timeout messages use what as the sensor's index in its controller's list, obj as the
	 * controller, arg1 equal to 1 to only rearm, and arg2 as the reconnect attempt count.
	 */
	private final Handler timeoutHandler;

	/**
	 * Both threads are started before the handlers are built, because each Handler needs its
	 * thread's Looper; initSensorMap runs last, so every handler exists before this manager is
	 * registered as a status listener.
	 */
	public SensorManager(Context context) {
		this.context = context.getApplicationContext();
		// Stays 0 until the first sensorValueReceived call; location-dependent timeout checks
		// compare against it.
		sensorManagerReferenceTime = 0;
		thread = new HandlerThread("SensorManager-MainThread");
		flushingThread = new HandlerThread("SensorManager-FlushingThread");
		thread.start();
		flushingThread.start();
		sensorFlushHandler = new Handler(flushingThread.getLooper()) {
			/*
			 * (non-Javadoc)
			 * 
			 * @see android.os.Handler#handleMessage(android.os.Message)
			 */
			@Override
			public void handleMessage(Message msg) {
				// The loop ends when obj is null or the sensor is no longer flushable, because no
				// follow-up message is posted then.
				Sensor<?> sensor = (Sensor<?>) msg.obj;
				if (sensor != null && sensor.isFlushable()) {
					// Work returned by flush is posted to this same handler, so it runs on the
					// flushing thread after the current message.
					Runnable flushRunnable = sensor.flush();
					if (flushRunnable != null) {
						try {
							sensorFlushHandler.post(flushRunnable);
						} catch (Exception e) {
							LegacyLogger.error("dradatro", "sensor flush exception", e);
						}
					}

					// Rearms the loop: with an update interval of 1000 ms the sensor is flushed
					// about once a second, until disconnectSensor or flushRemainingSensorValues
					// removes messages with what 0.
					Message newMsg = sensorFlushHandler.obtainMessage(0, sensor);
					sensorFlushHandler.sendMessageDelayed(newMsg, sensor.getUpdateInterval());
				}
			}

		};
		
		sensorQualityHandler = new Handler(thread.getLooper()) {
			public void handleMessage(android.os.Message msg) {
				Sensor<?> sensor = (Sensor<?>) msg.obj;
				if (sensor != null) {
					SensorQuality sensorQuality = sensor.getSensorQuality();
					// The quality is committed only if it still differs from the stored one when
					// the delay expires and detection is still on; a change that reverted within
					// the delay is dropped.
					if(sensorQuality.hasQualityChanged() && sensorQuality.isTransitionDetection()) {
						SourceQuality oldQuality = sensorQuality.getQuality();
						sensorQuality.setQuality(sensorQuality.getCurrentQuality());
						// The event carries the category, the new quality, its numeric value and
						// the quality before the change.
						SensorStatusEvent sensorStatusEvent = new SensorStatusEvent(sensor.getSourceCategory(), sensorQuality.getQuality(), sensorQuality.getCurrentQualityNumeric(), oldQuality);
						EventBus.getDefault().post(sensorStatusEvent);
						LoggerFacade.warning("dradatro", "SensorManager::handleMessage. Disable sensor quality transition detection. type: " + sensor.getSourceType() + " current state " + sensor.getSensorQuality().getQuality().toString());
					}
					else {
						LoggerFacade.warning("dradatro", "SensorManager::handleMessage. Disable sensor quality transition detection. quality has not changed. type: " + sensor.getSourceType() + " current state " + sensor.getSensorQuality().getQuality().toString());
					}
					// The flag is cleared in both branches so that updateSensorStatus or the
					// timeout handler can arm the next transition.
					sensorQuality.setTransitionDetection(false);
				}
			}
		};

		automaticReconnectHandler = new Handler(thread.getLooper()) {

			/*
			 * (non-Javadoc)
			 * 
			 * @see android.os.Handler#handleMessage(android.os.Message)
			 */
			@Override
			public void handleMessage(android.os.Message msg) {
				final Sensor<?> sensor = (Sensor<?>) msg.obj;

				if (sensor != null) {
					LoggerFacade.warning("dradatro", "automaticReconnectHandler. SourceType: " + sensor.getSourceType().toString());
					// A sensor that is still connected is disconnected first, so connect always
					// starts from a fresh link.
					if (sensor.isConnected()) {
						sensor.disconnect();
					}
					sensor.connect();

					// schedule the next automatic reconnect
					Message newMsg = automaticReconnectHandler.obtainMessage(0, sensor);
					automaticReconnectHandler.sendMessageDelayed(newMsg, sensor.getAutomaticReconnectInterval());
				}
			}
		};

		reconnectHandler = new Handler(thread.getLooper()) {
			/*
			 * (non-Javadoc)
			 * 
			 * @see android.os.Handler#handleMessage(android.os.Message)
			 */
			@Override
			public void handleMessage(android.os.Message msg) {
				Sensor<?> sensor = (Sensor<?>) msg.obj;
				if (sensor != null) {
					LoggerFacade.warning("dradatro", "reconnect sensor. SourceType: " + sensor.getSourceType().toString());
					// Takes the first controller of the category; each category built in
					// initSensorMap has exactly one.
					Set<SensorController<?, ?, ?>> controllerSet = sensorMap.get(sensor.getSourceCategory()).keySet();
					SensorController<?, ?, ?> controller = controllerSet.iterator().next();
					List<Sensor<?>> sensorList = sensorMap.get(sensor.getSourceCategory()).get(controller);
					// The sensor's own connect moment is passed, so connectSensor's moment check
					// passes; it arms a timeout with arg2 0 only if the sensor is the controller's
					// current source.
					connectSensor(sensor.getSensorConnectMoment(), controller, sensorList, sensor, false);
					// carry the reconnect attempt index into the timeout armed by connectSensor
					int sensorIndex = sensorList.indexOf(sensor);
					// A timeout is pending only when connectSensor armed one, that is for the
					// current source with a positive timeout; in every other case no attempt count
					// is carried on.
					if (timeoutHandler.hasMessages(sensorIndex, controller)) {
						timeoutHandler.removeMessages(sensorIndex, controller);
						Message timeoutMsg = timeoutHandler.obtainMessage(sensorIndex, 0, msg.arg2, controller);
						timeoutHandler.sendMessageDelayed(timeoutMsg, sensor.getTimeout());
					}
				}
			}

		};
		
		
		timeoutHandler = new Handler(thread.getLooper()) {
			/*
			 * (non-Javadoc)
			 * 
			 * @see android.os.Handler#handleMessage(android.os.Message)
			 */
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(android.os.Message msg) {
				// msg.what indexes the controller's list and matches the index used when the
				// message was posted.
				SensorController<?, ?, ?> sensorController = (SensorController<?, ?, ?>) msg.obj;
				List<Sensor<?>> sensorList = sensorMap.get(sensorController.getSourceCategory()).get(sensorController);
				Sensor<?> sensor = sensorList.get(msg.what);
				// A value of 1 in arg1 asks only for rearming, and the timeout check is skipped.
				boolean setNewTimeout = (msg.arg1 == 1);
				LoggerFacade.verbose("timeout", "handle message is called for source type: " + sensor.getSourceType());
				
				if(setNewTimeout) {
					LoggerFacade.verbose("timeout", "interrupted timeout");
					// this message was "disturbed". so lets set a new timeout message
					timeoutHandler.removeMessages(sensorList.indexOf(sensor), sensorController);
					// The rearmed message keeps arg2, so the reconnect attempt count survives.
					Message newMsg = timeoutHandler.obtainMessage(sensorList.indexOf(sensor), 0, msg.arg2, sensorController);
					timeoutHandler.sendMessageDelayed(newMsg, sensor.getTimeout());
				}
				else {
					// Location-dependent sensors are judged against sensorManagerReferenceTime,
					// the creation time of the last received value, rather than the wall clock.
					Long currentTimestamp = sensor.isLocationDependent() ? sensorManagerReferenceTime : System.currentTimeMillis();
					boolean isCurrentSensorTimedOut = sensorController.isCurrentSensorTimedOut(currentTimestamp);
					if(isCurrentSensorTimedOut) {
						LoggerFacade.verbose("timeout", "Sensor has timed out: " + sensor.getSourceType());
						// The condition reduces to: the sensor is location dependent and no
						// location arrived within its timeout. Example: last location at 10000,
						// timeout 5000 and reference 16000 give no location, so the value is only
						// invalidated and the timeout rearmed with arg2 0. All other timed-out
						// sensors take the disconnect-and-reconnect path below.
						if(sensor.isLocationDependent() && !(sensor.isLocationDependent() && isLocationAvailable(sensor.getTimeout(), sensorManagerReferenceTime))) {
							LoggerFacade.verbose("timeout", "Sensor is location dependent or location is not available: " + sensor.getSourceType());
							// no location available: just invalidate the current value and keep waiting
							sensorController.invalidateSensorValue();
							refreshSensorTimeout(sensorController, sensorList, sensor);
						}
						else {
							// From here the sensor counts as failed: it is marked timed out on the
							// controller, then disconnected, scheduled for reconnect and replaced
							// by a fallback source.
							sensorController.setSensorTimeout(sensor);
							// A quality transition starts only when none is pending, so the 1 s
							// confirmation is never armed twice for one sensor.
							if(sensor.getSensorQuality().hasQualityChanged() && !sensor.getSensorQuality().isTransitionDetection()) {
								LoggerFacade.warning("dradatro", "Sensor has timed out. start quality transition. type: " + sensor.getSourceType() + " state: " + sensor.getSensorQuality().getQuality().toString() + " , observation state: " + sensor.getSensorQuality().getCurrentQuality().toString() + " delay: " + String.valueOf(TIMEOUT_TRANSITION_DELAY));
								sensor.getSensorQuality().setTransitionDetection(true);
								sensorQualityHandler.sendMessageDelayed(sensorQualityHandler.obtainMessage(0, sensor), TIMEOUT_TRANSITION_DELAY);
							}
							// Disconnecting removes this sensor's pending timeouts and flush loop
							// before the reconnect is scheduled.
							disconnectSensor(sensor.getSensorConnectMoment(), sensorController, sensorList, sensor);
							// reconnect after the sensor's reconnect interval for this attempt, capped at the last one
							int arg2 = msg.arg2;
							List<Integer> reconnectIntervals = sensor.getReconnectIntervals();
							// The attempt count is capped at the last interval for the delay only.
							// Example: with intervals [5000, 30000] and arg2 3, the delay is 30000
							// while the count passed on is 4.
							if (arg2 >= reconnectIntervals.size()) {
								arg2 = reconnectIntervals.size() - 1;
							}
							// The attempt count plus one travels through reconnectHandler into the
							// timeout armed on reconnect, so repeated failures walk along the
							// interval list.
							Message newMsg = reconnectHandler.obtainMessage(0, 0, msg.arg2 + 1, sensor);
							reconnectHandler.sendMessageDelayed(newMsg, reconnectIntervals.get(arg2));
							LoggerFacade.error("dradatro", "post reconnect message with interval for " + String.valueOf(reconnectIntervals.get(arg2)) + " for sensorType:" + sensor.getSourceType().toString());
							
							// fall back to the previous source in the source order, if there is one
							SourceType sourceType = sensorController.getCurrentSource();
							List<SourceType> sourceOrder = sensorController.getSourceOrder();
							// Sources later in the order have higher priority, as in
							// sensorAvailable, so index minus one is the next lower source. Index
							// 0, or a source missing from the order (-1), leaves no fallback.
							int sourceIndex = sourceOrder.indexOf(sourceType);
							if(sourceIndex >= 1) {
								SourceType newSource = sourceOrder.get(sourceIndex - 1);
								Sensor<?> newSensor = getSensorBySourceType(newSource, sensorList);
								// setNewSource must come first, because connectSensor arms a
								// timeout only for the controller's current source.
								sensorController.setNewSource(newSource, newSensor.getTimeout());
								for(Sensor<?> knownSensor : sensorList) {
									if(knownSensor.getSourceType() == newSource) {
										// connecting has to run after the setting of the source
										connectSensor(knownSensor.getSensorConnectMoment(), sensorController, sensorList, knownSensor, false);
										break;
									}
								}
							}
							else {
								// no fallback source is left: invalidate all sensors
								sensorController.invalidSensors();
							}
						}
					}
					else {
						LoggerFacade.verbose("timeout", "Sensor value is available: " + sensor.getSourceType());
						refreshSensorTimeout(sensorController, sensorList, sensor);
					}
				}
			}
		};

		initSensorMap(this.context);
	}

	/**
	 * Rearms a sensor's timeout with arg2 0, which resets its reconnect attempt count. Nothing is
	 * posted once the looper thread has ended, as after destruct, or when the timeout is 0 or
	 * less, which disables timing for that sensor.
	 */
	private void refreshSensorTimeout(SensorController<?, ?, ?> sensorController, List<Sensor<?>> sensorList, Sensor<?> sensor) {
		Message newMsg = timeoutHandler.obtainMessage(sensorList.indexOf(sensor), 0, 0, sensorController);
		if(timeoutHandler.getLooper().getThread().isAlive() && sensor.getTimeout() > 0) {
			timeoutHandler.sendMessageDelayed(newMsg, sensor.getTimeout());
		}
	}

	/**
	 * The order in which sensors are added fixes their list indices, which the timeout messages
	 * rely on. CADENCE is registered only on API level 18 or later, and SPECIAL only when
	 * auto-pause is allowed, so lookups of those categories can find no entry.
	 */
	private void initSensorMap(Context context) {
		Context applicationContext = context.getApplicationContext();

		sensorMap = new HashMap<Sensor.SourceCategory, Map<SensorController<?, ?, ?>, List<Sensor<?>>>>();
		Map<SensorController<?, ?, ?>, List<Sensor<?>>> sensorControllerMap;
		List<Sensor<?>> sensorList;
		Sensor<LocationEvent> sensor;

		// =============================== location ===============================
		sensorList = new ArrayList<Sensor<?>>();
		sensorControllerMap = new HashMap<SensorController<?, ?, ?>, List<Sensor<?>>>();
		locationController = new LocationController(applicationContext);
		// Fused mode uses a single location sensor. Default mode adds the network sensor first, at
		// index 0, and GPS after it, both feeding the same controller.
		if (SettingsManager.getDataHolder().isFusedLocationProviderEnabled()) {
			sensor = new FusedLocationProvider(applicationContext);
			LoggerFacade.info(TAG, "Location Provider: Using fused");
		} else { // default
			sensor = new GpsLocationSensor(applicationContext);
			NetworkLocationSensor networkLocationSensor = new NetworkLocationSensor(applicationContext);
			
			// Unlike the sensor added below, the network sensor does not register this manager as
			// its status listener.
			sensorList.add(networkLocationSensor);
			networkLocationSensor.subscribe(locationController);
			LoggerFacade.info(TAG, "Location Provider: Using default");
		}

		sensorList.add(sensor);
		sensor.subscribe(locationController);
		sensor.registerSensorStatusListener(this);
		// The fused or GPS sensor becomes the current source, so connectSensor arms timeouts for
		// it and not for the network sensor.
		locationController.setNewSource(sensor.getSourceType(), sensor.getTimeout());

		sensorControllerMap.put(locationController, sensorList);
		sensorMap.put(Sensor.SourceCategory.LOCATION, sensorControllerMap);

		// =============================== altitude ===============================
		SettingsDefaults settingsDefaults = SettingsProvider.getDefaults();
		// With the elevation service setting on, the cached tile sensor is used and the source
		// stays ALTITUDE_CANYON20; otherwise GPS altitude is used.
		boolean showAltitude = settingsDefaults.useDradatroElevationService.get();
		sensorList = new ArrayList<Sensor<?>>();
		altitudeController = new AltitudeController();
		SourceType newSource = SourceType.ALTITUDE_CANYON20;
		if (!showAltitude) {
			GpsAltitudeSensor gpsAltitudeSensor = new GpsAltitudeSensor(locationController);
			gpsAltitudeSensor.subscribe(altitudeController);
			sensorList.add(gpsAltitudeSensor);
			newSource = SourceType.ALTITUDE_GPS;
		} else {
			CachedTileElevationSensor cachedTileElevationSensor = new CachedTileElevationSensor(locationController, applicationContext);
			cachedTileElevationSensor.subscribe(altitudeController);
			sensorList.add(cachedTileElevationSensor);

		}

		// Looks up the sensor of the chosen source so that its timeout can be handed to the
		// controller.
		Sensor<?> altitudeSensor = getSensorBySourceType(newSource, sensorList);
		altitudeController.setNewSource(newSource, altitudeSensor.getTimeout());

		sensorControllerMap = new HashMap<SensorController<?, ?, ?>, List<Sensor<?>>>();
		sensorControllerMap.put(altitudeController, sensorList);
		sensorMap.put(Sensor.SourceCategory.ALTITUDE, sensorControllerMap);

		// =============================== speed & cadence ===============================
		SpeedAndCadenceSensor speedAndCadenceSensor = new SpeedAndCadenceSensor(applicationContext);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			sensorList = new ArrayList<Sensor<?>>();
			SpeedAndCadenceController speedAndCadenceController = new SpeedAndCadenceController();
			sensorList.add(speedAndCadenceSensor);
			speedAndCadenceSensor.subscribe(speedAndCadenceController);
			speedAndCadenceSensor.registerSensorStatusListener(this);

			sensorControllerMap = new HashMap<SensorController<?, ?, ?>, List<Sensor<?>>>();
			sensorControllerMap.put(speedAndCadenceController, sensorList);
			sensorMap.put(Sensor.SourceCategory.CADENCE, sensorControllerMap);
		}

		// =============================== step ===============================
		sensorList = new ArrayList<Sensor<?>>();
		StepController stepController = new StepController();
		StepSensor stepSensor = new StepSensor(applicationContext);
		sensorList.add(stepSensor);
		stepSensor.subscribe(stepController);
		stepSensor.registerSensorStatusListener(this);

		sensorControllerMap = new HashMap<SensorController<?, ?, ?>, List<Sensor<?>>>();
		sensorControllerMap.put(stepController, sensorList);
		sensorMap.put(Sensor.SourceCategory.STEP, sensorControllerMap);

		// =============================== autopause ===============================
		boolean autoPauseDetectionEnabled = settingsDefaults.autoPauseAllowed.get();
		if (autoPauseDetectionEnabled) {
			sensorList = new ArrayList<Sensor<?>>();
			sensorControllerMap = new HashMap<SensorController<?, ?, ?>, List<Sensor<?>>>();

			// Wraps the main location sensor chosen above, fused or GPS, and never the network
			// sensor.
			AutoPauseGpsSpeedSensor autoPauseGpsSensor = new AutoPauseGpsSpeedSensor(sensor);
			autoPauseGpsSensor.setMaxAccuracyEnter(settingsDefaults.autoPauseAccuracyEnter.get());
			autoPauseGpsSensor.setMaxAccuracyExit(settingsDefaults.autoPauseAccuracyExit.get());
			AutoPauseController autoPauseController = new AutoPauseController();
			autoPauseGpsSensor.subscribe(autoPauseController);
			sensorList.add(autoPauseGpsSensor);

			AutoPauseStepSensor autoPauseStepSensor = new AutoPauseStepSensor(stepSensor);
			autoPauseStepSensor.subscribe(autoPauseController);
			sensorList.add(autoPauseStepSensor);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				AutoPauseSpeedAndCadenceSensor autoPauseSpeedAndCadenceSensor = new AutoPauseSpeedAndCadenceSensor(speedAndCadenceSensor);
				autoPauseSpeedAndCadenceSensor.subscribe(autoPauseController);
				sensorList.add(autoPauseSpeedAndCadenceSensor);
			}

			sensorControllerMap.put(autoPauseController, sensorList);
			// The auto-pause controller gets no current source here, so connectSensor arms no
			// timeouts for its sensors.
			sensorMap.put(Sensor.SourceCategory.SPECIAL, sensorControllerMap);
		}
		// =========================== HeartRate =======================================
		sensorList = new ArrayList<Sensor<?>>();
		HeartRateController heartRateController = new HeartRateController();

		// Heart-rate sensors get indices in this order: Bluetooth 0, headset 1, ANT 2, and BLE 3
		// on API 18 or later.
		BluetoothHeartRateSensorNew bluetoothHeartRateSensor = new BluetoothHeartRateSensorNew(applicationContext);
		bluetoothHeartRateSensor.registerSensorStatusListener(this);
		sensorList.add(bluetoothHeartRateSensor);
		bluetoothHeartRateSensor.subscribe(heartRateController);

		HeadSetHeartRateSensor headSetHeartRateSensor = new HeadSetHeartRateSensor(applicationContext);
		sensorList.add(headSetHeartRateSensor);
		headSetHeartRateSensor.subscribe(heartRateController);
		headSetHeartRateSensor.registerSensorStatusListener(this);

		AntHeartRateSensor antHeartRateSensor = new AntHeartRateSensor(applicationContext);
		sensorList.add(antHeartRateSensor);
		antHeartRateSensor.subscribe(heartRateController);
		antHeartRateSensor.registerSensorStatusListener(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			BLEHeartRateSensor bleHeartRateSensor = new BLEHeartRateSensor(applicationContext);
			sensorList.add(bleHeartRateSensor);
			bleHeartRateSensor.subscribe(heartRateController);
			bleHeartRateSensor.registerSensorStatusListener(this);
		}

		sensorControllerMap = new HashMap<SensorController<?, ?, ?>, List<Sensor<?>>>();
		sensorControllerMap.put(heartRateController, sensorList);
		sensorMap.put(Sensor.SourceCategory.HEART_RATE, sensorControllerMap);

		// =============================== LifeFitness ===============================
		sensorList = new ArrayList<Sensor<?>>();
		LifeFitnessController lifeFitnessController = new LifeFitnessController();
		LifeFitnessSensor lifeFitnessSensor = new LifeFitnessSensor(applicationContext);
		sensorList.add(lifeFitnessSensor);
		lifeFitnessSensor.subscribe(lifeFitnessController);

		sensorControllerMap = new HashMap<SensorController<?, ?, ?>, List<Sensor<?>>>();
		sensorControllerMap.put(lifeFitnessController, sensorList);
		sensorMap.put(Sensor.SourceCategory.LIFE_FITNESS, sensorControllerMap);

		// =============================== Weather ===============================
		sensorList = new ArrayList<Sensor<?>>();

		WundergroundWeatherSensor wundergroundWeatherSensor = new WundergroundWeatherSensor(applicationContext, locationController);
		WeatherController weatherController = new WeatherController();
		// Weather gets its current source before anything connects, so connectSensor arms its
		// timeout whenever that timeout is positive.
		weatherController.setNewSource(wundergroundWeatherSensor.getSourceType(), wundergroundWeatherSensor.getTimeout());
		wundergroundWeatherSensor.subscribe(weatherController);
		sensorList.add(wundergroundWeatherSensor);

		sensorControllerMap = new HashMap<SensorController<?, ?, ?>, List<Sensor<?>>>();
		sensorControllerMap.put(weatherController, sensorList);
		sensorMap.put(Sensor.SourceCategory.WEATHER, sensorControllerMap);
		// Runs after the map is complete, so every controller registered above is initialized.
		initializeControllers();
	}

	/**
	 * Register all observers of the controllers and reset all controllers.
	 * This is done automatically during the initialization.
	 */
	public void initializeControllers() {
		// initializes sensor controllers -> times start to run
		for (Sensor.SourceCategory sourceCategory : sensorMap.keySet()) {
			Map<SensorController<?, ?, ?>, List<Sensor<?>>> controllerSensorMap = sensorMap.get(sourceCategory);
			for (SensorController<?, ?, ?> controller : controllerSensorMap.keySet()) {
				// Observers are registered before the controller is reset, and this happens again
				// on every call.
				controller.registerObservers();
				controller.resetSensorController();
			}
		}
	}

	/**
	 * Reset all controllers and their sensors.
	 */
	public void resetSensorsAndControllers() {
		// resets all sensor controllers to tick again from 0
		for (Sensor.SourceCategory sourceCategory : sensorMap.keySet()) {
			Map<SensorController<?, ?, ?>, List<Sensor<?>>> controllerSensorMap = sensorMap.get(sourceCategory);
			for (SensorController sensorController : controllerSensorMap.keySet()) {
				// Each controller is reset before its own sensors are.
				sensorController.resetSensorController();
				for (Sensor<?> sensor : controllerSensorMap.get(sensorController)) {
					sensor.reset();
				}
			}
		}
	}

	/**
	 * True when the location controller delivered a value no more than timeout ms before
	 * currentTimestamp. Example: with the last value at 10000 and a timeout of 5000, 15000 gives
	 * true and 15001 gives false; with no value yet, the result is false.
	 */
	private boolean isLocationAvailable(Integer timeout, Long currentTimestamp) {
		boolean locationAvailable = false;
		Long timestampOfLastDeliveredValue = locationController.getTimestampOfLastDeliveredValue();
		if (timestampOfLastDeliveredValue != null) {
			if ((timestampOfLastDeliveredValue + timeout) >= currentTimestamp) {
				locationAvailable = true;
			}
		}
		return locationAvailable;
	}

	/**
	 * Connects every non-exclusive sensor whose connect moment matches; connectSensor does the
	 * matching. Only after all connect attempts does it call afterPropertiesSet, once on each
	 * controller, including controllers whose sensors were all skipped.
	 */
	public void connectSensors(SensorConnectMoment sensorConnectMoment) {
		LoggerFacade.warning("dradatro", "sensorMeasurementService::connectSensors");
		Set<Entry<SourceCategory, Map<SensorController<?, ?, ?>, List<Sensor<?>>>>> entrySet = null;
		Iterator<Entry<SourceCategory, Map<SensorController<?, ?, ?>, List<Sensor<?>>>>> iterator = null;
		List<Sensor<?>> sensorList = null;
		List<SensorController<?, ?, ?>> controllerList = new ArrayList<SensorController<?, ?, ?>>();
		entrySet = sensorMap.entrySet();
		iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			for (Entry<SensorController<?, ?, ?>, List<Sensor<?>>> entry : iterator.next().getValue().entrySet()) {
				SensorController<?, ?, ?> sensorController = entry.getKey();
				controllerList.add(sensorController);
				sensorList = entry.getValue();
				for (Sensor<?> sensor : sensorList) {
					if (!sensor.isExclusiveInSensorCategory()) {
						connectSensor(sensorConnectMoment, sensorController, sensorList, sensor, false);
					}
				}
			}
		}

		for (SensorController<?, ?, ?> controller : controllerList) {
			LoggerFacade.warning("dradatro", "after properties set for controller: " + controller.getSourceCategory().toString());
			controller.afterPropertiesSet();
		}
		LoggerFacade.warning("dradatro", "sensorMeasurementService::connectSensorsFinished");
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List<Sensor<?>> getSensorBySensorConnectMoment(SensorConnectMoment sensorConnectMoment) {
		List<Sensor<?>> filteredSensorList = new ArrayList<Sensor<?>>();
		Set<Entry<SourceCategory, Map<SensorController<?, ?, ?>, List<Sensor<?>>>>> entrySet = null;
		Iterator<Entry<SourceCategory, Map<SensorController<?, ?, ?>, List<Sensor<?>>>>> iterator = null;
		List<Sensor<?>> sensorList = null;
		SensorController<?, ?, ?> sensorController = null;
		entrySet = sensorMap.entrySet();
		iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			for (Entry<SensorController<?, ?, ?>, List<Sensor<?>>> entry : iterator.next().getValue().entrySet()) {
				sensorController = entry.getKey();
				sensorList = entry.getValue();
				for (Sensor sensor : sensorList) {
					if (sensor.getSensorConnectMoment().equals(sensorConnectMoment)) {
						filteredSensorList.add(sensor);
					}
				}
			}
		}

		return filteredSensorList;
	}

	/**
	 * Does nothing unless the sensor's connect moment is the given one. A failed connect is only
	 * logged and the timeout is still armed, so the timeout path later disconnects the sensor and
	 * schedules a reconnect. The autoConnect flag selects sensor.autoConnect over sensor.connect.
	 */
	private void connectSensor(SensorConnectMoment sensorConnectMoment, SensorController<?, ?, ?> sensorController, List<Sensor<?>> sensorList, Sensor<?> sensor, boolean autoConnect) {
		boolean sensorConnectMomentIsEqual = sensor.getSensorConnectMoment() == sensorConnectMoment;
		if (sensorConnectMomentIsEqual) {
			if (!sensor.isConnected()) {
				try {
					if (!autoConnect) {
						sensor.connect();
					} else {
						sensor.autoConnect();
					}

				} catch (Exception e) {
					LegacyLogger.error("dradatro", "Exception during connection of Sensor -> try again after timeout interval", e);
				}
			} else {
				LoggerFacade.warning("dradatro", "sensor is connected so reconnect is ignored for sensor type: " + sensor.getSourceType().toString());
			}
			// Starts the flush loop on the flushing thread, with the first flush after one update
			// interval.
			if (sensor.isFlushable()) {
				Message newMessage = sensorFlushHandler.obtainMessage(0, sensor);
				sensorFlushHandler.sendMessageDelayed(newMessage, sensor.getUpdateInterval());
			}
			boolean sensorIsCurrentSource = sensor.getSourceType() == sensorController.getCurrentSource();
			// Only the controller's current source is timed, and a timeout of 0 or less means
			// none. The arg2 value of 0 starts the reconnect count at zero.
			if (sensorIsCurrentSource && sensor.getTimeout() > 0) {
				Message newMsg = timeoutHandler.obtainMessage(sensorList.indexOf(sensor), 0, 0, sensorController);
				timeoutHandler.sendMessageDelayed(newMsg, sensor.getTimeout());
				LoggerFacade.warning("dradatro", "sensor is connected and timeout: " + sensor.getTimeout() + " is set for sensor type: " + sensor.getSourceType().toString());
			}
			LoggerFacade.warning("dradatro", "sensor is connected. type: " + sensor.getSourceType());
		}
	}

	/**
	 * Walks every category; disconnectSensor skips each sensor whose connect moment differs.
	 */
	public void disconnectSensors(SensorConnectMoment sensorConnectMoment) {
		Set<Entry<SourceCategory, Map<SensorController<?, ?, ?>, List<Sensor<?>>>>> entrySet = null;
		Iterator<Entry<SourceCategory, Map<SensorController<?, ?, ?>, List<Sensor<?>>>>> iterator = null;
		SensorController<?, ?, ?> sensorController = null;
		List<Sensor<?>> sensorList = null;

		entrySet = sensorMap.entrySet();
		iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			for (Entry<SensorController<?, ?, ?>, List<Sensor<?>>> entry : iterator.next().getValue().entrySet()) {
				sensorController = entry.getKey();
				sensorList = entry.getValue();
				for (Sensor<?> sensor : sensorList) {
					disconnectSensor(sensorConnectMoment, sensorController, sensorList, sensor);
				}
			}
		}
	}

	/**
	 * Disconnect exceptions are logged and swallowed, so the sensor's timeout and flush messages
	 * are still removed.
	 */
	private void disconnectSensor(SensorConnectMoment sensorConnectMoment, SensorController<?, ?, ?> sensorController, List<Sensor<?>> sensorList, Sensor<?> sensor) {
		boolean sensorConnectMomentEquals = sensor.getSensorConnectMoment() == sensorConnectMoment;
		if (sensorConnectMomentEquals) {
			try {
				sensor.disconnect();
			} catch (Exception e) {
				// ignored -> system will try again
				LegacyLogger.error("dradatro", "Excpetion while disconnecting -> system will try again", e);
			}
			// Removing by index and controller cancels only this sensor's timeout and leaves the
			// other sensors of the controller timed.
			timeoutHandler.removeMessages(sensorList.indexOf(sensor), sensorController);
			LoggerFacade.warning("dradatro", "sensor timeout is removed for sensor type: " + sensor.getSourceType());
			if (sensor.isFlushable()) {
				// The message is obtained only to read its what, 0, the value the flush loop posts
				// with; removal is limited to messages for this sensor.
				Message newMessage = sensorFlushHandler.obtainMessage(0, sensor);
				sensorFlushHandler.removeMessages(newMessage.what, sensor);
			}
		}
	}

	/**
	 * End processing of all sensors.
	 */
	public void destroySensors() {
		// destroy every sensor of every controller
		Set<Entry<SourceCategory, Map<SensorController<?, ?, ?>, List<Sensor<?>>>>> entrySet = null;
		Iterator<Entry<SourceCategory, Map<SensorController<?, ?, ?>, List<Sensor<?>>>>> iterator = null;
		SensorController<?, ?, ?> sensorController = null;
		List<Sensor<?>> sensorList = null;

		entrySet = sensorMap.entrySet();
		iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			for (Entry<SensorController<?, ?, ?>, List<Sensor<?>>> entry : iterator.next().getValue().entrySet()) {
				sensorController = entry.getKey();
				sensorList = entry.getValue();
				for (Sensor<?> sensor : sensorList) {
					// Runs for every sensor, connected or not, whatever its connect moment.
					sensor.destroy();
				}
			}
		}
	}
	
	/**
	 * Destruct the sensor measurement object will disconnect all the sensors and destroy the objects.
	 */
	public void destruct() {
		// Disconnects the sensors of each of these three connect moments before every sensor is
		// destroyed.
		disconnectSensors(SensorConnectMoment.APPLICATION_START);
		disconnectSensors(SensorConnectMoment.SESSION_START);
		disconnectSensors(SensorConnectMoment.CONFIGURATION);
		destroySensors();

		//we have to kill all threads to be able to release the looper
		thread.quit();
		// After both quits, pending handler messages are not delivered, and refreshSensorTimeout
		// stops posting because the thread is no longer alive.
		flushingThread.quit();

		// flushRemainingSensorValues skips the location flush once this is null.
		locationController = null;
	}

	/**
	 * Counterpart of the registration in initializeControllers, applied to every controller.
	 */
	public void unregisterObservers() {
		for (Sensor.SourceCategory sourceCategory : sensorMap.keySet()) {
			Map<SensorController<?, ?, ?>, List<Sensor<?>>> controllerSensorMap = sensorMap.get(sourceCategory);
			for (SensorController<?, ?, ?> controller : controllerSensorMap.keySet()) {
				controller.unregisterObservers();
			}
		}
	}

	/**
	 * Returns the first sensor with the given type, or null if the list has none.
	 */
	private Sensor<?> getSensorBySourceType(SourceType sourceType, List<Sensor<?>> sensorList) {
		for (Sensor<?> sensor : sensorList) {
			boolean sourceTypeIsEqual = sensor.getSourceType().equals(sourceType);
			if (sourceTypeIsEqual) {
				return sensor;
			}
		}
		return null;
	}

	/** 
	 * Called when a (better) sensor is available
	 */
	public void sensorAvailable(SensorAvailableEvent sensorAvailableEvent) {
		if (sensorAvailableEvent == null) {
			return;
		}

		SourceType sourceType = sensorAvailableEvent.getSensorType();
		SourceCategory sourceCategory = sensorAvailableEvent.getSensorCategory();

		// The category must be one that initSensorMap registered.
		Map<SensorController<?, ?, ?>, List<Sensor<?>>> sensorControllerMap = sensorMap.get(sourceCategory);
		Set<Entry<SensorController<?, ?, ?>, List<Sensor<?>>>>  entrySet = sensorControllerMap.entrySet();
		for(Entry<SensorController<?, ?, ?>, List<Sensor<?>>> entry : entrySet) {
			SensorController<?, ?, ?> controller = entry.getKey();
			List<SourceType> sourceOrderList = controller.getSourceOrder();
			for(SourceType controllerSourceType : sourceOrderList) {
				//lets check if the current sensor is part of the controller
				if(sourceType == controllerSourceType) {
					SourceType currentSource = controller.getCurrentSource();
					int currentSourceIndex = sourceOrderList.indexOf(currentSource);
					int sourceTypeIndex = sourceOrderList.indexOf(sourceType);
					// if the new sensor has a greater priority then we have to deactivate the current sensor (if it is already the connected one) and set a new one
					if (sourceTypeIndex > currentSourceIndex) {
						List<Sensor<?>> sensorList = sensorMap.get(sourceCategory).get(controller);
						Sensor<?> sensor = getSensorBySourceType(sourceType, sensorList);

						//the new timeout is set
						controller.setNewSource(sourceType, sensor.getTimeout());
						for(Sensor<?> sensorFromSensorList : sensorList) {
							if(sensorFromSensorList.getSourceType() == currentSource) {
								// only disconnect if the sensor asks for it, otherwise just remove its timeout
								if(sensorFromSensorList.disconnectIfMoreImportantIsAvailable()) {
									LoggerFacade.warning("dradatro", "sensor disconnect due better sensor, sensor type: " + sensorFromSensorList.getSourceType());
									disconnectSensor(sensorFromSensorList.getSensorConnectMoment(), controller, sensorList, sensorFromSensorList);	
								}
								else {
									LoggerFacade.warning("dradatro", "sensor timeout removed due better sensor, sensor type: " + sensorFromSensorList.getSourceType());
									timeoutHandler.removeMessages(sensorList.indexOf(sensorFromSensorList), controller);
								}
								break;
							}
						}

						LoggerFacade.warning("dradatro", "setting source: " + sourceType + " for sensor category: " + sourceCategory);
						// Only the timeout is armed here; this method does not connect the new
						// sensor.
						if(sensor.getTimeout() > 0) {
							Message newMsg = timeoutHandler.obtainMessage(sensorList.indexOf(sensor), 0, 0, controller);
							timeoutHandler.sendMessageDelayed(newMsg, sensor.getTimeout());
							LoggerFacade.warning("dradatro", "sensor is connected and timeout: " + sensor.getTimeout() + " is set for sensor type: " + sensor.getSourceType().toString());
						}
					}
					// Returns after the first controller that lists the source, whether or not it
					// switched.
					return;
				}
			}
		}
	}

	/**
	 * On deactivation, each connected sensor of the category whose moment matches the event's is
	 * disconnected. Otherwise the event's sensor type becomes the current source and is connected
	 * if needed, and every other connected exclusive sensor in the category is disconnected.
	 */
	public void sensorConfigurationChanged(SensorConfigurationChangedEvent sensorConfigurationChangedEvent) {
		SourceCategory sensorCategory = sensorConfigurationChangedEvent.getSensorCategory();
		// Takes the category's single controller.
		SensorController<?, ?, ?> sensorController = sensorMap.get(sensorCategory).keySet().iterator().next();
		List<Sensor<?>> sensorList = sensorMap.get(sensorCategory).get(sensorController);
		SensorConnectMoment sensorConnectMoment = sensorConfigurationChangedEvent.getSensorConnectMoment();

		if (sensorConfigurationChangedEvent.isSensorCategoryDeactivated()) {
			for (Sensor<?> sensor : sensorList) {
				if (sensor.isConnected()) {
					disconnectSensor(sensorConnectMoment, sensorController, sensorList, sensor);
					LoggerFacade.warning("dradatro", "sensor is disconnected. category: " + sensor.getSourceCategory().toString() + " sourceType: " + sensor.getSourceType().toString());
				}
			}
		}
		else {
			for (Sensor<?> sensor : sensorList) {
				if (sensor.getSourceType() == sensorConfigurationChangedEvent.getSensorType()) {
					// Setting the source before connecting lets connectSensor arm the timeout for
					// this sensor.
					sensorController.setNewSource(sensorConfigurationChangedEvent.getSensorType(), sensor.getTimeout());
					if (!sensor.isConnected()) {
						// The event's autoconnect flag selects autoConnect, and connectSensor
						// still skips the sensor if its moment differs from the event's.
						connectSensor(sensorConnectMoment, sensorController, sensorList, sensor, sensorConfigurationChangedEvent.getAutoconnect());
						LoggerFacade.warning("dradatro", "sensor is connected. category: " + sensor.getSourceCategory().toString() + " sourceType: " + sensor.getSourceType().toString());
					}
				} else {
					if (sensor.isConnected()) {
						if (sensor.isExclusiveInSensorCategory()) {
							disconnectSensor(sensorConnectMoment, sensorController, sensorList, sensor);
							LoggerFacade.warning("dradatro", "sensor is disconnected. category: " + sensor.getSourceCategory().toString() + " sourceType: " + sensor.getSourceType().toString());
						}
					}
				}
			}
		}

	}

	/*
	 * The names SensorMeasurementService uses for the steps above: a session starts from reset
	 * controllers and sensors, teardown releases the controllers' event registrations, and the
	 * shutdown at destroy disconnects and destroys every sensor.
	 */
	public void startSession() {
		resetSensorsAndControllers();
	}

	public void processRemainingSensorValues() {
		flushRemainingSensorValues();
	}

	public void release() {
		unregisterObservers();
	}

	public void shutdown() {
		destruct();
	}

	/**
	 * Flush all remaining and cached values of all sensors.
	 */
	public void flushRemainingSensorValues() {
		LoggerFacade.warning("dradatro", "SensorManager:flushRemainingSensorValues");
		if(locationController != null) {
			locationController.flushRemainingValues();
		}
		
		if(sensorFlushHandler != null) {
			// The flush loop posts with what 0, so this stops the loop of every flushable sensor;
			// a later connectSensor starts it again.
			sensorFlushHandler.removeMessages(0);
		}
	}

	@Override
	public void updateSensorStatus(Sensor<?> sensor) {
		// At most one transition is pending per sensor: while detection is on, further updates are
		// ignored until sensorQualityHandler clears the flag. Improvements are confirmed after 100
		// ms and impairments after 10000 ms.
		if(!sensor.getSensorQuality().isTransitionDetection()) {
			long delay = sensor.getSensorQuality().hasQualityImproved() ? SIGNAL_IMPROVEMENT_TRANSITION_DELAY : SIGNAL_IMPAIRMENT_TRANSITION_DELAY;
			
			if(delay > 0) {
				LoggerFacade.warning("dradatro", "SensorManager::onSensorValueReceived. Enable sensor quality transition detection. type: " + sensor.getSourceType() + " state: " + sensor.getSensorQuality().getQuality().toString() + " , observation state: " + sensor.getSensorQuality().getCurrentQuality().toString() + " delay: " + delay);
				sensor.getSensorQuality().setTransitionDetection(true);
				Message msg = sensorQualityHandler.obtainMessage(0, sensor);
				sensorQualityHandler.sendMessageDelayed(msg, delay);	
			}
		}
	}
	
	/**
	 * Creation time of the last value received through sensorValueReceived, from any sensor.
	 */
	private long sensorManagerReferenceTime;
	
	@Override
	public void sensorValueReceived(Sensor<?> sensor, long creationTime) {
		sensorManagerReferenceTime = creationTime;
		// Uses the single controller of the sensor's category.
		SensorController<?, ?, ?> sensorController = sensorMap.get(sensor.getSourceCategory()).keySet().iterator().next();
		List<Sensor<?>> sensorList = sensorMap.get(sensor.getSourceCategory()).get(sensorController);
		
		// Every value cancels the sensor's pending timeout. Only the current source gets a new
		// one, with arg2 0, so a source that delivers restarts its reconnect count; a non-current
		// sensor that delivers is left untimed.
		timeoutHandler.removeMessages(sensorList.indexOf(sensor), sensorController);
		if (sensor.getSourceType() == sensorController.getCurrentSource()) {
			refreshSensorTimeout(sensorController, sensorList, sensor);
		}
	}


}
