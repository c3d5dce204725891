package com.dradatro.android.ads.provider.banner;

/**
 * An interface to communicate the delivery status of your ad
 *
 */
public interface AdProviderListener {

	/**
	 * Notify that the ad has been successfully loaded
	 */
	void onAdLoaded();

	/**
	 * Notify that the ad has failed to load
	 */
	void onAdFailed();
}
