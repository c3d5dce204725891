/*
 * Extends AppSettings with a set of typed, observable settings, each built from its value class, a
 * string key and a default value. The key strings are public constants so other code can refer to
 * the same key that a field uses. The fields are plain public members, read and written through
 * their SettingObservable objects. One WeatherCache is created on first request and then shared
 * through getWeatherCache.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.util.DeviceUtils;
import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.common.viewmodel.AppSettings;

public class DradatroAppSettings extends AppSettings {
	/**
	 * The constant names and their string values do not always agree:
	 * SPEED_FILTER_FOR_INTERVAL_ACCELERATION holds "SpeedFilterForInvalidAcceleration" and
	 * KEY_DATABASE_VERSION holds "DataBaseVersion". Only the string value is handed to the
	 * SettingObservable fields below, so change the string and not the name if a key must change.
	 */
	public static final String GPS_LOST_TIMEOUT = "GpsLostTimeout";
	public static final String MAX_GPS_POSITION_AGE = "GpsMaxPositionAge";
	public static final String MAX_GEO_IMAGE_SIZE = "MaxGeoImageSize";
	public static final String MAX_VALID_GPS_ACCURACY = "MaxValidGpsAccuracy";
	public static final String KEY_PROMO_IMPORT = "PromoImport";
	public static final String KEY_DATABASE_VERSION = "DataBaseVersion";
	public static final String KEY_DRADATRO_ELEVATION_SERVICE_USAGE = "UseDradatroElevationService";
	public static final String KEY_MAX_AVERAGE_FILTER_DISTANCE_FACTOR = "maxAverageFilterDistanceFactor";
	public static final String KEY_GOOD_GPS_ACCURACY = "GoodGpsAccuracy";
	public static final String SPEED_FILTER_FOR_INTERVAL_ACCELERATION = "SpeedFilterForInvalidAcceleration";
	public static final String KEY_ELEVATION_SERVICE_REFRESH_RATE = "ElevationServiceRefreshRate";
	public static final String KEY_ELEVATION_SERVICE_CANYON_THRESHOLD = "ElevationServiceCanyonThreshold";
	public static final String KEY_LIVE_TRACKING_UPDATE_INTERVAL = "LiveTrackingUpdateInterval";
	public static final String KEY_LIVE_TRACKING_MAX_LOCATIONS="LiveTrackingMaxLocations";
	public static final String KEY_HRM_DONGLE_NOISE_THRESHOLD = "HrmDongleNoiseThreshold";
	public static final String KEY_AUTOPAUSE_ACCURACY_ENTER = "AutoPauseAccuracyEnter";
	public static final String KEY_AUTOPAUSE_ACCURACY_EXIT = "AutoPauseAccuracyExit";
	public static final String KEY_AUTOPAUSE_ALLOWED = "AutoPauseAllowed";
	public static final String KEY_GOOD_GPS_MODULE_QUALITY = "GoodGpsModuleQuality";
	public static final String KEY_EARTH_VIEW_LAUNCHES = "earthViewLaunches";
	public static final String KEY_WEEKLY_NOTIFICATION_STARTED = "weeklyNotificationStarted";
	public static final String KEY_ROUTES_LIST_UPDATED_AT = "routesListUpdatedAt";
	public static final String KEY_STARTED_FROM_MFP = "startedFromMfp";
	public static final String KEY_LIFE_FITNESS_ACCESSORY = "lifeFitnessAccessory";
	public static final String KEY_GRADIENT_FLAT_ZONE_BORDER_HIGH = "flatZoneBorderHigh";
	public static final String KEY_GRADIENT_FLAT_ZONE_BORDER_LOW = "flatZoneBorderLow";
	public static final String KEY_SELECTED_MAP_LAYER = "selectedMapLayer";
	public static final String KEY_LAST_TILE_CONFIGURATION_VERSION = "tileConfigurationVersion";
	
	
	/**
	 * Each setting passes a value class that must match its generic type, then its key constant,
	 * then its default, so a Float setting needs a float literal such as 0.015f and not a double.
	 */
	public SettingObservable<Boolean> useDradatroElevationService = new SettingObservable<Boolean>(Boolean.class, KEY_DRADATRO_ELEVATION_SERVICE_USAGE, true);
	public SettingObservable<Float> maxAverageFilterDistanceFactor = new SettingObservable<Float>(Float.class, KEY_MAX_AVERAGE_FILTER_DISTANCE_FACTOR, 0.015f);
	public SettingObservable<Integer> goodGpsAccuracy = new SettingObservable<Integer>(Integer.class, KEY_GOOD_GPS_ACCURACY, 30);
	public SettingObservable<Integer> maxValidGpsAccuracy = new SettingObservable<Integer>(Integer.class, MAX_VALID_GPS_ACCURACY, 100);
	public SettingObservable<Integer> gpsMaxPositionAge = new SettingObservable<Integer>(Integer.class, MAX_GPS_POSITION_AGE, 10);
	public SettingObservable<Integer> gpsLostTimeout = new SettingObservable<Integer>(Integer.class, GPS_LOST_TIMEOUT, 30);
	public SettingObservable<Float> speedFilterForInvalidAcceleration = new SettingObservable<Float>(Float.class, SPEED_FILTER_FOR_INTERVAL_ACCELERATION, 1.3f);
	public SettingObservable<Integer> maxGeoImageSize = new SettingObservable<Integer>(Integer.class, MAX_GEO_IMAGE_SIZE, 800);
	public SettingObservable<Integer> databaseVersion = new SettingObservable<Integer>(Integer.class, KEY_DATABASE_VERSION, 3);
	public SettingObservable<Integer> elevationServiceRefreshRate = new SettingObservable<Integer>(Integer.class, KEY_ELEVATION_SERVICE_REFRESH_RATE, 60);
	public SettingObservable<Float> elevationServiceCanyonThreshold = new SettingObservable<Float>(Float.class, KEY_ELEVATION_SERVICE_CANYON_THRESHOLD, 3.0f);
	public SettingObservable<Integer> liveTrackingUpdateIntervall = new SettingObservable<Integer>(Integer.class, KEY_LIVE_TRACKING_UPDATE_INTERVAL, 30);
	public SettingObservable<Integer> liveTrackingMaxLocations = new SettingObservable<Integer>(Integer.class, KEY_LIVE_TRACKING_MAX_LOCATIONS, 15);
	/**
	 * Integer defaults are literal values: 10000 here, 100 for the accuracy ceiling and 30 for the
	 * good-accuracy and timeout settings.
	 */
	public SettingObservable<Integer> hrmDongleNoiseThreshold = new SettingObservable<Integer>(Integer.class, KEY_HRM_DONGLE_NOISE_THRESHOLD, 10000);
	public SettingObservable<Integer> autoPauseAccuracyEnter = new SettingObservable<Integer>(Integer.class, KEY_AUTOPAUSE_ACCURACY_ENTER, 30);
	public SettingObservable<Integer> autoPauseAccuracyExit = new SettingObservable<Integer>(Integer.class, KEY_AUTOPAUSE_ACCURACY_EXIT, 100);
	public SettingObservable<Boolean> autoPauseAllowed = new SettingObservable<Boolean>(Boolean.class,KEY_AUTOPAUSE_ALLOWED,true);
	/**
	 * This default is not a literal: DeviceUtils.isKnownDevice() runs once during field
	 * initialization of each settings instance, so its result is fixed for that instance.
	 */
	public SettingObservable<Boolean> goodGpsModuleQuality = new SettingObservable<Boolean>(Boolean.class,KEY_GOOD_GPS_MODULE_QUALITY,DeviceUtils.isKnownDevice());
	public SettingObservable<Integer> earthViewLaunches = new SettingObservable<Integer>(Integer.class, KEY_EARTH_VIEW_LAUNCHES, 0);
	public SettingObservable<Boolean> weeklyNotificationStarted = new SettingObservable<Boolean>(Boolean.class, KEY_WEEKLY_NOTIFICATION_STARTED, false);
	/**
	 * 1l is the long literal 1, needed because the value class is Long and an int literal would
	 * not box to Long.
	 */
	public SettingObservable<Long> routesListUpdatedAt = new SettingObservable<Long>(Long.class, KEY_ROUTES_LIST_UPDATED_AT, 1l);
	public SettingObservable<Boolean> startedFromMyFitnessPal = new SettingObservable<Boolean>(Boolean.class,KEY_STARTED_FROM_MFP,false);
	/**
	 * Both this setting and lastTileConfigurationVersion default to -1, unlike the other integer
	 * settings, which start at zero or above.
	 */
	public SettingObservable<Integer> lifeFitnessAccessory = new SettingObservable<Integer>(Integer.class,KEY_LIFE_FITNESS_ACCESSORY,-1);
	/**
	 * The flat-zone borders default to 2.0 and -2.0, so out of the box the low border lies below
	 * the high one and the two are symmetric about zero.
	 */
	public SettingObservable<Float> gradientFlatZoneBorderHigh = new SettingObservable<Float>(Float.class,KEY_GRADIENT_FLAT_ZONE_BORDER_HIGH,2.0f);
	public SettingObservable<Float> gradientFlatZoneBorderLow = new SettingObservable<Float>(Float.class,KEY_GRADIENT_FLAT_ZONE_BORDER_LOW,-2.0f);
	public SettingObservable<Integer> selectedMapLayer = new SettingObservable<Integer>(Integer.class,KEY_SELECTED_MAP_LAYER,1);
	public SettingObservable<Integer> lastTileConfigurationVersion = new SettingObservable<Integer>(Integer.class,KEY_LAST_TILE_CONFIGURATION_VERSION,-1);
	/**
	 * The key is an inline literal with no matching constant, and the default 60*60 evaluates to
	 * 3600.
	 */
	public SettingObservable<Integer> weatherTimeOut = new SettingObservable<Integer>(Integer.class,"weatherCacheTimeOut",60*60);

	private WeatherCache weatherCache;
	
	/**
	 * Creates the cache on the first call and returns that same instance on every later call, so
	 * all callers share one cache per settings object.
	 */
	public WeatherCache getWeatherCache() {
		if(weatherCache==null){
			weatherCache = new WeatherCache();
		}
		return weatherCache;
	}
}
