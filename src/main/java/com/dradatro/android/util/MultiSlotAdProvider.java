package com.dradatro.android.util;

import android.app.Activity;
import android.content.Context;

import com.dradatro.android.adloader.ActivityAdLoader;
import com.dradatro.android.ads.provider.activity.AdProvider;
import com.dradatro.android.ads.provider.dfp.DfpInterstitialProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The interstitial ad of a screen with several ad units: an {@link ActivityAdLoader} that tries a
 * {@link DfpInterstitialProvider} per ad unit, in order.
 */
public class MultiSlotAdProvider extends ActivityAdLoader {

    /**
     * An ad unit to try, in order.
     */
    public static class AdSlotEntry {
        public final String adUnitId;

        public AdSlotEntry(String adUnitId) {
            this.adUnitId = adUnitId;
        }
    }

    private final AdSlotEntry[] slots;

    public MultiSlotAdProvider(Activity activity, AdSlotEntry... slots) {
        super(activity);
        this.slots = slots;
        start();
    }

    @Override
    protected Map<String, List<AdProvider>> loadProviders(Context context) {
        List<AdProvider> providers = new ArrayList<>();
        for (AdSlotEntry slot : slots) {
            providers.add(new DfpInterstitialProvider(slot.adUnitId, null, 0, null, null, null));
        }
        return Collections.singletonMap("*", providers);
    }

    /** A failed ad unit hands on to the next one. */
    @Override
    protected boolean isAvailable() {
        return true;
    }

    /**
     * Loads the ad as {@link #show} does; the ad's flow also finishes when no ad unit has an ad.
     */
    public void loadAd(Activity activity, final ActivityAdLoader.Listener listener) {
        show(activity, new ActivityAdLoader.Listener() {
            @Override
            public void onAdLoadingError(int errorCode, String domain, Exception e) {
                listener.onAdLoadingError(errorCode, domain, e);
                listener.onFinished();
            }

            @Override
            public void onAdLoaded(AdProvider adProvider) {
                listener.onAdLoaded(adProvider);
            }

            @Override
            public void onFinished() {
                listener.onFinished();
            }
        });
    }
}
