/*
 * Holds the app's general user settings as SettingObservable fields. These cover session start,
 * geotagging, screen, sport type, sensors and the power song, and each is built in the constructor
 * from one of the key strings and an initial value. The constructor reads the project
 * configuration from ApplicationStatus twice: once for the default sport type, and once for the
 * statistics mode that decides whether the statistics setting is created at all. A checkbox
 * Command copies the checkbox state into the auto-pause setting, so the view and that field stay
 * in step.
 */
package com.dradatro.android.viewmodel;

import android.view.View;
import android.widget.CheckBox;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.viewmodel.GeneralSettings;

import minezo.binding.Command;

public class DradatroGeneralSettings extends GeneralSettings
{
	/**
	 * Each key string is the name a setting is created under, so changing a value makes the
	 * matching field address a different setting. The keys mix capitalisation styles, so copy them
	 * exactly.
	 */
	public static final String KEY_SPORT_TYPE = "SportType";
	public static final String KEY_ALTITUDE_SERVICE = "AltitudeService";
	public static final String KEY_COUNTDOWN_ON_START = "CountdownOnStart";
	public static final String KEY_GEO_TAGGING_PAUSE = "GeoTaggingPause";
	public static final String KEY_GEO_TAGGING_NOTICE = "GeoTaggingNotice";
	public static final String KEY_SESSION_ENABLE_SCREENLOCK = "SessionEnableScreenLock";
	public static final String KEY_DATA_LOCATION = "DataLocation";
	public static final String KEY_RBMC_STATISTICS = "AllowStatistics";
	public static final String KEY_CDF_FILTER = "CDFFilter";
	public static final String KEY_AUTOPAUSE = "AutoPause";
	public static final String KEY_LAST_COLORED_TRACE_OPTION = "LastColoredTraceOption";
	public static final String KEY_KEEP_SCREEN_ON = "KeepScreenOn";
	public static final String KEY_ROUTE_SEARCH_USE_MAP = "RouteSearchUseMap";
	public static final String KEY_COUNTDOWN_DURATION = "CountdownDuration";
	public static final String KEY_COUNTDOWN_TIME = "countdownTime";
	public static final String KEY_WHEEL_CIRCUMFERENCE = "wheelCircumference";
	public static final String KEY_POWER_SONG_DISPLAY_NAME = "PowerSongDisplayName";
	public static final String KEY_POWER_SONG_PATH_AND_NAME = "PowerSongPathAndName";
	public static final String KEY_PLAY_SERVICES_AVAILABLE = "PlayServicesAvailable";
	public static final String KEY_PLAY_STORYRUNNING_INTRODUCTION_SHOWN = "StoryrunningIntroductionShown";
	public static final String KEY_LAST_STORY_RUN_SYNC = "LastStoryRunSync";
	public static final String KEY_IS_FIRST_CADENCE_CONNECTION = "IsFirstCadenceConnection";

	/**
	 * These fields are public so bindings and callers reach the observables directly. They are
	 * null until the constructor body runs, and allowRbmcStatistics can still be null after it.
	 */
	public SettingObservable<Integer> sportType;
	public SettingObservable<Integer> altitudeMode;
	public SettingObservable<Boolean> countDownBeforeStart;
	public SettingObservable<Boolean> pauseDuringGeoTagging;
	public SettingObservable<Boolean> enterNoticeforGeoTagging;
	public SettingObservable<Boolean> enableScreenLock;
	public SettingObservable<Integer> dataLocation;
	public SettingObservable<Boolean> cdfFilter;
	public SettingObservable<Boolean> autoPause;
	public SettingObservable<Integer> lastColoredTraceOption;
	public SettingObservable<Boolean> keepScreenOn;
	public SettingObservable<Boolean> routeSearchUseMap;
	public SettingObservable<String> powerSongDisplayName;
	public SettingObservable<String> powerSongPathAndFile;
	public SettingObservable<Boolean> playServicesAvailable;
	public SettingObservable<Boolean> storyrunningIntroductionShown;
	public SettingObservable<Long> lastStoryRunSync;
	public SettingObservable<Boolean> allowRbmcStatistics;
	public SettingObservable<String> wheelCircumference;
	public SettingObservable<Boolean> isFirstCadenceConnection;

