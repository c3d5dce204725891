/*
 * Mutable holder for a flat set of tuning values plus three nested objects: live tracking,
 * auto-pause and background sync. The no-arg constructor passes a fixed list of defaults to the
 * full constructor, so fields start with the values chosen there rather than Java's zero or null.
 * After construction, each getter and setter reads or replaces its own field. No method checks
 * ranges or how one field relates to another.
 */
package at.dradatro.server.comm.resources.data.settings;

public class AppSettings 
{
	/**
	 * Compile-time constants, so classes that read them get the value inlined when they are
	 * compiled, and changing 800 or 3600 means rebuilding those callers. The no-arg constructor
	 * uses them for maxGeoImageSize and weatherCacheTimeout.
	 */
	public static final int DEFAULT_MAX_GEO_IMAGE_SIZE = 800;
	public static final int DEFAULT_WEATHER_CACHE_TIMEOUT = 3600;
	
	/**
	 * The first seven fields are primitives and can never be null. Both constructors assign every
	 * one of them, so none stays at Java's default 0 unless 0 is passed.
	 */
	private int maxGpsPositionAge;
	private int maxValidGpsVerticalAccuracy;
	private int gpsLostTimeout;
	private int maxValidGpsAccuracy;
	private float speedFilterForInvalidAcceleration;
	private int maxGeoImageSize;
	private float maxAverageFilterDistanceFactor;
	/**
	 * Held by reference and may be null. The default constructor gives a fresh instance with
	 * updateInterval 30 and maxNumberOfLocations 15.
	 */
	private AppLiveTrackingSettings liveTracking;
	/**
	 * From useDradatroElevationService onward the fields are boxed and can be null. A caller that
	 * unboxes one of them without checking throws a NullPointerException.
	 */
	private Boolean useDradatroElevationService;
	private Integer adRequestInterval;
	private Integer goodGpsAccuracy;
	private Integer elevationServiceRefreshRate;
	private Float elevationServiceCanyonThreshold;
	private Boolean trainingPlanMobilePurchaseEnabled;
	private Boolean showRateDialog;
	private Integer hrmDongleNoiseThreshold;
	private Integer invalidSpeedGuardInterval;
	private Boolean enableCrossPromoScreen;
	private Integer upsellingAdFrequencySessionCompleted;
	/**
	 * Defaults to a fresh AutoPauseSettings(40, 40, TRUE), so the enter and exit values start out
	 * equal.
	 */
	private AutoPauseSettings autoPause;
	private Boolean goodGpsModuleQuality;
	private Integer weatherCacheTimeout;
	private Float flatGradientZoneBorderHigh;
	private Float flatGradientZoneBorderLow;
	private Boolean loginRequiredForPromoCode;
	private Integer usersMeRequestGuardInterval;
	private Boolean liteToPremiumActive;
	/**
	 * The no-arg constructor leaves this field and rnaCheckGuardInterval null. They are the only
	 * boxed fields it does not give a value, so their getters return null even when no setter has
	 * been called.
	 */
	private String appTurboPromotionCode;
	private Integer rnaCheckGuardInterval;
	/**
	 * Defaults to BackgroundSync(-1, -1, -1). Its fields are primitive longs, so the default holds
	 * -1 in each rather than null.
	 */
	private BackgroundSync backgroundSync;
	private Boolean enableNewRelic;
	private Boolean enableHockeyCrashReporting;
	
