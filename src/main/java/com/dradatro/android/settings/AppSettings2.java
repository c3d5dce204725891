/*
 * Holds the app's persisted settings as public PreferenceObservable fields, each bound to a
 * preference key (a literal string or a string resource id) and a default value. The constructor
 * builds every field once and reads the project configuration for the sport-type and graph-unit
 * defaults, so an instance can only be made after ApplicationStatus has a configuration. Callers
 * read and write the fields directly. resetAdidasMigration is the only method, and it returns two
 * of the fields to their defaults.
 */
package com.dradatro.android.settings;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.adapter.bolt.HistoryListAdapter;
import com.dradatro.android.adapter.bolt.SplitTableAdapter;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.UpsellConfig;

/**
 * The fields are public and not final, so code holding an instance can replace an observable as
 * well as change its value. The key string is what identifies each stored value: changing a key
 * such as "wheelCircumference" makes the field read a different preference, and a value stored
 * under the old key is no longer seen.
 */
public class AppSettings2 {
    public PreferenceObservable<Integer> sportType;
    public PreferenceObservable<Integer> altitudeService;
    public PreferenceObservable<Boolean> countdownOnStart;
    public PreferenceObservable<Boolean> geoTaggingPause;
    public PreferenceObservable<Boolean> geoTaggingNotice;
    public PreferenceObservable<Integer> dataLocation;
    public PreferenceObservable<Boolean> cdfFilter;
    public PreferenceObservable<Boolean> autoPause;
    public PreferenceObservable<Boolean> keepScreenOn;
    public PreferenceObservable<Boolean> routeSearchUseMap;
    public PreferenceObservable<String> powerSongDisplayName;
    public PreferenceObservable<String> powerSongPathAndName;
    public PreferenceObservable<String> powerSongArtistName;
    public PreferenceObservable<String> powerSongTitle;
    public PreferenceObservable<String> powerSongAlbumArtUri;
    public PreferenceObservable<Boolean> playServicesAvailable;
    public PreferenceObservable<Boolean> trainingplanIntroductionShown;
    public PreferenceObservable<Boolean> storyrunningIntroductionShown;
    public PreferenceObservable<Long> lastStoryRunSync;
    public PreferenceObservable<Integer> selectedMapType;
    public PreferenceObservable<Boolean> mapDistanceMarkersVisible;
    public PreferenceObservable<Integer> lastColoredTraceOption;
    public PreferenceObservable<String> wheelCircumference;
    public PreferenceObservable<Boolean> isFirstCadenceConnection;
    public PreferenceObservable<Integer> historyHeaderIndex;
    public PreferenceObservable<Integer> historyListGrouping;
    public PreferenceObservable<Integer> statisticsListGrouping;
    public PreferenceObservable<Boolean> sessionLandscape;
    public PreferenceObservable<Boolean> sessionRotate180;
    public PreferenceObservable<Boolean> liveTrackingEnabled;
    public PreferenceObservable<Boolean> hasSeenLiveTracking;
    public PreferenceObservable<Boolean> localNotificationEnabled;
    public PreferenceObservable<Boolean> hasSeenHeartrateZoneSettings;
    public PreferenceObservable<Long> nextNotificationTimestamp;
    public PreferenceObservable<Boolean> nextNotificationType;
    public PreferenceObservable<Long> lastWeeklySummaryNotificationTimestamp;
    public PreferenceObservable<Boolean> anySessionsDoneThisWeek;
    public PreferenceObservable<Integer> idleNotificationMonthCount;
    public PreferenceObservable<Long> firstTimeAskedForNotifications;
    public PreferenceObservable<Boolean> showGraphsDistanceBased;
    public PreferenceObservable<Boolean> showPaceTableDistanceBased;
    public PreferenceObservable<Boolean> showGraphsWithPaceUnit;
    public PreferenceObservable<Boolean> showPaceTableWithPaceUnit;
    public PreferenceObservable<Long> premiumDiscountAvailableUntil;
    public PreferenceObservable<Integer> trainingplanActiveCount;
    public PreferenceObservable<Integer> trainingplanActive;
    public PreferenceObservable<Integer> dataBaseVersion;
    public PreferenceObservable<Boolean> weeklyNotificationStarted;
    public PreferenceObservable<Long> routesListUpdatedAt;
    public PreferenceObservable<Boolean> startedFromMfp;
    public PreferenceObservable<Integer> trainingPlanIdToShow;
    public PreferenceObservable<Boolean> autostartSession;
    public PreferenceObservable<Integer> lifeFitnessAccessory;
    public PreferenceObservable<Integer> tileConfigurationVersion;
    public PreferenceObservable<Boolean> showStatisticsOnStartup;
    public PreferenceObservable<Boolean> showFriendSuggestionsOnNextStart;
    public PreferenceObservable<Boolean> equipmentOnboardingShown;
    public PreferenceObservable<String> lastUsedMusicPlayer;
    public PreferenceObservable<Integer> adidasMigrationNotNowClickedCount;
    public PreferenceObservable<Boolean> adidasMigrationStarted;
    public PreferenceObservable<Boolean> isIdentifiedAsAdidasUser;

