package com.dradatro.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.apps.analytics.AnalyticsReceiver;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.logging.Logger;

/**
 * Passes the install referrer on to the analytics receiver, then reports one install page view in
 * a short session of its own.
 */
public class DradatroInstallRefererReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		new AnalyticsReceiver().onReceive(context, intent);
		try {
			String analyticsId = ApplicationStatus.getInstance().getAnalyticsId();
			Logger.log("dradatro", "Google Analytics Id: " + analyticsId);
			// A null or empty id skips reporting.
			if(analyticsId != null && !analyticsId.equals("")) {
				Logger.log("dradatro", "Reporting App install to Google Analytics");
				GoogleAnalyticsTracker.getInstance().setDebug(false);
				GoogleAnalyticsTracker.getInstance().setDryRun(false);
				// The session is started, dispatched and stopped here, so the hit is sent before
				// the receiver returns.
				GoogleAnalyticsTracker.getInstance().startNewSession(analyticsId,context);
				String path = PathTemplate.resolve(context, "/apps/virtual/install/{app_feature_set}/{app_branch}");
				GoogleAnalyticsTracker.getInstance().trackPageView(path);
				GoogleAnalyticsTracker.getInstance().dispatch();
				GoogleAnalyticsTracker.getInstance().stopSession();
			}
		} catch( Exception e ) {
			Logger.log("dradatro", "Failed to track App install "+e.getMessage());
		}
	}

}