	/**
	 * Delegates to the full constructor so the defaults live in one argument list. Each call
	 * builds new nested objects, so two default AppSettings never share a live tracking,
	 * auto-pause or background sync instance.
	 */
	public AppSettings()
	{		
		// Arguments bind by parameter position, not field order: 10 is maxGpsPositionAge, 30
		// gpsLostTimeout, 163 maxValidGpsAccuracy and 160 maxValidGpsVerticalAccuracy, then 1.3f,
		// 800 and 0.015f. Later, 10000 is hrmDongleNoiseThreshold, 10 invalidSpeedGuardInterval, 0
		// upsellingAdFrequencySessionCompleted, 2.0f and -2.0f the high and low gradient borders,
		// and 30000 usersMeRequestGuardInterval. The bare literals true and false autobox to
		// Boolean.
		this(10, 30, 163, 160, 1.3f, DEFAULT_MAX_GEO_IMAGE_SIZE, 0.015f, 
				new AppLiveTrackingSettings( 30, 15 ), Boolean.TRUE, 60, 50, 60, 5f,
				Boolean.TRUE, Boolean.TRUE, 10000, 10, Boolean.TRUE, 0, new AutoPauseSettings(40,40, Boolean.TRUE), Boolean.TRUE, DEFAULT_WEATHER_CACHE_TIMEOUT,
				2.0f, -2.0f, Boolean.TRUE, 30000, false, null, null, new BackgroundSync(-1L,-1L,-1L), true, true);
	}
	
	/**
	 * Sets every field in one call. Parameter order differs from declaration order: gpsLostTimeout
	 * is second and vertical accuracy fourth. Adjacent parameters of the same type, such as the
	 * two int accuracies or the two Float gradient borders, still compile if swapped, so callers
	 * must match by position. Nothing is validated or copied, and null boxed values and null
	 * nested objects are stored as given.
	 */
	public AppSettings( int maxGpsPositionAge, int gpsLostTimeout,
			int maxValidGpsAccuracy, int maxValidGpsVerticalAccuracy, float speedFilterForInvalidAcceleration, 
			int maxGeoImageSize, float maxAverageFilterDistanceFactor,
			AppLiveTrackingSettings liveTracking, Boolean useDradatroElevationService,
			Integer adRequestInterval, Integer goodGpsAccuracy, 
			Integer elevationServiceRefreshRate, Float elevationServiceCanyonThreshold,Boolean trainingPlanMobilePurchaseEnabled
			,Boolean showRateDialog, Integer hrmDongleNoiseThreshold, Integer invalidSpeedGuardInterval,
			Boolean enableCrossPromoScreen, Integer upsellingAdFrequencySessionCompleted, AutoPauseSettings autoPause, Boolean goodGpsModuleQuality,
			Integer weatherCacheTimeout,Float flatGradientZoneBorderHigh, Float flatGradientZoneBorderLow, Boolean loginRequiredForPromoCode, Integer usersMeRequestGuardInterval, 
			Boolean liteToPremiumActive, String appTurboPromotionCode, Integer rnaCheckGuardInterval, BackgroundSync backgroundSync, Boolean enableNewRelic, Boolean enableHockeyCrashReporting)
	{
		super();
		this.maxGpsPositionAge = maxGpsPositionAge;
		this.maxValidGpsVerticalAccuracy = maxValidGpsVerticalAccuracy;
		this.gpsLostTimeout = gpsLostTimeout;
		this.maxValidGpsAccuracy = maxValidGpsAccuracy;
		this.speedFilterForInvalidAcceleration = speedFilterForInvalidAcceleration;
		this.maxGeoImageSize = maxGeoImageSize;
		this.maxAverageFilterDistanceFactor = maxAverageFilterDistanceFactor;
		this.liveTracking = liveTracking;
		this.useDradatroElevationService = useDradatroElevationService;
		this.adRequestInterval = adRequestInterval;
		this.goodGpsAccuracy = goodGpsAccuracy;
		this.elevationServiceRefreshRate = elevationServiceRefreshRate;
		this.elevationServiceCanyonThreshold = elevationServiceCanyonThreshold;
		this.trainingPlanMobilePurchaseEnabled = trainingPlanMobilePurchaseEnabled;
		this.showRateDialog = showRateDialog;
		this.hrmDongleNoiseThreshold = hrmDongleNoiseThreshold;
		this.invalidSpeedGuardInterval = invalidSpeedGuardInterval;
		this.enableCrossPromoScreen = enableCrossPromoScreen;
		this.upsellingAdFrequencySessionCompleted = upsellingAdFrequencySessionCompleted;
		this.autoPause = autoPause;
		this.goodGpsModuleQuality = goodGpsModuleQuality;
		this.weatherCacheTimeout = weatherCacheTimeout;
		this.flatGradientZoneBorderHigh = flatGradientZoneBorderHigh;
		this.flatGradientZoneBorderLow = flatGradientZoneBorderLow;
		this.loginRequiredForPromoCode = loginRequiredForPromoCode;
		this.usersMeRequestGuardInterval = usersMeRequestGuardInterval;
		this.liteToPremiumActive = liteToPremiumActive;
		this.appTurboPromotionCode = appTurboPromotionCode;
		this.rnaCheckGuardInterval = rnaCheckGuardInterval;
		this.backgroundSync = backgroundSync;
		this.enableNewRelic = enableNewRelic;
		this.enableHockeyCrashReporting = enableHockeyCrashReporting;
	}