    public PreferenceObservable<Long> watchDogLastUpdate;
    public PreferenceObservable<Integer> watchDogRestartCount;
    public PreferenceObservable<Boolean> showHuaweiProtectedAppsDialog;

    public PreferenceObservable<String> connectedWearDevices;

    public PreferenceObservable<Boolean> adidasImportEnabled;
    public PreferenceObservable<Boolean> useBoltMap;
    public PreferenceObservable<Boolean> useGoogleMaps;
    public PreferenceObservable<Boolean> equipmentBubbleShown;
    public PreferenceObservable<Integer> externalEquipmentType;
    public PreferenceObservable<Boolean> hintsDisabled;
    public PreferenceObservable<Boolean> skipIntroductions;
    public PreferenceObservable<Boolean> showSessionSummaryNotification;
    public PreferenceObservable<Long> watchDogLastCheckTime;
    public PreferenceObservable<Boolean> adFrequencyTestEnabled;

    /**
     * If getProjectConfiguration returns null, the cast still passes and the first dereference,
     * getDefaultSportType, throws NullPointerException. Apart from that shared configuration
     * value, no assignment here depends on another, so their order does not matter.
     */
    public AppSettings2() {
        // The configuration cast assumes the project configuration is a DradatroConfiguration;
        // any other type throws ClassCastException while the settings are being built.
        DradatroConfiguration dradatroConfiguration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        // This is the only field whose default comes from getDefaultSportType. Like dataLocation,
        // it passes PreferenceObservable.integerConverter explicitly, while every other field uses
        // the three-argument constructor.
        this.sportType = new PreferenceObservable<>(Integer.class, "SportType",
                dradatroConfiguration.getDefaultSportType(), PreferenceObservable.integerConverter);
        // The raw constructor accepts any default object, so the compiler does not check the
        // default against the Class argument and the boxed type must match by hand. For example, a
        // Long field given 0 instead of 0L would receive an Integer. Casts such as (Integer) 1
        // only fix that boxing.
        this.altitudeService = new PreferenceObservable(Integer.class, "AltitudeService", (Integer) 1);
        this.countdownOnStart = new PreferenceObservable(Boolean.class, "CountdownOnStart", (Boolean) true);
        this.geoTaggingPause = new PreferenceObservable(Boolean.class, "GeoTaggingPause", (Boolean) true);
        this.geoTaggingNotice = new PreferenceObservable(Boolean.class, "GeoTaggingNotice", (Boolean) true);
        // dataLocation, autoPause, keepScreenOn and liveTrackingEnabled take their keys from
        // string resources rather than literals, so their key text lives in the resources and must
        // stay unchanged there.
        this.dataLocation = new PreferenceObservable(Integer.class, R.string.pref_key_data_location, 1, PreferenceObservable.integerConverter);
        this.cdfFilter = new PreferenceObservable(Boolean.class, "CDFFilter", (Boolean) true);
        this.autoPause = new PreferenceObservable(Boolean.class, R.string.pref_key_auto_pause, false);
        this.keepScreenOn = new PreferenceObservable(Boolean.class, R.string.pref_key_keep_screen_on, Boolean.valueOf(false));
        this.routeSearchUseMap = new PreferenceObservable(Boolean.class, "RouteSearchUseMap", (Boolean) true);
        // The power-song fields, lastUsedMusicPlayer and connectedWearDevices default to null, so
        // readers get null until a value is stored and must handle it.
        this.powerSongDisplayName = new PreferenceObservable(String.class, "PowerSongDisplayName", null);
        this.powerSongPathAndName = new PreferenceObservable(String.class, "PowerSongPathAndName", null);
        this.powerSongArtistName = new PreferenceObservable(String.class, "PowerSongArtistName", null);
        this.powerSongTitle = new PreferenceObservable(String.class, "PowerSongTitle", null);
        this.powerSongAlbumArtUri = new PreferenceObservable(String.class, "PowerSongAlbumArtUri", null);
        this.playServicesAvailable = new PreferenceObservable(Boolean.class, "PlayServicesAvailable", Boolean.valueOf(false));
        this.trainingplanIntroductionShown = new PreferenceObservable(Boolean.class, "TrainingplanIntroductionShown", Boolean.valueOf(false));
        this.storyrunningIntroductionShown = new PreferenceObservable(Boolean.class, "StoryrunningIntroductionShown", Boolean.valueOf(false));
        this.lastStoryRunSync = new PreferenceObservable(Long.class, "LastStoryRunSync", Long.valueOf(0));
        // The default map type is UpsellConfig.MapType.GOOGLE_MAP's id rather than a literal, so
        // it follows that enum's numbering.
        this.selectedMapType = new PreferenceObservable(Integer.class, "SelectedMapType", UpsellConfig.MapType.GOOGLE_MAP.getId());
        this.mapDistanceMarkersVisible = new PreferenceObservable(Boolean.class, "MapDistanceMarkersVisible", (Boolean) true);
        this.lastColoredTraceOption = new PreferenceObservable(Integer.class, "LastColoredTraceOption", (Integer) 0);
        // The wheel circumference is kept as a String with default "2020", so readers must parse
        // it to a number and cope with text that does not parse.
        this.wheelCircumference = new PreferenceObservable(String.class, "wheelCircumference", "2020");
        this.isFirstCadenceConnection = new PreferenceObservable(Boolean.class, "IsFirstCadenceConnection", (Boolean) true);
        this.historyHeaderIndex = new PreferenceObservable(Integer.class, "HistoryHeaderIndex", (Integer) 0);
        // The default comes from HistoryListAdapter.TimeGrouping.Month.getValue(), while
        // statisticsListGrouping uses the literal 1. The two defaults match only if Month's value
        // is 1.
        this.historyListGrouping = new PreferenceObservable(Integer.class, "HistoryListGrouping", HistoryListAdapter.TimeGrouping.Month.getValue());
        this.statisticsListGrouping = new PreferenceObservable(Integer.class, "StatisticsListGrouping", (Integer) 1);
        this.sessionLandscape = new PreferenceObservable(Boolean.class, "SessionLandscape", (Boolean) false);
        this.sessionRotate180 = new PreferenceObservable(Boolean.class, "SessionRotate180", (Boolean) false);
        // LiveTrackingSettings.liveTrackingEnabledSetting is bound to the same resource key but
        // uses true as its default. The two observables therefore describe one stored value yet
        // disagree on its default.
        this.liveTrackingEnabled = new PreferenceObservable(Boolean.class, R.string.pref_key_live_tracking_enabled, Boolean.valueOf(false));
        this.hasSeenLiveTracking = new PreferenceObservable(Boolean.class, "HasSeenLiveTracking", (Boolean) false);
        this.localNotificationEnabled = new PreferenceObservable(Boolean.class, "LocalNotificationEnabled", (Boolean) true);
        this.hasSeenHeartrateZoneSettings = new PreferenceObservable(Boolean.class, "HasSeenHeartrateZoneSettings", (Boolean) false);
        this.nextNotificationTimestamp = new PreferenceObservable(Long.class, "NextNotificationTimestamp", (Long) 0L);
        this.nextNotificationType = new PreferenceObservable(Boolean.class, "NextNotificationType", (Boolean) false);
        this.lastWeeklySummaryNotificationTimestamp = new PreferenceObservable(Long.class, "LastWeeklySummaryNotificationTimestamp", (Long) 0L);
        this.anySessionsDoneThisWeek = new PreferenceObservable(Boolean.class, "AnySessionsDoneThisWeek", (Boolean) false);
        this.idleNotificationMonthCount = new PreferenceObservable(Integer.class, "IdleNotificationMonthCount", (Integer) 0);
        this.firstTimeAskedForNotifications = new PreferenceObservable(Long.class, "FirstTimeAskedForNotifications", (Long) 0L);
        this.showGraphsDistanceBased = new PreferenceObservable(Boolean.class, "ShowGraphsDistanceBased", (Boolean) true);
        this.showPaceTableDistanceBased = new PreferenceObservable(Boolean.class, "ShowPaceTableDistanceBased", (Boolean) true);
        // Both unit flags default to true only when the configuration's preferred graph unit
        // equals SpeedOrPace.PACE. Any other unit gives false, and so does null, since
        // PACE.equals(null) is false.
        this.showGraphsWithPaceUnit = new PreferenceObservable(Boolean.class, "ShowGraphsWithPaceUnit", Boolean.valueOf(SplitTableAdapter.SpeedOrPace.PACE.equals(dradatroConfiguration.getPreferredGraphUnit())));
        this.showPaceTableWithPaceUnit = new PreferenceObservable(Boolean.class, "ShowPaceTableWithPaceUnit", Boolean.valueOf(SplitTableAdapter.SpeedOrPace.PACE.equals(dradatroConfiguration.getPreferredGraphUnit())));
        this.premiumDiscountAvailableUntil = new PreferenceObservable(Long.class, "premiumDiscountAvailableUntil", (Long) 0L);
        this.trainingplanActiveCount = new PreferenceObservable(Integer.class, "TrainingplanActiveCount", 0);
        this.trainingplanActive = new PreferenceObservable(Integer.class, "TrainingplanActive", 0);
        this.dataBaseVersion = new PreferenceObservable(Integer.class, "DataBaseVersion", 3);
        this.weeklyNotificationStarted = new PreferenceObservable(Boolean.class, "weeklyNotificationStarted", false);
        this.routesListUpdatedAt = new PreferenceObservable(Long.class, "routesListUpdatedAt", 1L);
        this.startedFromMfp = new PreferenceObservable(Boolean.class, "startedFromMfp", false);
        // trainingPlanIdToShow, lifeFitnessAccessory and tileConfigurationVersion default to -1.
        // Callers read -1 before any value is stored, so a check for -1 tells an unset value apart
        // from a stored 0.
        this.trainingPlanIdToShow = new PreferenceObservable(Integer.class, "trainingPlanIdToShow", -1);
        this.autostartSession = new PreferenceObservable(Boolean.class, "autostartSession", false);
        this.lifeFitnessAccessory = new PreferenceObservable(Integer.class, "lifeFitnessAccessory", -1);
        this.tileConfigurationVersion = new PreferenceObservable(Integer.class, "tileConfigurationVersion", -1);
        this.showStatisticsOnStartup = new PreferenceObservable(Boolean.class, "showStatisticsOnStartup", false);
        this.showFriendSuggestionsOnNextStart = new PreferenceObservable(Boolean.class, "showFriendSuggestionsOnNextStart", true);
        this.equipmentOnboardingShown = new PreferenceObservable(Boolean.class, "EquipmentOnboardingShown", false);
        this.lastUsedMusicPlayer = new PreferenceObservable(String.class, "LastUsedMusicPlayer", null);
        this.adidasMigrationNotNowClickedCount = new PreferenceObservable(Integer.class, "adidasMigrationNotNowClickedCount", 0);
        this.adidasMigrationStarted = new PreferenceObservable(Boolean.class, "adidasMigrationStarted", false);
        this.isIdentifiedAsAdidasUser = new PreferenceObservable(Boolean.class, "isIdentifiedAsAdidasUser", false);
        // watchDogLastUpdate and watchDogLastCheckTime default to Long.MIN_VALUE, so a caller
        // taking now minus this default overflows. For example, 1000 - Long.MIN_VALUE wraps to
        // Long.MIN_VALUE + 1000, a negative number, so the default needs a separate check.
        this.watchDogLastUpdate = new PreferenceObservable(Long.class, "watchDogLastUpdate", Long.MIN_VALUE);
        this.watchDogRestartCount = new PreferenceObservable(Integer.class, "watchDogRestartCount", 0);
        this.showHuaweiProtectedAppsDialog = new PreferenceObservable(Boolean.class, "showHuaweiProtectedAppsDialog", true);

        this.connectedWearDevices = new PreferenceObservable(String.class, "connectedWearDevices", null);

        this.adidasImportEnabled = new PreferenceObservable(Boolean.class, "adidasImportEnabled", false);
        // useBoltMap and useGoogleMaps both default to true, while selectedMapType is a separate
        // integer. No code in this class keeps the three consistent.
        this.useBoltMap = new PreferenceObservable(Boolean.class, "useBoltMap", true);
        this.useGoogleMaps = new PreferenceObservable(Boolean.class, "useGoogleMaps", true);
        this.equipmentBubbleShown = new PreferenceObservable(Boolean.class, "equipmentBubbleShown", false);
        // -1: no external equipment connected.
        this.externalEquipmentType = new PreferenceObservable(Integer.class, "externalEquipmentType", -1);
        this.hintsDisabled = new PreferenceObservable(Boolean.class, "hintsDisabled", false);
        this.skipIntroductions = new PreferenceObservable(Boolean.class, "skipIntroductions", false);
        this.showSessionSummaryNotification = new PreferenceObservable(Boolean.class, "showSessionSummaryNotification", true);
        this.watchDogLastCheckTime = new PreferenceObservable(Long.class, "watchDogLastCheckTime", Long.MIN_VALUE);
        this.adFrequencyTestEnabled = new PreferenceObservable(Boolean.class, "adFrequencyTestEnabled", false);
    }

    /**
     * Restores the not-now click counter to 0 and the started flag to false.
     * isIdentifiedAsAdidasUser and adidasImportEnabled keep their values.
     */
    public void resetAdidasMigration() {
        this.adidasMigrationNotNowClickedCount.resetToDefault();
        this.adidasMigrationStarted.resetToDefault();
    }
}
