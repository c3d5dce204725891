package com.dradatro.android.util;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The targeted banner of a screen: the app's banner ad manager ({@link DradatroAdManager}) for the
 * slot's ad unit, under the names its screens call.
 */
public class AdTargetedBanner extends DradatroAdManager {

    /**
     * The ad unit a banner is requested for.
     */
    public static class AdSlot {
        public final String adUnitId;

        public AdSlot(String adUnitId) {
            this.adUnitId = adUnitId;
        }
    }

    public AdTargetedBanner(ViewGroup container, Activity activity, AdSlot adSlot) {
        super(container, activity, new DradatroAdProviderBean(adSlot.adUnitId));
    }

    public void load() {
        loadAds();
    }

    public void loadAd() {
        loadAds();
    }

    public void pause() {
        pauseAds();
    }

    public void resume() {
        resumeAds();
    }

    public void destroy() {
        destroyAds();
    }
}
