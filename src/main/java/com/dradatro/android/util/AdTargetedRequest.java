package com.dradatro.android.util;

import android.content.Context;

import com.dradatro.android.adloader.AdLoader2;

/**
 * Stand-in for the native ads request of an ad network: this build shows no ads, so no ad is ever
 * loaded and the list keeps its own rows only.
 */
public class AdTargetedRequest {

    /**
     * Which ads to ask for: a count of ads and either the ad unit paths or a placement with the
     * row interval.
     */
    public static class SlotSpec {
        public final int count;
        public final int interval;
        public final String[] adUnitPaths;
        public final String placementId;

        public SlotSpec(int count, String[] adUnitPaths) {
            this.count = count;
            this.interval = 0;
            this.adUnitPaths = adUnitPaths;
            this.placementId = null;
        }

        public SlotSpec(int count, int interval, String placementId) {
            this.count = count;
            this.interval = interval;
            this.adUnitPaths = null;
            this.placementId = placementId;
        }
    }

    private final SlotSpec slotSpec;

    public AdTargetedRequest(Context context, SlotSpec slotSpec, AdLoader2.Listener listener) {
        this.slotSpec = slotSpec;
    }

    public void loadAds() {
    }

    /**
     * The loaded ad of a slot; none here.
     */
    public Object getAd(int index) {
        return null;
    }
}