	public int getMaxGpsPositionAge()
	{
		return maxGpsPositionAge;
	}

	public void setMaxGpsPositionAge( int maxGpsPositionAge )
	{
		this.maxGpsPositionAge = maxGpsPositionAge;
	}

	public int getGpsLostTimeout()
	{
		return gpsLostTimeout;
	}

	public void setGpsLostTimeout( int gpsLostTimeout )
	{
		this.gpsLostTimeout = gpsLostTimeout;
	}

	public int getMaxValidGpsAccuracy()
	{
		return maxValidGpsAccuracy;
	}

	public void setMaxValidGpsAccuracy( int maxValidGpsAccuracy )
	{
		this.maxValidGpsAccuracy = maxValidGpsAccuracy;
	}

	public float getSpeedFilterForInvalidAcceleration()
	{
		return speedFilterForInvalidAcceleration;
	}

	public void setSpeedFilterForInvalidAcceleration( float speedFilterForInvalidAcceleration )
	{
		this.speedFilterForInvalidAcceleration = speedFilterForInvalidAcceleration;
	}

	public void setMaxGeoImageSize( int maxGeoImageSize )
	{
		this.maxGeoImageSize = maxGeoImageSize;
	}

	/**
	 * Starts at DEFAULT_MAX_GEO_IMAGE_SIZE, 800, after the no-arg constructor. It is a primitive,
	 * so it is never null.
	 */
	public int getMaxGeoImageSize()
	{
		return maxGeoImageSize;
	}

	public void setMaxAverageFilterDistanceFactor( float maxAverageFilterDistanceFactor )
	{
		this.maxAverageFilterDistanceFactor = maxAverageFilterDistanceFactor;
	}

	public float getMaxAverageFilterDistanceFactor()
	{
		return maxAverageFilterDistanceFactor;
	}

	public void setLiveTracking( AppLiveTrackingSettings liveTracking )
	{
		this.liveTracking = liveTracking;
	}

	/**
	 * Returns the held instance itself, so a change made through the result is seen by this
	 * AppSettings as well.
	 */
	public AppLiveTrackingSettings getLiveTracking()
	{
		return liveTracking;
	}

	public void setUseDradatroElevationService( Boolean useDradatroElevationService )
	{
		this.useDradatroElevationService = useDradatroElevationService;
	}

	/**
	 * Returns the boxed value unchanged, TRUE after the no-arg constructor.
	 */
	public Boolean isUseDradatroElevationService()
	{
		return useDradatroElevationService;
	}
	
	public Integer getAdRequestInterval()
	{
		return adRequestInterval;
	}

	public void setAdRequestInterval( Integer adRequestInterval )
	{
		this.adRequestInterval = adRequestInterval;
	}

	public Integer getGoodGpsAccuracy()
	{
		return goodGpsAccuracy;
	}

