/* Stand-in for the Elnetec UEM monitoring agent's entry point (com.elnetec.apm.uem.mobile.android.ElnetecUEM),
 * whose agent core is not served by any registry. Monitoring records nothing outside the app: startup
 * only notes that the agent runs, errors are written to the device log, nothing is sent. */
package com.elnetec.apm.uem.mobile.android;

import android.content.Context;
import android.util.Log;

import java.security.KeyStore;

public final class ElnetecUEM {

    private static final String TAG = "ElnetecUEM";

    private static volatile boolean started;
    private static volatile boolean crashReporting;

    private ElnetecUEM() {
    }

    /** Starts the agent for an application id and beacon URL; no connection is made. */
    public static synchronized void startup(Context context, String appId, String beaconUrl, boolean allowAnyCert, KeyStore keyStore) {
        started = context != null && appId != null;
    }

    public static synchronized void shutdown() {
        started = false;
        crashReporting = false;
    }

    public static void enableCrashReporting(boolean enable) {
        crashReporting = enable && started;
    }

    /** Notes an error outside any action; it goes to the device log only. */
    public static void reportError(String errorName, Throwable error) {
        if (started) {
            Log.w(TAG, "error: " + errorName, error);
        }
    }
}
