/*
 * Login screen that, before the shared login flow starts, tracks the app start, migrates legacy
 * promo feature flags once and initializes the remote-control watches. It also copies server app
 * settings into the local settings view model and skips login while a session is running. It sets
 * the remote-control state to phone attention both at creation and after login.
 */
package com.dradatro.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import at.dradatro.server.comm.resources.data.settings.AppSettings;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.data.PromoFeature;
import com.dradatro.android.common.ui.activities.BaseLoginActivity;
import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.common.util.promotion.PromotionHelper;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;
import com.dradatro.android.viewmodel.RemoteControlViewModel;
import com.dradatro.android.viewmodel.DradatroAppSettings;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.util.HashMap;
import java.util.Map;

public class BoltLoginActivity extends BaseLoginActivity {

	@Override
	protected final void applyAppSettings(AppSettings settings) {
		DradatroAppSettings appSettings = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings();
		appSettings.elevationServiceRefreshRate.set(settings.getElevationServiceRefreshRate());
		appSettings.goodGpsAccuracy.set(settings.getGoodGpsAccuracy());
		appSettings.gpsLostTimeout.set(settings.getGpsLostTimeout());
		appSettings.maxAverageFilterDistanceFactor.set(settings.getMaxAverageFilterDistanceFactor());
		appSettings.maxGeoImageSize.set(settings.getMaxGeoImageSize());
		appSettings.gpsMaxPositionAge.set(settings.getMaxGpsPositionAge());
		appSettings.liveTrackingMaxLocations.set(settings.getLiveTracking().getMaxNumberOfLocations());
		appSettings.maxValidGpsAccuracy.set(settings.getMaxValidGpsAccuracy());
		appSettings.speedFilterForInvalidAcceleration.set(settings.getSpeedFilterForInvalidAcceleration());
		appSettings.liveTrackingUpdateIntervall.set(settings.getLiveTracking().getUpdateInterval());
		appSettings.useDradatroElevationService.set(settings.isUseDradatroElevationService());
		appSettings.hrmDongleNoiseThreshold.set(settings.getHrmDongleNoiseThreshold());
		appSettings.gradientFlatZoneBorderHigh.set(settings.getFlatGradientZoneBorderHigh());
		appSettings.gradientFlatZoneBorderLow.set(settings.getFlatGradientZoneBorderLow());
		appSettings.weatherTimeOut.set(settings.getWeatherCacheTimeout());
		appSettings.goodGpsModuleQuality.set(settings.getGoodGpsModuleQuality());
		appSettings.elevationServiceCanyonThreshold.set(settings.getElevationServiceCanyonThreshold());
		// Auto-pause values are optional: each is copied only when present, so a missing one keeps
		// its current local value.
		if (settings.getAutoPause() != null) {
			if (settings.getAutoPause().getMinGpsAccuracyEnter() != null) {
				appSettings.autoPauseAccuracyEnter.set(settings.getAutoPause().getMinGpsAccuracyEnter());
			}
			if (settings.getAutoPause().getMinGpsAccuracyExit() != null) {
				appSettings.autoPauseAccuracyExit.set(settings.getAutoPause().getMinGpsAccuracyExit());
			}
			if (settings.getAutoPause().getAllowed() != null) {
				appSettings.autoPauseAllowed.set(settings.getAutoPause().getAllowed());
			}
		}
	}

	@Override
	protected final boolean shouldSkipLogin() {
		// Ties skipping to the current session, so opening the app during a running session
		// bypasses the login.
		return DradatroViewModel.getInstance().getCurrentSessionViewModel()
				.isSessionRunning();
	}

	@Override
	protected final void onPostLogin() {
		super.onPostLogin();
		DradatroViewModel.getInstance().getRemoteControlViewModel()
			.setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DradatroViewModel.getInstance().getRemoteControlViewModel()
				.setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);

		// Exactly one start is tracked. It is tagged with the notification kind when opened from
		// an idle or weekly notification (idle wins if both flags are set); otherwise it is
		// untagged.
		boolean reportTracking = true;
		Intent intent = getIntent();
		if (intent != null) {
			Bundle notificationBundle = intent.getBundleExtra("com.dradatro.android.common.notification.Bundle");
			if (notificationBundle != null) {
				if (notificationBundle.getBoolean("Notification.Idle")) {
					DradatroTrackingHelper.getInstance().trackAppStart(this, "Notification.Idle");
					reportTracking = false;
				} else
				if (notificationBundle.getBoolean("Notification.Weekly")) {
					DradatroTrackingHelper.getInstance().trackAppStart(this, "Notification.Weekly");
					reportTracking = false;
				}
			}
		}

		if (reportTracking) {
			DradatroTrackingHelper.getInstance().trackAppStart(this, null);
		}

		// Persistent marker with default 0, so the import below runs at most once. It is set to 1
		// afterwards even for pro builds, which import nothing.
		SettingObservable<Integer> promotionImportDone = new SettingObservable<Integer>(Integer.class, "PromoImport", 0);
		if (promotionImportDone.get().intValue() == 0) {
			DradatroConfiguration projectConfiguration = (DradatroConfiguration) ApplicationStatus
					.getInstance().getProjectConfiguration();

			PromotionHelper promotionHelper = PromotionHelper.getInstance(this);
			Map<String, PromoFeature> existingPromoFeatures = promotionHelper.getPromoFeatures();

			if (!projectConfiguration.isPro()) {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"dradatro", Context.MODE_PRIVATE);

				final Map<String, Long> featuresToImport = new HashMap<String, Long>();
				for (String featureName : PromotionHelper.featureNames) {
					PromoFeature existingPromoFeature = existingPromoFeatures.get(featureName);

					// A feature is imported only when it is unknown, or disabled with its validity
					// already passed, so active promo state is not overwritten.
					if (existingPromoFeature == null ||
							(!existingPromoFeature.getEnabled() &&
									existingPromoFeature.getValidUntil() <= System.currentTimeMillis())) {
						// Legacy values come from the "dradatro" preferences. A validTo of 1 marks
						// a missing expiry and skips the feature, and Long.MAX_VALUE becomes -1.
						// For example, enabled with validTo MAX_VALUE imports as -1, while enabled
						// with no validTo is skipped.
						boolean enabled = sharedPreferences.getBoolean("features." + featureName
								+ ".enabled", false);
						if (enabled) {
							long validTo = sharedPreferences.getLong("features." + featureName
									+ ".validTo", 1L);
							if (validTo != 1L) {
								if (validTo == Long.MAX_VALUE) {
									validTo = -1L;
								}

								featuresToImport.put(featureName,
										validTo);
							}
						}
					}
				}
				// Called once with every collected feature, even when none qualified.
				promotionHelper.addPromoFeatures(featuresToImport, -1L, null, null);
			}
		}
		promotionImportDone.set(1);

		// Passes -1 when the launching intent carries no bitmask.
		int watchBitmask = getIntent().getIntExtra("watchBitmask", -1);
		DradatroViewModel.getInstance().getRemoteControlViewModel()
				.initializeWatches(BoltLoginActivity.this, watchBitmask);

		// The base onCreate runs last, after tracking, the promo import and the watch setup above.
		super.onCreate(savedInstanceState);
	}

}
