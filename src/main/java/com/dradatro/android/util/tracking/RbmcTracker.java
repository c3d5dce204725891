/*
 * A BaseTracker built on RbmcCommonTracker in which every app-level report method is empty, so
 * these events record nothing through this tracker. Anything inherited from the common tracker
 * behaves as RbmcCommonTracker defines it. No constructor is declared, so the default no-argument
 * one is used, unlike DradatroTracker, which takes a Context.
 */
package com.dradatro.android.util.tracking;

import android.content.Context;

import com.dradatro.android.common.util.tracking.RbmcCommonTracker;
import com.dradatro.android.data.WorkoutType;

public class RbmcTracker extends RbmcCommonTracker implements BaseTracker {

    /**
     * All arguments are ignored, so null enums or a null Context cause no error here, unlike in
     * DradatroTracker.
     */
    @Override
    public final void reportSportSessionStarted(Context c, int sportTypeId, WorkoutType.Type type, WorkoutType.SubType subType, boolean liveTracking, boolean voiceFeedback, boolean heartRate, boolean countdown, boolean automaticUpload, boolean metric, boolean cadenceSensor, boolean speedSensor) {
    }

    @Override
    public final void reportSportSessionFinished() {
    }

    @Override
    public final void reportSessionHistorySyncStarted() {
    }

    @Override
    public final void reportHeartRateDeviceConnected() {
    }

    @Override
    public final void reportGeoTaggingOpened() {
    }

    @Override
    public final void reportVoiceFeedbackSettingsOpened(boolean usedDuringSession) {
    }

    @Override
    public final void reportAppStarted(Context context, String param) {
    }

    @Override
    public final void reportRouteDetailOpened() {
    }

    @Override
    public final void reportRouteGoogleEarthClicked(boolean is_google_earth_installed) {
    }

    @Override
    public final void reportRouteMapLayerSelected(int map_id) {
    }

    @Override
    public final void reportSessionHistoryGoogleEarthClicked(boolean is_google_earth_installed) {
    }

    @Override
    public final void reportSessionHistoryMapLayerSelected(int map_id) {
    }

    /**
     * No speed filtering takes place, so even values above zero produce no event.
     */
    @Override
    public final void reportSpeedTooFast(float currentValueMax) {
    }

    @Override
    public final void reportInvalidRouteLocation(String routeId) {
    }

    @Override
    public final void reportInvalidLocationProvider(String providerName) {
    }

    @Override
    public final void reportStoryRunEvent(Context c, String category, String action, Long value) {
    }

    /**
     * No readiness check and no EasyTracker call are made, so purchases go unreported through this
     * tracker.
     */
    @Override
    public final void reportInAppPurchase(Context c, String category, String action) {
    }
}
