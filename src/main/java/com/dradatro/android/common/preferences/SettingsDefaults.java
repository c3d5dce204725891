/*
 * Declares the default value, stored type and preference key of each tunable app setting as
 * PreferenceObservable fields, mostly GPS filtering, auto-pause, elevation, background sync and
 * feature switches. Each object builds its own full set of observables when constructed, and
 * SettingsProvider keeps one shared object. Most defaults are literals; goodGpsModuleQuality is
 * computed from the device, and rnaCheckGuardInterval takes the one-day constant declared here.
 */
package com.dradatro.android.common.preferences;

import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.util.DeviceUtil;

import java.util.concurrent.TimeUnit;

/**
 * Default values of the app settings, each bound to its preference key.
 */
public final class SettingsDefaults {

    /**
     * 24 hours is 86,400,000 ms, well under Integer.MAX_VALUE (2,147,483,647), so the int cast
     * keeps the exact value.
     */
    public static final int ONE_DAY_MILLIS = (int) TimeUnit.HOURS.toMillis( 24 );

    /**
     * For every field the class token matches the boxed type of the default, and the key string
     * repeats the field name; the key, not the Java name, is what identifies the stored
     * preference.
     */
    public PreferenceObservable<Integer> gpsMaxPositionAge = new PreferenceObservable<>( Integer.class, "gpsMaxPositionAge", 10 );
    public PreferenceObservable<Integer> gpsLostTimeout = new PreferenceObservable<>( Integer.class, "gpsLostTimeout", 30 );
    public PreferenceObservable<Integer> maxValidGpsAccuracy = new PreferenceObservable<>( Integer.class, "maxValidGpsAccuracy", 100 );
    /**
     * Float settings need the f suffix on their defaults so the literal is a float and boxes to
     * Float, matching Float.class, rather than a double.
     */
    public PreferenceObservable<Float> speedFilterForInvalidAcceleration = new PreferenceObservable<>( Float.class, "speedFilterForInvalidAcceleration", 1.3f );
    public PreferenceObservable<Integer> maxGeoImageSize = new PreferenceObservable<>( Integer.class, "maxGeoImageSize", 800 );
    public PreferenceObservable<Float> maxAverageFilterDistanceFactor = new PreferenceObservable<>( Float.class, "maxAverageFilterDistanceFactor", 0.015f );
    public PreferenceObservable<Integer> liveTrackingUpdateInterval = new PreferenceObservable<>( Integer.class, "liveTrackingUpdateInterval", 30 );
    public PreferenceObservable<Integer> liveTrackingMaxLocations = new PreferenceObservable<>( Integer.class, "liveTrackingMaxLocations", 15 );
    public PreferenceObservable<Boolean> useDradatroElevationService = new PreferenceObservable<>( Boolean.class, "useDradatroElevationService", true );
    public PreferenceObservable<Integer> adRequestInterval = new PreferenceObservable<>( Integer.class, "adRequestInterval", 60 );
    public PreferenceObservable<Integer> goodGpsAccuracy = new PreferenceObservable<>( Integer.class, "goodGpsAccuracy", 30 );
    public PreferenceObservable<Integer> elevationServiceRefreshRate = new PreferenceObservable<>( Integer.class, "elevationServiceRefreshRate", 60 );
    public PreferenceObservable<Float> elevationServiceCanyonThreshold = new PreferenceObservable<>( Float.class, "elevationServiceCanyonThreshold", 3.0f );
    public PreferenceObservable<Boolean> trainingPlanMobilePurchaseEnabled = new PreferenceObservable<>( Boolean.class, "trainingPlanMobilePurchaseEnabled", true );
    public PreferenceObservable<Boolean> showRateDialog = new PreferenceObservable<>( Boolean.class, "showRateDialog", true );
    public PreferenceObservable<Integer> hrmDongleNoiseThreshold = new PreferenceObservable<>( Integer.class, "hrmDongleNoiseThreshold", 10000 );
    public PreferenceObservable<Integer> invalidSpeedGuardInterval = new PreferenceObservable<>( Integer.class, "invalidSpeedGuardInterval", 10 );
    public PreferenceObservable<Boolean> enableCrossPromoScreen = new PreferenceObservable<>( Boolean.class, "enableCrossPromoScreen", true );
    public PreferenceObservable<Integer> upsellingAdFrequencySessionCompleted = new PreferenceObservable<>( Integer.class, "upsellingAdFrequencySessionCompleted", 0 );
    /**
     * Enter and exit limits are separate keys with different defaults (30 and 100); the
     * autoPauseMaxAccuracyEnter/Exit pair further down uses 40 and 100 under its own keys, so
     * changing one pair leaves the other untouched.
     */
    public PreferenceObservable<Integer> autoPauseAccuracyEnter = new PreferenceObservable<>( Integer.class, "autoPauseAccuracyEnter", 30 );
    public PreferenceObservable<Integer> autoPauseAccuracyExit = new PreferenceObservable<>( Integer.class, "autoPauseAccuracyExit", 100 );
    public PreferenceObservable<Boolean> autoPauseAllowed = new PreferenceObservable<>( Boolean.class, "autoPauseAllowed", true );
    /**
     * Not a literal: DeviceUtil.isKnownModel() runs once when this object is built, so the default
     * depends on the device model.
     */
    public PreferenceObservable<Boolean> goodGpsModuleQuality = new PreferenceObservable<>( Boolean.class, "goodGpsModuleQuality", DeviceUtil.isKnownModel() );
    public PreferenceObservable<Integer> weatherCacheTimeOut = new PreferenceObservable<>( Integer.class, "weatherCacheTimeOut", 3600 );
    /**
     * High and Low mirror each other around zero, giving a band from -2.0 to 2.0 that is 4.0 wide.
     */
    public PreferenceObservable<Float> flatZoneBorderHigh = new PreferenceObservable<>( Float.class, "flatZoneBorderHigh", 2.0f );
    public PreferenceObservable<Float> flatZoneBorderLow = new PreferenceObservable<>( Float.class, "flatZoneBorderLow", -2.0f );
    public PreferenceObservable<Boolean> loginRequiredForPromoCode = new PreferenceObservable<>( Boolean.class, "loginRequiredForPromoCode", true );
    public PreferenceObservable<Integer> usersMeRequestGuardInterval = new PreferenceObservable<>( Integer.class, "usersMeRequestGuardInterval", 30000 );
    public PreferenceObservable<Boolean> liteToPremiumActive = new PreferenceObservable<>( Boolean.class, "liteToPremiumActive", false );
    /**
     * The only setting here whose default is null, so code that reads it must handle a null
     * default.
     */
    public PreferenceObservable<String> appTurboPromotionCode = new PreferenceObservable<>( String.class, "appTurboPromotionCode", null );
    /**
     * The default is ONE_DAY_MILLIS, so this interval is counted in milliseconds.
     */
    public PreferenceObservable<Integer> rnaCheckGuardInterval = new PreferenceObservable<>( Integer.class, "rnaCheckGuardInterval", ONE_DAY_MILLIS );
    /**
     * The L suffix makes -1L a long that boxes to Long, matching Long.class; all three
     * background-sync settings share this -1 default.
     */
    public PreferenceObservable<Long> backgroundSyncGuardIntervalDuration = new PreferenceObservable<>( Long.class, "backgroundSyncGuardIntervalDuration", -1L);
    public PreferenceObservable<Long> backgroundSyncWindowDuration = new PreferenceObservable<>( Long.class, "backgroundSyncWindowDuration", -1L);
    public PreferenceObservable<Long> backgroundSyncUtcOffset = new PreferenceObservable<>( Long.class, "backgroundSyncUtcOffset", -1L);
    public PreferenceObservable<Boolean> remoteSettingEnableNewRelic = new PreferenceObservable<>( Boolean.class, "remoteSettingEnableNewRelic", true);
    /**
     * Location filter strictness, the elevation change (metres) that counts, and whether the
     * login dialog may be offered to users without an account.
     */
    public PreferenceObservable<Boolean> strictLocationFilter = new PreferenceObservable<>( Boolean.class, "strictLocationFilter", false );
    public PreferenceObservable<Float> elevationThreshold = new PreferenceObservable<>( Float.class, "elevationThreshold", 20.0f );
    public PreferenceObservable<Boolean> loginDialogEnabled = new PreferenceObservable<>( Boolean.class, "loginDialogEnabled", true );
    public PreferenceObservable<Boolean> remoteSettingEnableHockeyCrashReporting = new PreferenceObservable<>( Boolean.class, "remoteSettingEnableHockeyCrashReporting", true);
    /**
     * Location and auto-pause tuning read by the sensors: accuracies in metres, acceleration in
     * m/s². Cached tile elevation is off, so altitude comes from GPS unless it is switched on.
     */
    public PreferenceObservable<Integer> accuracyLimit = new PreferenceObservable<>( Integer.class, "accuracyLimit", 50 );
    /**
     * Several accuracy settings share defaults (100 here and in maxValidGpsAccuracy, 50 in
     * accuracyLimit and maxAccuracy) but have distinct keys, so each is read and changed on its
     * own.
     */
    public PreferenceObservable<Integer> maxLocationAccuracy = new PreferenceObservable<>( Integer.class, "maxLocationAccuracy", 100 );
    public PreferenceObservable<Integer> maxAccuracy = new PreferenceObservable<>( Integer.class, "maxAccuracy", 50 );
    public PreferenceObservable<Float> maxAcceleration = new PreferenceObservable<>( Float.class, "maxAcceleration", 10.0f );
    public PreferenceObservable<Boolean> useCachedTileElevation = new PreferenceObservable<>( Boolean.class, "useCachedTileElevation", false );
    public PreferenceObservable<Boolean> autoPauseEnabled = new PreferenceObservable<>( Boolean.class, "autoPauseEnabled", true );
    public PreferenceObservable<Integer> autoPauseMaxAccuracyEnter = new PreferenceObservable<>( Integer.class, "autoPauseMaxAccuracyEnter", 40 );
    public PreferenceObservable<Integer> autoPauseMaxAccuracyExit = new PreferenceObservable<>( Integer.class, "autoPauseMaxAccuracyExit", 100 );
}
