package com.dradatro.android.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the app store's licence check (the licence server cannot be reached from this
 * build): every check answers "not licensed".
 * <p>
 * Results passed to the listener: {@link #LICENSED}, {@link #NOT_LICENSED}, {@link #RETRY}.
 */
public class AppAuthentification {

    public static final int LICENSED = 1;
    public static final int NOT_LICENSED = 2;
    public static final int RETRY = 3;

    public interface LicenseCheckerListener {
        void onLicenseChecked(int result);
    }

    private final Context context;

    public AppAuthentification(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Answers on the main thread, as the store's check does.
     */
    public void checkLicense(final LicenseCheckerListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLicenseChecked(NOT_LICENSED);
            }
        });
    }
}
