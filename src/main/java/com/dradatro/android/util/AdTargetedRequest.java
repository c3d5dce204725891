package com.dradatro.android.util;

import android.content.Context;

import com.dradatro.android.adloader.AdLoader2;
import com.dradatro.android.adnetwork.collection.NativeAdProvider;
import com.dradatro.android.ads.nativeprovider.dfp.DfpNativeAdProvider;
import com.dradatro.android.ads.provider.FacebookNativeAdProvider;

/**
 * The native ads request of a list: an {@link AdLoader2} whose ads come from the Facebook
 * placement ({@link FacebookNativeAdProvider}) or from the DFP ad unit paths
 * ({@link DfpNativeAdProvider}), as the slot spec names them.
 */
public class AdTargetedRequest extends AdLoader2<Object> {

    /** Provider of a slot spec with a placement (1 is DFP with ad unit paths). */
    private static final int PROVIDER_FACEBOOK = 2;

    /**
     * Which ads to ask for: the provider and either its ad unit paths or its placement with the
     * number of ads.
     */
    public static class SlotSpec {
        public final int provider;
        public final int adCount;
        public final String[] adUnitPaths;
        public final String placementId;

        public SlotSpec(int provider, String[] adUnitPaths) {
            this.provider = provider;
            this.adCount = adUnitPaths.length;
            this.adUnitPaths = adUnitPaths;
            this.placementId = null;
        }

        public SlotSpec(int provider, int adCount, String placementId) {
            this.provider = provider;
            this.adCount = adCount;
            this.adUnitPaths = null;
            this.placementId = placementId;
        }
    }

    private final SlotSpec slotSpec;

    public AdTargetedRequest(Context context, SlotSpec slotSpec, AdLoader2.Listener listener) {
        super(context);
        this.slotSpec = slotSpec;
        setListener(listener);
    }

    public void loadAds() {
        load();
    }

    @Override
    protected NativeAdProvider<Object> createAds() {
        if (slotSpec.provider == PROVIDER_FACEBOOK) {
            return new FacebookNativeAdProvider(new String[]{slotSpec.placementId}, slotSpec.adCount, null, 0, null, null, null);
        }
        return new DfpNativeAdProvider(slotSpec.adUnitPaths, null, 0, null, null, null);
    }
}
