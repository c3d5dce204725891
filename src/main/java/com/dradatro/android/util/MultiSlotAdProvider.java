package com.dradatro.android.util;

import android.app.Activity;

import com.dradatro.android.adloader.ActivityAdLoader;

/**
 * Stand-in for the interstitial ad of an ad network with several ad units: this build shows no
 * ads, so every request ends at once with "no ad" and then finishes.
 */
public class MultiSlotAdProvider {

    /**
     * An ad unit to try, in order.
     */
    public static class AdSlotEntry {
        public final String adUnitId;

        public AdSlotEntry(String adUnitId) {
            this.adUnitId = adUnitId;
        }
    }

    /**
     * The error code of a request that found no ad.
     */
    public static final int ERROR_NO_FILL = -101;

    private final AdSlotEntry[] slots;

    public MultiSlotAdProvider(Activity activity, AdSlotEntry... slots) {
        this.slots = slots;
    }

    public void loadAd(Activity activity, ActivityAdLoader.Listener listener) {
        listener.onAdLoadingError(ERROR_NO_FILL, "no ad", null);
        listener.onFinished();
    }

    public void show(Activity activity, ActivityAdLoader.Listener listener) {
        loadAd(activity, listener);
    }
}
