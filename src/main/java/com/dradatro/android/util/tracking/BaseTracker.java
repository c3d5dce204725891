package com.dradatro.android.util.tracking;

import android.content.Context;

import com.dradatro.android.common.util.tracking.CommonTracker;
import com.dradatro.android.data.WorkoutType;

/**
 * Analytics events the app reports on top of the common tracker; each build configuration supplies
 * one implementation through DradatroTrackingHelper.
 */
public interface BaseTracker extends CommonTracker {

    void reportSportSessionFinished();

    void reportSessionHistorySyncStarted();

    void reportHeartRateDeviceConnected();

    void reportGeoTaggingOpened();

    void reportVoiceFeedbackSettingsOpened(boolean usedDuringSession);

    void reportAppStarted(Context context, String referral);

    void reportRouteDetailOpened();

    void reportRouteGoogleEarthClicked(boolean is_google_earth_installed);

    void reportRouteMapLayerSelected(int map_id);

    void reportSessionHistoryGoogleEarthClicked(boolean is_google_earth_installed);

    void reportSessionHistoryMapLayerSelected(int map_id);

    void reportSpeedTooFast(float currentValueMax);

    void reportInvalidRouteLocation(String routeId);

    void reportInvalidLocationProvider(String providerName);

    /**
     * The cadenceSensor and speedSensor flags are accepted here, but DradatroTracker always
     * reports both as "No" regardless of them.
     */
    void reportSportSessionStarted(Context c, int sportTypeId, WorkoutType.Type type, WorkoutType.SubType subType, boolean liveTracking, boolean voiceFeedback, boolean heartRate, boolean countdown, boolean automaticUpload, boolean metric, boolean cadenceSensor, boolean speedSensor);

    void reportStoryRunEvent(Context c, String category, String action, Long value);

    void reportInAppPurchase(Context c, String category, String action);

    /**
     * Its constants' order defines each ordinal, so append new values rather than reorder them.
     */
    public enum MapType {
        DefaultMap, Satellite, OCM, Hybrid, OSM, OfflineMap
    }

    public enum AdSpace {
        Settings, Map, HistoryMap, HistoryChart, SessionMap, SessionChart
    }
}
