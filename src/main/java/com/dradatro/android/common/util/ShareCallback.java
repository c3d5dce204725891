package com.dradatro.android.common.util;

/**
 * Hears how a share started by ShareHelper goes; loadingType names what is shared.
 */
public interface ShareCallback {

    void onLoadingStarted(int loadingType);

    /**
     * success is true once the share was handed to the app that sends it; text may be null.
     */
    void onLoadingFinished(int loadingType, boolean success, String text);

    void onLoadingFailed(int loadingType, String text);
}
