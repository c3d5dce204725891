package com.dradatro.android.ads.provider.banner.dfp;

import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.dradatro.android.ads.provider.banner.AdProvider;

/**
 * Implementation of the Google DFP provider.
 * It requests {@link AdSize#BANNER} by default.
 * You can modify them if necessary.
 *
 */
public class DfpBannerAdProvider extends AdProvider {

	/**
	 * Custom {@link com.google.android.gms.ads.AdSize} to use for portrait
	 */
	public static final AdSize PORTRAIT_SIZE = new AdSize(320, 480);
	/**
	 * Custom {@link com.google.android.gms.ads.AdSize} to use for landscape
	 */
	public static final AdSize LANDSCAPE_SIZE = new AdSize(480, 320);

	PublisherAdView adView;
    /**
     * Starts with the default sizes so a provider that never calls setAdSizes still sends a valid
     * size list.
     */
    AdSize[] adSizes = defaultSizes();

    /**
	 * Instantiates a new DFP provider
	 *
	 * @param placementId  The ad unit ID from the DFP console
	 */
	public DfpBannerAdProvider(String placementId) {
		super(placementId);
	}

	@Override
	protected final void loadInto(final ViewGroup container) {
		// The view is built and attached inside a post, so it happens later on the container's
		// thread, not during the display call.
		container.post(new Runnable() {
			@Override
			public void run() {
                try {
                    adView = new PublisherAdView(container.getContext());
                    // Ad unit and sizes must be set before loadAd, since the request is built from
                    // them.
                    adView.setAdUnitId(getPlacementId());
                    adView.setAdSizes(adSizes);
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            notifyLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            notifyFailed();
                        }
                    });
                    container.addView(adView);

                    final PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
                    // The request carries no extra targeting; a plain built request is sent.
                    adView.loadAd(builder.build());
                } catch (final Exception e) {
                    // Any failure while building or loading is only logged; the listener is not
                    // told about it here.
                    Log.e(tag, "advertiseInternally", e);
                }
			}
		});
	}

	/**
	 * Sets a new ad size to request.
	 * Falls back to the default sizes if none are given.
	 *
	 * @param adSizes one or more {@link com.google.android.gms.ads.AdSize}
	 */
	public final void setAdSizes(final AdSize... adSizes) {
		// Null or an empty array both mean the single default banner size, so the view never gets
		// an empty size list.
		this.adSizes = (adSizes == null || adSizes.length == 0) ? defaultSizes() : adSizes;
	}

	private static AdSize[] defaultSizes() {
		return new AdSize[] { AdSize.BANNER };
	}

	@Override
	protected final void notifyFailed() {
		// The failed view is detached, destroyed and forgotten before the listener is told, so
		// pause, resume and destroy then do nothing.
		this.removeViewSafely(adView);
        if(adView != null) {
            adView.destroy();
        }
        adView = null;
        super.notifyFailed();
	}

    @Override
    public final void destroy() {
        // Safe to call repeatedly; the field is cleared so a second destroy does nothing.
        if(adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public final void pause() {
        if(adView != null) {
            adView.pause();
        }
    }

    @Override
    public final void resume() {
        if(adView != null) {
            adView.resume();
        }
    }

    @Override
	public final int getAdType() {
		return 8;
	}

	@Override
	public final boolean isExternal() {
		return true;
	}
}
