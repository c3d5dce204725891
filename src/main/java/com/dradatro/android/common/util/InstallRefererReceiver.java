/*
 * Receives the install referrer broadcast and passes it to up to two tracking SDKs, each gated by
 * the project configuration. The first step calls Adjust's referrer receiver and AdjustTracker's
 * UTM tracking; the second calls Google Analytics' campaign receiver. Each step catches its own
 * exceptions, so a failure in the Adjust step still lets the Analytics step run.
 */
package com.dradatro.android.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.util.tracking.AdjustTracker;
import com.dradatro.android.logging.LoggerFacade;

public class InstallRefererReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		final ProjectConfiguration projectConfiguration = ApplicationStatus.getInstance().getProjectConfiguration();
		if (projectConfiguration.isAppSessionTrackingEnabled()) {
			// track adjust ready
			try {
				final AdjustReferrerReceiver referrerReceiver = new AdjustReferrerReceiver();
				// The SDK receivers are created and called directly with this broadcast's context
				// and intent rather than being registered on their own.
				referrerReceiver.onReceive(context, intent);
				// The raw "referrer" extra is passed through and is null if the broadcast lacks
				// it.
				AdjustTracker.getInstance().trackUtm(intent.getStringExtra("referrer"), false);
			}
			catch (Exception e) {
				LoggerFacade.error("InstallRefererReceiver", "Adjust-InstallTracking exception " + e.getMessage());
			}
		}
		trackCampaignInstall(projectConfiguration, context, intent);
	}

	private void trackCampaignInstall(final ProjectConfiguration projectConfiguration, Context context, Intent intent) {
		if (!projectConfiguration.isGoogleAnalyticsTrackingEnabled()) {
			return;
		}
		// track GA ready
		try {
			final CampaignTrackingReceiver ctr = new CampaignTrackingReceiver();
			ctr.onReceive(context, intent);
		}
		catch (Exception e) {
			LoggerFacade.info("InstallRefererReceiver", "Failed to track Google Analytics install " + e.getMessage());
		}
	}
}
