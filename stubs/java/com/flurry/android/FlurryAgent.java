/* Stand-in for the Flurry analytics agent (com.flurry.android); the served 12.x lacks
 * onStartSession(Context, String). Nothing is sent anywhere: with logging on, events go to logcat. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static boolean logEnabled;
    private static int sessions;

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static synchronized void onStartSession(Context context, String apiKey) {
        sessions++;
        log("session started, " + sessions + " open");
    }

    public static synchronized void onEndSession(Context context) {
        if (sessions > 0) {
            sessions--;
        }
        log("session ended, " + sessions + " open");
    }

    public static void logEvent(String eventId) {
        log("event " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        log("event " + eventId + " " + parameters);
    }

    private static void log(String msg) {
        if (logEnabled) {
            Log.v(TAG, msg);
        }
    }
}