	public void setGoodGpsAccuracy( Integer goodGpsAccuracy )
	{
		this.goodGpsAccuracy = goodGpsAccuracy;
	}

	public Integer getElevationServiceRefreshRate()
	{
		return elevationServiceRefreshRate;
	}

	public void setElevationServiceRefreshRate( Integer elevationServiceRefreshRate )
	{
		this.elevationServiceRefreshRate = elevationServiceRefreshRate;
	}

	public Float getElevationServiceCanyonThreshold()
	{
		return elevationServiceCanyonThreshold;
	}

	public void setElevationServiceCanyonThreshold( Float elevationServiceCanyonThreshold )
	{
		this.elevationServiceCanyonThreshold = elevationServiceCanyonThreshold;
	}

	/**
	 * Reads the value passed as the fourth constructor argument, 160 in the defaults.
	 */
	public int getMaxValidGpsVerticalAccuracy()
	{
		return maxValidGpsVerticalAccuracy;
	}

	public void setMaxValidGpsVerticalAccuracy( int maxValidGpsVerticalAccuracy )
	{
		this.maxValidGpsVerticalAccuracy = maxValidGpsVerticalAccuracy;
	}

	public Boolean getTrainingPlanMobilePurchaseEnabled()
	{
		return trainingPlanMobilePurchaseEnabled;
	}

	public void setTrainingPlanMobilePurchaseEnabled( Boolean trainingPlanMobilePurchaseEnabled )
	{
		this.trainingPlanMobilePurchaseEnabled = trainingPlanMobilePurchaseEnabled;
	}

	public void setShowRateDialog(Boolean showRateDialog) 
	{
		this.showRateDialog = showRateDialog;
	}
	
	public void setUsersMeRequestGuardInterval(Integer usersMeRequestGuardInterval) 
	{
		this.usersMeRequestGuardInterval = usersMeRequestGuardInterval;
	}
	
	public Integer getUsersMeRequestGuardInterval() 
	{
		return usersMeRequestGuardInterval;
	}

	public Boolean getShowRateDialog()
	{
		return showRateDialog;
	}

	public void setHrmDongleNoiseThreshold(Integer hrmDongleNoiseThreshold) 
	{
		this.hrmDongleNoiseThreshold = hrmDongleNoiseThreshold;
	}

	public Integer getHrmDongleNoiseThreshold() {
		return this.hrmDongleNoiseThreshold;
	}

	public void setInvalidSpeedGuardInterval(Integer invalidSpeedGuardInterval) 
	{
		this.invalidSpeedGuardInterval = invalidSpeedGuardInterval;				
	}

	public Integer getInvalidSpeedGuardInterval() {
		return this.invalidSpeedGuardInterval;
	}
	
	public void setEnableCrossPromoScreen(Boolean enableCrossPromoScreen )
	{
		this.enableCrossPromoScreen = enableCrossPromoScreen;
	}
	
	public Boolean getEnableCrossPromoScreen()
	{
		return this.enableCrossPromoScreen;
	}

	public void setUpsellingAdFrequencySessionCompleted(Integer upsellingAdFrequencySessionCompleted) 
	{
		this.upsellingAdFrequencySessionCompleted = upsellingAdFrequencySessionCompleted;		
	}

	/**
	 * Starts at 0 after the no-arg constructor, the only Integer default that is zero.
	 */
	public Integer getUpsellingAdFrequencySessionCompleted()
	{
		return this.upsellingAdFrequencySessionCompleted;
	}

	public void setAutoPause(AutoPauseSettings autoPause) 
	{
		this.autoPause = autoPause;		
	}

	/**
	 * Returns the stored AutoPauseSettings, not a copy, so setters called on it change this
	 * object's auto-pause values.
	 */
	public AutoPauseSettings getAutoPause()
	{
		return this.autoPause;
	}

