/*
 * Receives interstitial ad events for the navigator activity. A loaded ad is shown unless the
 * activity is finishing, load errors are only logged with their code and message, and a dismissed
 * ad needs no follow-up.
 */
package com.dradatro.android.activities;

import com.dradatro.android.ads.manager.InterstitialAdManager;
import com.dradatro.android.ads.provider.interstitial.InterstitialAdProvider;
import com.dradatro.android.common.util.debug.Log;

class NavigatorInterstitialAdCallback implements InterstitialAdManager.Callback {
	final NavigatorActivity activity;

	NavigatorInterstitialAdCallback(NavigatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAdLoaded(InterstitialAdProvider provider) {
		// Skipping show() while finishing keeps the ad from opening over a screen that is being
		// torn down.
		if (!this.activity.isFinishing())
			provider.show();
	}

	@Override
	public final void onError(int errorCode, String message,
			Exception exception) {
		Log.e("NavigatorActivity", "onError: interstitialAdProviderError: "
				+ errorCode + ": " + message);
	}

	/**
	 * Nothing resumes or is cleaned up after dismissal.
	 */
	@Override
	public final void onAdDismissed() {
	}

}
