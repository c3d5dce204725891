package com.dradatro.android.adnetwork.base;

/**
 * callbacks of an ad provider
 */

public interface AdListener2 {

    /**
     * Fired by a provider once its ad has loaded successfully.
     */
    void onAdLoaded();

    /**
     * Fired when the ad cannot load, including when a network-dependent provider is offline.
     */
    void onAdFailed();

}
