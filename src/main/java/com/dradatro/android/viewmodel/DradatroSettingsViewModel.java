/*
 * Groups the settings objects the screens bind to. General, app and voice feedback settings live
 * in inherited fields; sensor, tracking, earth view and watch settings live in this class's own
 * fields. Most are built in the constructor. Interval and heart rate settings are built on the
 * first call to their getters, and heart rate zone settings only after createHeartRateZoneSettings
 * receives a context. Setters let callers replace the live tracking object and both connectivity
 * objects.
 */
package com.dradatro.android.viewmodel;

import android.content.Context;

import com.dradatro.android.common.viewmodel.SettingsViewModel;

/**
 * Settings view model that fills the base class's settings slots with the Dradatro subclasses, so
 * the overridden getters below can cast without failing.
 */
public class DradatroSettingsViewModel extends SettingsViewModel
{
	public static final String KEY_GET_DRADATRO_MUSIC = "get_music";
	public static final String KEY_WATCHES = "watchSettings";
	public static final String KEY_PARTNERS = "partners";
	public static final String KEY_LIVE_TRACKING = "liveTrackingSettings";
	public static final String KEY_HEART_RATE = "heart_rate";
	/**
	 * These two prefixes are passed to the two ConnectivitySettings constructors, so the heart
	 * rate and speed/cadence instances differ only by prefix.
	 */
	public static final String PREFIX_HEART_RATE = "hr";
	public static final String PREFIX_SPEED_CADENCE = "sc";
	public static final String KEY_SPEED_AND_CADENCE = "speed_and_cadence";
	public static final String KEY_HEART_RATE_ZONES = "heart_rate_zones";
	public static final String KEY_INTERVAL_ZONES = "interval_zones";
	public static final String KEY_GEOTAGGING = "GeoTaggingSettings";
	public static final String KEY_PROMO_CODE = "promocode";
	public static final String KEY_AUTOPAUSE = "autopause";
	public static final String KEY_EARTHVIEW = "earthView";
	public static final String KEY_SAY_CHECKED_ITEMS = "say_checked";
	public static final String KEY_POWER_SONG = "powerSongSettings";
	public static final String KEY_VOICE_FEEDBACK_SAYEVENTS = "voiceFeedbackSettingsSaySummary";

	public static String KEY_RUNNING_SESSION_ID = "RunningSessionId";
	
	/**
	 * The constructor leaves this null and only createHeartRateZoneSettings fills it, so
	 * getHeartRateZoneSettings returns null until that has run.
	 */
	private HeartRateZoneSettingsViewModel heartRateZoneSettings;
	/**
	 * intervalSettings and heartRateSettings also start null and are created lazily by their
	 * getters.
	 */
	private IntervalSettings intervalSettings;
	private LiveTrackingSettings liveTrackingSettings;
	private ConnectivitySettings heartRateConnectivitySettings;
	private ConnectivitySettings speedCadenceConnectivitySettings;
	/**
	 * Final and set once in the constructor, so there is no setter and the same instance is
	 * returned for the object's whole lifetime.
	 */
	private final EarthViewSettings earthViewSettings;
	private HeartRateSettings heartRateSettings;
	private WatchSettingsViewModel watchSettingsViewModel;


	public DradatroSettingsViewModel()
	{
		// These three assignments fill the inherited fields that the casting getters read; each
		// must stay a Dradatro subclass or those casts throw.
		voiceFeedbackSettings = new DradatroVoiceFeedbackSettings();
		appSettings = new DradatroAppSettings();
		generalSettings = new DradatroGeneralSettings();
		liveTrackingSettings = new LiveTrackingSettings();
		heartRateConnectivitySettings = new ConnectivitySettings(PREFIX_HEART_RATE);
		speedCadenceConnectivitySettings = new ConnectivitySettings(PREFIX_SPEED_CADENCE);
		earthViewSettings = new EarthViewSettings();
		watchSettingsViewModel  = new WatchSettingsViewModel();
	}
	
	@Override
	public DradatroGeneralSettings getGeneralSettings()
	{
		return (DradatroGeneralSettings) super.getGeneralSettings();
	}

	@Override
	public DradatroVoiceFeedbackSettings getVoiceFeedbackSettings()
	{
		return (DradatroVoiceFeedbackSettings) super.getVoiceFeedbackSettings();
	}

	@Override
	public DradatroAppSettings getAppSettings()
	{
		return (DradatroAppSettings) super.getAppSettings();
	}

	public LiveTrackingSettings getLiveTrackingSettings()
	{
		return liveTrackingSettings;
	}
	
	public IntervalSettings getIntervalSettings()
	{
		if (intervalSettings == null)
		{
			// isMetric is read only when the object is first created. Later calls return the same
			// instance even if the unit setting changes afterwards.
			intervalSettings = new IntervalSettings(getGeneralSettings().isMetric());
		}
		
		return intervalSettings;
	}

	/**
	 * Replaces the instance built in the constructor; whatever is passed, including null, is what
	 * getLiveTrackingSettings returns next.
	 */
	public void setLiveTrackingSettings(LiveTrackingSettings liveTrackingSettings)
	{
		this.liveTrackingSettings = liveTrackingSettings;
	}

	public ConnectivitySettings getHeartRateConnectivitySettings()
	{
		return heartRateConnectivitySettings;
	}

	public void setHeartRateConnectivitySettings(ConnectivitySettings heartRateConnectivitySettings)
	{
		this.heartRateConnectivitySettings = heartRateConnectivitySettings;
	}
	
	public ConnectivitySettings getSpeedCadenceConnectivitySettings()
	{
		return speedCadenceConnectivitySettings;
	}

	public void setSpeedCadenceConnectivitySettings(ConnectivitySettings speedCadenceConnectivitySettings)
	{
		this.speedCadenceConnectivitySettings = speedCadenceConnectivitySettings;
	}

	/**
	 * The heart rate sensor settings, created on first use.
	 */
	public HeartRateSettings getHeartRateSettings()
	{
		if (heartRateSettings == null)
		{
			heartRateSettings = new HeartRateSettings();
		}
		return heartRateSettings;
	}

	public HeartRateZoneSettingsViewModel getHeartRateZoneSettings()
	{
		return heartRateZoneSettings;
	}

	public void createHeartRateZoneSettings(Context applicationContext)
	{
		// Later calls are ignored, so the context from the first call is the only one ever passed
		// to the zone settings.
		if (heartRateZoneSettings == null)
		{
			heartRateZoneSettings = new HeartRateZoneSettingsViewModel(applicationContext);
		}
	}

	public EarthViewSettings getEarthViewSettings()
	{
		return earthViewSettings;
	}
	
	public WatchSettingsViewModel getWatchSettingsViewModel(){
		return watchSettingsViewModel;
	}
	
}
