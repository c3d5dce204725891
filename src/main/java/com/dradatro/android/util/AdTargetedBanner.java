package com.dradatro.android.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the targeted banner ad of an ad network: this build shows no ads, so the banner
 * keeps its container hidden and loads nothing.
 */
public class AdTargetedBanner {

    /**
     * The ad unit a banner is requested for.
     */
    public static class AdSlot {
        public final String adUnitId;

        public AdSlot(String adUnitId) {
            this.adUnitId = adUnitId;
        }
    }

    private final ViewGroup container;
    private final AdSlot adSlot;
    private boolean destroyed;

    public AdTargetedBanner(ViewGroup container, Activity activity, AdSlot adSlot) {
        this.container = container;
        this.adSlot = adSlot;
    }

    public void load() {
        if (!destroyed && container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public void loadAd() {
        load();
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }

    public AdSlot getAdSlot() {
        return adSlot;
    }
}
