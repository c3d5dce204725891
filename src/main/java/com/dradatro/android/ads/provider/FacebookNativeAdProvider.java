/*
 * Loads native ads through the Facebook NativeAdsManager and exposes them by slot index to the
 * shared NativeAdProvider code. loadInternal allocates an adCount-sized array, builds the manager
 * from the first unit id and registers a listener before starting the load. When the manager
 * reports success, the listener fills every slot in order and announces each index to the AdLoader
 * listener. getAd and getNativeAd read that array, so they return ads only after that callback has
 * run.
 */
package com.dradatro.android.ads.provider;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.dradatro.android.adloader.AdLoader2;
import com.dradatro.android.adnetwork.collection.NativeAdProvider;

import java.util.Date;

public class FacebookNativeAdProvider extends NativeAdProvider {
    private NativeAdsManager adsManager;
    private final Date createdAt;
    private final String placementType;
    private final Location location;
    private final String sessionType;
    private NativeAd[] ads;
    /**
     * Index of the next slot to fill. loadInternal resets it to 0 at the start of each load.
     */
    private int loadedCount = 0;
    private final int adCount;
    private final int searchRadius;

    @Override
    public Object getAd(int position) {
        return getNativeAd(position);
    }

    public FacebookNativeAdProvider(String[] unitIds, int adCount, Date createdAt, int searchRadius, String placementType, Location location, String sessionType) {
        super(unitIds);
        this.createdAt = createdAt;
        this.searchRadius = searchRadius;
        this.location = location;
        this.sessionType = sessionType;
        this.placementType = placementType;
        this.adCount = adCount;
    }

    @Override
    protected void loadInternal(Context context, final AdLoader2.Listener listener) {
        ads = new NativeAd[adCount];
        loadedCount = 0;
        // The manager is asked for adCount ads, while only the first unit id
        // is handed to it.
        adsManager = new NativeAdsManager(context, getUnitIds()[0], adCount);

        adsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // Fills slots 0 to adCount-1 in order. With adCount 3 the listener hears 0, 1, 2,
                // and each index is reported right after its slot is set, so getNativeAd already
                // returns that ad.
                while (loadedCount < adCount) {
                    ads[loadedCount] = adsManager.nextNativeAd();
                    listener.onAdLoaded(loadedCount);
                    loadedCount++;
                }
            }

            @Override
            public void onAdError(AdError error) {
                Log.e("NativeAdProvider", "onAdError: " + error.getErrorMessage());
                // Passes this provider and the SDK error code, so the loader can tell which
                // provider failed.
                listener.onAdLoadingError(FacebookNativeAdProvider.this, error.getErrorCode());
            }
        });
        // The listener is registered before the load starts, so no callback can arrive without it.
        adsManager.loadAds();

    }


    public NativeAd getNativeAd(int position) {
        // Slots stay null until onAdsLoaded fills them. A position outside 0 to adCount-1 throws
        // ArrayIndexOutOfBoundsException, and calling before loadInternal throws
        // NullPointerException.
        return ads[position];
    }

}
