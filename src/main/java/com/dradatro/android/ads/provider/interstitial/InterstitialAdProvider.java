package com.dradatro.android.ads.provider.interstitial;

import android.app.Activity;

import com.dradatro.android.ads.manager.InterstitialAdManager;

/**
 * A class for Interstitial providers.
 *
 */
public abstract class InterstitialAdProvider {

    protected final String tag = getClass().getSimpleName();

    private final String placementId;

    /**
     * Instantiates a new provider.
     *
     * @param placementId A unique ID to identify the ad
     */
    public InterstitialAdProvider(String placementId) {
        // The placement ID is fixed at construction and cannot be changed later.
        this.placementId = placementId;
    }

    /**
     * Starts loading the ad
     */
    public final void loadAd(final Activity activity, final InterstitialAdManager.Callback callback) {
        // Final wrapper so callers always enter through one point; subclasses supply loadInternal.
        loadInternal(activity, callback);
    }

    /**
     * Internal implementation of {@link #loadAd(android.app.Activity, InterstitialAdManager.Callback)}.
     */
    protected abstract void loadInternal(final Activity activity, final InterstitialAdManager.Callback callback);

    /**
     * Starts displaying the ad
     */
    public abstract void show();

    /**
     * @return the InterstitialAdProvider's unique ID
     */
    public final String getPlacementId() {
        return placementId;
    }
}