	public void setGoodGpsModuleQuality(Boolean goodGpsModuleQuality) 
	{
		this.goodGpsModuleQuality = goodGpsModuleQuality;		
	}
	
	public Boolean getGoodGpsModuleQuality()
	{
		return this.goodGpsModuleQuality;		
	}

	public void setWeatherCacheTimeout(Integer weatherCacheTimeout) 
	{
		this.weatherCacheTimeout = weatherCacheTimeout;		
	}
	
	/**
	 * Starts at DEFAULT_WEATHER_CACHE_TIMEOUT, 3600, but unlike maxGeoImageSize it is boxed, so
	 * setWeatherCacheTimeout(null) is accepted.
	 */
	public Integer getWeatherCacheTimeout()
	{
		return this.weatherCacheTimeout;		
	}

	public Float getFlatGradientZoneBorderHigh() {
		return flatGradientZoneBorderHigh;
	}

	public void setFlatGradientZoneBorderHigh(Float flatGradientZoneBorderHigh) {
		this.flatGradientZoneBorderHigh = flatGradientZoneBorderHigh;
	}

	/**
	 * The defaults put the low border at -2.0f and the high one at 2.0f. Neither setter keeps low
	 * below high, so a caller can invert them.
	 */
	public Float getFlatGradientZoneBorderLow() {
		return flatGradientZoneBorderLow;
	}

	public void setFlatGradientZoneBorderLow(Float flatGradientZoneBorderLow) {
		this.flatGradientZoneBorderLow = flatGradientZoneBorderLow;
	}

	public Boolean getLoginRequiredForPromoCode() {
		return loginRequiredForPromoCode;
	}
	
	public void setLoginRequiredForPromoCode(Boolean loginRequiredForPromoCode) {
		this.loginRequiredForPromoCode = loginRequiredForPromoCode;
	}
	
	/**
	 * Starts as FALSE, the only Boolean the no-arg constructor sets to false.
	 */
	public Boolean getLiteToPremiumActive() 
	{
		return liteToPremiumActive;
	}

	public void setLiteToPremiumActive(Boolean liteToPremiumActive) 
	{
		this.liteToPremiumActive = liteToPremiumActive;
	}

	/**
	 * Returns null after the no-arg constructor until setAppTurboPromotionCode stores a value.
	 */
	public String getAppTurboPromotionCode() 
	{
		return appTurboPromotionCode;
	}

	public void setAppTurboPromotionCode(String appTurboPromotionCode) 
	{
		this.appTurboPromotionCode = appTurboPromotionCode;
	}

	/**
	 * Returns the stored BackgroundSync itself, with -1 in each field after the no-arg
	 * constructor.
	 */
	public BackgroundSync getBackgroundSync()
	{
		return backgroundSync;
	}
	
	public void setBackgroundSync(BackgroundSync backgroundSync) 
	{
		this.backgroundSync = backgroundSync;
	}
	
	/**
	 * Returns null after the no-arg constructor. An int read of it without a null check throws.
	 */
	public Integer getRnaCheckGuardInterval()
	{
		return rnaCheckGuardInterval;
	}

	public void setRnaCheckGuardInterval( Integer rnaCheckGuardInterval )
	{
		this.rnaCheckGuardInterval = rnaCheckGuardInterval;
	}

	public Boolean getEnableNewRelic() 
	{
		return enableNewRelic;
	}
	
	public void setEnableNewRelic(Boolean enableNewRelic) 
	{
		this.enableNewRelic = enableNewRelic;
	}

	/**
	 * Starts as TRUE, like enableNewRelic, from the autoboxed literal in the no-arg constructor.
	 */
	public Boolean getEnableHockeyCrashReporting() 
	{
		return enableHockeyCrashReporting;
	}
	
	public void setEnableHockeyCrashReporting(Boolean enableHockeyCrashReporting)
	{
		this.enableHockeyCrashReporting = enableHockeyCrashReporting;
	}
	
	
}
