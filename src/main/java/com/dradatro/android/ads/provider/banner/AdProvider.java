package com.dradatro.android.ads.provider.banner;

import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.ads.utils.AdUtils;

/**
 * A base class for ad providers.
 * Providers should implement the display of ads through this class.
 * 
 */
public abstract class AdProvider {

	/**
	 * Simple class name of the concrete provider, used as the log tag by subclasses.
	 */
	public final String tag = getClass().getSimpleName();

	private final String placementId;
	private AdProviderListener listener;

	/**
	 * Instantiates a new provider.
	 * 
	 * @param placementId
	 *            A unique ID to identify the ad
	 */
	public AdProvider(String placementId) {
		this.placementId = placementId;
	}

	/**
	 * Starts advertising in the supplied container.
	 * If the ad needs to make external requests, checks if they are allowed
	 * based in current connectivity (see {@link AdUtils#isNetworkAvailable}),
	 * otherwise delegates to {@link #loadInto(android.view.ViewGroup)}.
	 * 
	 * @param container
	 *            any ViewGroup to be used as a container for the Ad.
	 */
	public final void display(final ViewGroup container) {
		// Only external providers depend on connectivity; local ones load even when offline, and
		// an offline external provider reports failure without loading.
		if (isExternal() && !AdUtils.isNetworkAvailable(container.getContext())) {
			notifyFailed();
		} else {
			loadInto(container);
		}
	}

	/**
	 * Internal implementation of {@link #display(android.view.ViewGroup)}.
	 * For external providers it will not run unless external requests are permitted.
	 */
	protected abstract void loadInto(final ViewGroup container);

	/**
	 * @return the AdProvider's unique ID
	 */
	public final String getPlacementId() {
		return placementId;
	}

	/**
	 * @return the ad type of this provider
	 */
	public abstract int getAdType();

	/**
	 * Should return true if this provider needs to make external requests to
	 * display the ad.
	 * 
	 * @return true if this provider needs to fetch the ad via network
	 */
	public abstract boolean isExternal();
	
	/**
	 * Sets the event listener of this provider
	 * 
	 * @param listener a {@link com.dradatro.android.ads.provider.banner.AdProviderListener}
	 */
	public final void setListener(final AdProviderListener listener) {
		this.listener = listener;
	}

	/**
	 * Notify any associated listener that the ad has been loaded
	 */
	public final void notifyLoaded() {
		// Assumes setListener was called first; with no listener set this call throws a
		// NullPointerException.
		listener.onAdLoaded();
	}

	/**
	 * Notify any associated listener that the ad failed to load
	 */
	protected void notifyFailed() {
		// Same precondition as notifyLoaded: a listener must be set before a failure can be
		// reported.
		listener.onAdFailed();
	}

	/**
	 * Removes the view from its parent, posted to the view's message queue.
	 */
	protected final void removeViewSafely(final View view) {
		if (view != null) {
			// The parent is checked now, but the removal runs later on the view's queue, so it
			// reads the parent again when it runs.
			if (view.getParent() != null && (view.getParent() instanceof ViewGroup)) {
				// Posting defers the removal until after the current layout or callback pass, so
				// the hierarchy is not changed while it is being traversed.
				view.post(new Runnable() {
					@Override
					public void run() {
						final Object parent = view.getParent();
						if (parent instanceof ViewGroup) {
							((ViewGroup)parent).removeView(view);
						}
					}
				});
			}
		}
	}

	/**
	 * Destroy any remaining ad resources
	 */
	public abstract void destroy();
	
	/**
	 * Pause any ad provider operations if necessary
	 */
	public abstract void pause();
	
	/**
	 * Resume any ad provider paused operations
	 */
	public abstract void resume();
}
