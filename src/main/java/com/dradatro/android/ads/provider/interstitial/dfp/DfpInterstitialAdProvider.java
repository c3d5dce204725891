/*
 * Loads a DFP interstitial for an activity and reports the outcome to an
 * InterstitialAdManager.Callback. loadInternal builds a PublisherInterstitialAd and attaches a
 * listener that forwards three events to the callback: a successful load (passing this provider),
 * a failed load with a readable message, and the ad being closed. It then starts the request. show
 * displays the ad only after it has loaded, so callers should call loadAd first and call show
 * after onAdLoaded.
 */
package com.dradatro.android.ads.provider.interstitial.dfp;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.dradatro.android.ads.manager.InterstitialAdManager;
import com.dradatro.android.ads.provider.interstitial.InterstitialAdProvider;

/**
 * Implementation of the Google DFP provider.
 *
 */
public class DfpInterstitialAdProvider extends InterstitialAdProvider {

    /**
     * Replaced on every load, and null until loadInternal first builds one; while it is null, show
     * does nothing.
     */
    private PublisherInterstitialAd interstitialAd;

    /**
     * Instantiates a new DFP provider
     *
     * @param placementId  The ad unit ID from the DFP console
     */
    public DfpInterstitialAdProvider(String placementId) {
        super(placementId);
    }

    @Override
    protected final void loadInternal(final Activity activity, final InterstitialAdManager.Callback callback) {
        try {
            interstitialAd = new PublisherInterstitialAd(activity);
            interstitialAd.setAdUnitId(getPlacementId());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    callback.onAdLoaded(DfpInterstitialAdProvider.this);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    String errorMessage;
                    // Maps the SDK error code to a label. For example, ERROR_CODE_NO_FILL gives
                    // "No fill" and the exception message "could not load DfpInterstitialAd:
                    // <code>: No fill". Any code other than the four listed gets "Unknown error".
                    switch (errorCode) {
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            errorMessage = "Internal error";
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            errorMessage = "Invalid request";
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            errorMessage = "Network Error";
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            errorMessage = "No fill";
                            break;
                        default:
                            errorMessage = "Unknown error";
                            break;
                    }
                    callback.onError(errorCode, errorMessage, new Exception("could not load DfpInterstitialAd: " + errorCode + ": " + errorMessage));
                }

                @Override
                public void onAdClosed() {
                    callback.onAdDismissed();
                }
            });
            final PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
            interstitialAd.loadAd(builder.build());
        } catch (final Exception e) {
            Log.e(tag, "advertiseInternally", e);
        }
    }

    @Override
    public final void show() {
        // isLoaded blocks showing before the load completes or after it failed, and in those cases
        // the call does nothing.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
