package com.dradatro.android.common.util;

import android.content.Context;
import android.os.Handler;

/**
 * Checks whether this installation of the paid app is licensed by the store. Only the store's
 * licensing service can vouch for a purchase; this build carries no client for that service, so
 * no licence can be confirmed and every check reports {@link #NOT_LICENSED} (result 2).
 */
public class AppAuthentification {

    public static final int NOT_LICENSED = 2;

    public interface LicenseCheckerListener {
        void onLicenseChecked(int result);
    }

    private final Handler mainHandler;

    public AppAuthentification(Context context) {
        this.mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Reports the result on the main thread, as a store answer would arrive.
     */
    public void checkLicense(final LicenseCheckerListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLicenseChecked(NOT_LICENSED);
            }
        });
    }
}
