/*
 * Pulls remote app settings from the server and copies them into the shared settings defaults.
 * fetchAppSettings sends a request built by ServerRequestFactory through Webservice, and a
 * successful response carrying an AppSettings object is handed to applySettings. applySettings
 * writes each server value into the matching entry of SettingsProvider.getDefaults() and then
 * posts a sticky EventMarker on the default EventBus. Errors and results of any other type leave
 * the defaults as they were and post no event.
 */
package com.dradatro.android.common.util;

import at.dradatro.server.comm.resources.data.settings.AppSettings;

import com.dradatro.android.common.preferences.SettingsDefaults;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.util.events.EventMarker;
import com.dradatro.android.common.util.request.ServerRequestFactory;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static methods; fetchAppSettings can be called whenever fresh remote settings are
 * wanted, and the result arrives later through the callback.
 */
public final class AppSettingsUpdater {
    public static void fetchAppSettings() {
        Webservice.getAppSettings(ServerRequestFactory.fetchAppSettings(), new WebserviceCallback() {
            @Override
            public void onSuccess(int requestId, Object result) {
                // The instanceof test already rejects null; any other result type is dropped
                // without applying anything.
                if (result != null && result instanceof AppSettings) {
                    applySettings((AppSettings) result);
                }
            }

            // Failures are ignored: no default is changed and no event is posted, so subscribers
            // waiting for EventMarker hear nothing.
            @Override
            public void onError(int requestId, Exception e, String s) {
            }
        });
    }

    /**
     * Copies field by field and passes each getter's value to assign unchanged; no range check or
     * unit conversion happens here.
     */
    private static void applySettings(AppSettings appSettings) {
        SettingsDefaults dradatroPrefsDefaults = SettingsProvider.getDefaults();
        dradatroPrefsDefaults.adRequestInterval.assign(appSettings.getAdRequestInterval());
        dradatroPrefsDefaults.upsellingAdFrequencySessionCompleted.assign(appSettings.getUpsellingAdFrequencySessionCompleted());
        dradatroPrefsDefaults.enableCrossPromoScreen.assign(appSettings.getEnableCrossPromoScreen());
        dradatroPrefsDefaults.loginRequiredForPromoCode.assign(appSettings.getLoginRequiredForPromoCode());
        dradatroPrefsDefaults.usersMeRequestGuardInterval.assign(appSettings.getUsersMeRequestGuardInterval());
        dradatroPrefsDefaults.liteToPremiumActive.assign(appSettings.getLiteToPremiumActive());
        dradatroPrefsDefaults.elevationServiceRefreshRate.assign(appSettings.getElevationServiceRefreshRate());
        dradatroPrefsDefaults.goodGpsAccuracy.assign(appSettings.getGoodGpsAccuracy());
        dradatroPrefsDefaults.gpsLostTimeout.assign(appSettings.getGpsLostTimeout());
        dradatroPrefsDefaults.maxAverageFilterDistanceFactor.assign(appSettings.getMaxAverageFilterDistanceFactor());
        dradatroPrefsDefaults.maxGeoImageSize.assign(appSettings.getMaxGeoImageSize());
        dradatroPrefsDefaults.gpsMaxPositionAge.assign(appSettings.getMaxGpsPositionAge());
        dradatroPrefsDefaults.liveTrackingMaxLocations.assign(appSettings.getLiveTracking().getMaxNumberOfLocations());
        dradatroPrefsDefaults.maxValidGpsAccuracy.assign(appSettings.getMaxValidGpsAccuracy());
        dradatroPrefsDefaults.speedFilterForInvalidAcceleration.assign(appSettings.getSpeedFilterForInvalidAcceleration());
        dradatroPrefsDefaults.liveTrackingUpdateInterval.assign(appSettings.getLiveTracking().getUpdateInterval());
        dradatroPrefsDefaults.useDradatroElevationService.assign(appSettings.isUseDradatroElevationService());
        dradatroPrefsDefaults.hrmDongleNoiseThreshold.assign(appSettings.getHrmDongleNoiseThreshold());
        dradatroPrefsDefaults.flatZoneBorderHigh.assign(appSettings.getFlatGradientZoneBorderHigh());
        dradatroPrefsDefaults.flatZoneBorderLow.assign(appSettings.getFlatGradientZoneBorderLow());
        dradatroPrefsDefaults.weatherCacheTimeOut.assign(appSettings.getWeatherCacheTimeout());
        dradatroPrefsDefaults.goodGpsModuleQuality.assign(appSettings.getGoodGpsModuleQuality());
        dradatroPrefsDefaults.showRateDialog.assign(appSettings.getShowRateDialog());
        dradatroPrefsDefaults.showRateDialog.assign(appSettings.getShowRateDialog());
        dradatroPrefsDefaults.elevationServiceCanyonThreshold.assign(appSettings.getElevationServiceCanyonThreshold());
        dradatroPrefsDefaults.appTurboPromotionCode.assign(appSettings.getAppTurboPromotionCode());

        // The background sync and auto-pause groups are optional in the response: when a group is
        // null, its defaults keep whatever value they already had.
        if (appSettings.getBackgroundSync() != null) {
            dradatroPrefsDefaults.backgroundSyncGuardIntervalDuration.assign(appSettings.getBackgroundSync().getBackgroundSyncGuardIntervalDuration());
            dradatroPrefsDefaults.backgroundSyncWindowDuration.assign(appSettings.getBackgroundSync().getBackgroundSyncWindowDuration());
            dradatroPrefsDefaults.backgroundSyncUtcOffset.assign(appSettings.getBackgroundSync().getBackgroundSyncUtcOffset());
        }
        if (appSettings.getAutoPause() != null) {
            dradatroPrefsDefaults.autoPauseAccuracyEnter.assign(appSettings.getAutoPause().getMinGpsAccuracyEnter());
            dradatroPrefsDefaults.autoPauseAccuracyExit.assign(appSettings.getAutoPause().getMinGpsAccuracyExit());
            dradatroPrefsDefaults.autoPauseAllowed.assign(appSettings.getAutoPause().getAllowed());
        }

        dradatroPrefsDefaults.rnaCheckGuardInterval.assign(appSettings.getRnaCheckGuardInterval());
        dradatroPrefsDefaults.remoteSettingEnableNewRelic.assign(appSettings.getEnableNewRelic());
        dradatroPrefsDefaults.remoteSettingEnableHockeyCrashReporting.assign(appSettings.getEnableHockeyCrashReporting());

        // Posted only after every assignment, so a subscriber reacting to the marker reads the
        // complete set; because it is sticky, the last marker is also delivered to subscribers
        // that register later, so screens opened afterwards still learn that remote settings were
        // applied.
        EventBus.getDefault().postSticky(new EventMarker());
    }
}