	public DradatroGeneralSettings()
	{
		// The project configuration must be a DradatroConfiguration here, or this cast throws and
		// no setting is created.
		DradatroConfiguration config = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
		// Only sportType and dataLocation pass SettingObservable.mapperInt as a fourth argument;
		// the other Integer settings use the three-argument constructor. The sport type's initial
		// value comes from the project configuration, not from a literal.
		sportType = new SettingObservable<Integer>(Integer.class, KEY_SPORT_TYPE, config.getDefaultSportType(), SettingObservable.mapperInt);
		altitudeMode = new SettingObservable<Integer>(Integer.class, KEY_ALTITUDE_SERVICE, 1);
		countDownBeforeStart = new SettingObservable<Boolean>(Boolean.class, KEY_COUNTDOWN_ON_START, true);
		pauseDuringGeoTagging = new SettingObservable<Boolean>(Boolean.class, KEY_GEO_TAGGING_PAUSE, true);
		enterNoticeforGeoTagging = new SettingObservable<Boolean>(Boolean.class, KEY_GEO_TAGGING_NOTICE, true);
		enableScreenLock = new SettingObservable<Boolean>(Boolean.class, KEY_SESSION_ENABLE_SCREENLOCK, true);
		dataLocation = new SettingObservable<Integer>(Integer.class, KEY_DATA_LOCATION, 1, SettingObservable.mapperInt);
		cdfFilter = new SettingObservable<Boolean>(Boolean.class, KEY_CDF_FILTER, true);
		autoPause = new SettingObservable<Boolean>(Boolean.class, KEY_AUTOPAUSE, false);
		lastColoredTraceOption = new SettingObservable<Integer>(Integer.class, KEY_LAST_COLORED_TRACE_OPTION, 1);
		keepScreenOn = new SettingObservable<Boolean>(Boolean.class, KEY_KEEP_SCREEN_ON, false);
		routeSearchUseMap = new SettingObservable<Boolean>(Boolean.class, KEY_ROUTE_SEARCH_USE_MAP, true);
		// Both power song fields start as null, so readers must handle a missing song name and a
		// missing path.
		powerSongDisplayName = new SettingObservable<String>(String.class, KEY_POWER_SONG_DISPLAY_NAME, null);
		powerSongPathAndFile = new SettingObservable<String>(String.class, KEY_POWER_SONG_PATH_AND_NAME, null);
		playServicesAvailable = new SettingObservable<Boolean>(Boolean.class, KEY_PLAY_SERVICES_AVAILABLE, false);
		storyrunningIntroductionShown = new SettingObservable<Boolean>(Boolean.class, KEY_PLAY_STORYRUNNING_INTRODUCTION_SHOWN, false);
		// The initial value is written as 0L so the literal is a long, matching the Long type
		// argument.
		lastStoryRunSync = new SettingObservable<Long>(Long.class, KEY_LAST_STORY_RUN_SYNC, 0L);

		// The statistics setting only exists in statistics mode 1
		if (ApplicationStatus.getInstance().getProjectConfiguration().getStatisticsMode() == 1)
		{
			// When the mode is anything but 1 this field stays null, so every reader of
			// allowRbmcStatistics must check for null first.
			allowRbmcStatistics = new SettingObservable<Boolean>(Boolean.class, KEY_RBMC_STATISTICS, false);
		}

		// Wheel circumference is held as a String with "0" as its initial value, not as a number.
		wheelCircumference = new SettingObservable<String>(String.class, KEY_WHEEL_CIRCUMFERENCE, "0");

		isFirstCadenceConnection = new SettingObservable<Boolean>(Boolean.class, KEY_IS_FIRST_CADENCE_CONNECTION, true);
	}

	/**
	 * This is a field initializer, so it runs before the constructor body. It only reads autoPause
	 * when invoked, and by then the constructor has set that field.
	 */
	public Command onAutoPauseCheckBoxClicked = new Command()
	{
		@Override
		public void Invoke(View arg0, Object... arg1)
		{
			Log.debug("dradatro", "AutoPauseSettings::onAutoPauseCheckBoxClicked");

			// Clicks from any other view type are ignored and the extra arguments are never read,
			// so the setting only changes through a real CheckBox state.
			if (arg0 instanceof CheckBox)
			{
				autoPause.set(((CheckBox) arg0).isChecked());
			}
		}
	};
}
