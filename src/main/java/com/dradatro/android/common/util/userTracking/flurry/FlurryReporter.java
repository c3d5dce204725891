/*
 * Sends named analytics events, some with string parameters, to the Flurry agent, or writes them
 * to verbose LogCat output instead. Each track method builds a fixed event name and, where it has
 * parameters, a fresh map of string values, then hands off to logEvent or logEventWithParams.
 * Those two methods, and startSession and endSession, choose on every call between the agent and
 * LogCat. The choice depends on the enabled flag and on whether the project configuration
 * currently holds a non-empty API key. Any Throwable raised while reporting is caught and dropped,
 * so a reporting failure never reaches the caller.
 */
package com.dradatro.android.common.util.userTracking.flurry;

import android.app.Activity;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.dradatro.android.common.ApplicationStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state, so any number of instances report the same way; the only per-instance
 * effect is the agent logging switch set in the constructor.
 */
public class FlurryReporter {

    /**
     * When false, events are only logged to LogCat and no FlurryAgent calls are made.
     */
    protected final static boolean enabled;

    static {
        // Runs once when the class is loaded: the configuration is read but its result is not
        // kept, and enabled is fixed to true for the life of the process.
        ApplicationStatus.getInstance().getProjectConfiguration();
        enabled = true;
    }

    public FlurryReporter() {
        // Turns on the agent's own logging for each instance created, whether or not events later
        // go to the agent or to LogCat.
        FlurryAgent.setLogEnabled(true);
    }

    public final void trackLogin(final boolean normal, final boolean extendTokenAvailable) {
        Map<String, String> params = new HashMap<String, String>();
        String value;
        // Only the non-normal branch adds the token parameter, e.g. trackLogin(false, true) sends
        // LoginType=Facebook plus FacebookAppExtendTokenServiceAvailable=Yes, while
        // trackLogin(true, true) ignores the second flag and sends LoginType=Normal alone.
        if (normal) {
            value = "Normal";
        } else {
            value = "Facebook";
            params.put("FacebookAppExtendTokenServiceAvailable", extendTokenAvailable ? "Yes" : "No");
        }
        params.put("LoginType", value);
        logEventWithParams("App.Login", params);
    }

    public final void trackLogout() {
        logEvent("App.Logout");
    }

    public final void trackReview() {
        logEvent("App.Review");
    }

    /**
     * @param action         the action chosen on the review request
     * @param sessionCounter the session count reported with the event
     */
    public final void trackReviewRequest(final String action, final int sessionCounter) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Action", action);
        // The count is sent as a decimal string, e.g. 12 becomes "12".
        params.put("SessionCount", Integer.toString(sessionCounter));
        logEventWithParams("App.Review.Request", params);
    }

    public final void trackSportSessionUploaded() {
        logEvent("SportSession.Uploaded");
    }

    public final void trackManualSportSessionCreated() {
        logEvent("SportSession.Manual.Created");
    }

    public final void trackFacebookShare(final boolean plain) {
        Map<String, String> params = new HashMap<String, String>();
        // The plain flag is reported under the key Automatic, with true sent as "Yes" and false as
        // "No".
        params.put("Automatic", plain ? "Yes" : "No");
        logEventWithParams("Share.Facebook.Done", params);
    }

    public final void trackGplusShare() {
        logEvent("Share.Gplus.Done");
    }

    public final void trackTwitterShare(final boolean plain) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Automatic", plain ? "Yes" : "No");
        logEventWithParams("Share.Twitter.Done", params);
    }

    public final void trackMailShare() {
        logEvent("Share.Mail");
    }

    public final void trackInviteFriends() {
        logEvent("Settings.InviteFriends");
    }

    public final void trackFacebookRegister() {
        logEvent("Register.Facebook");
    }

    public final void trackEmailRegister() {
        logEvent("Register.Email");
    }

    public final void trackProClicked(final String icon) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Icon", icon);
        logEventWithParams("Pro.Clicked", params);
    }

    public final void trackMusicPlayerOpened() {
        logEvent("Main.MusicPlayer.Opened");
    }

    public final void trackFacebookAccessTokenExpired(final String occurrence) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Occurrence", occurrence);
        logEventWithParams("Facebook.AccessTokenExpired", params);
    }

    public final void trackCrackedApp() {
        logEvent("Cracked.App");
    }

    public final void trackWhatsNewTourEnd(final int percentage) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("TourCompletedPercentage", Integer.toString(percentage));
        logEventWithParams("Tour.WhatsNew.End", params);
    }

    /**
     * The agent gets the bare event name only when enabled is true and an API key is configured;
     * otherwise the name is logged at verbose level under the FlurryReporter tag.
     */
    public final void logEvent(final String event) {
        try {
            if (enabled && isConfigured()) {
                FlurryAgent.logEvent(event);
            } else {
                Log.v("FlurryReporter", event);
            }
        } catch (Throwable t) {
        }
    }

    public final void logEventWithParams(final String event, final Map<String, String> params) {
        try {
            if (enabled && isConfigured()) {
                FlurryAgent.logEvent(event, params);
            } else {
                // In the LogCat fallback each parameter gets its own line, e.g. App.Login with
                // LoginType=Normal logs "App.Login.LoginType: Normal"; an empty map logs nothing,
                // and lines follow HashMap iteration order.
                for (String key : params.keySet()) {
                    Log.v("FlurryReporter", event + "." + key + ": " + params.get(key));
                }
            }
        } catch (Throwable t) {
        }
    }

    public final void trackVoiceFeedbackFileNotFound(final String fileName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("FileName", fileName);
        logEventWithParams("Debug.VoiceFeedback.FileNotFound", params);
    }

    public final void startSession(final Activity context) {
        try {
            if (enabled && isConfigured()) {
                // The API key is read again from the configuration at session start, so a key
                // changed at runtime is picked up on the next session.
                FlurryAgent.onStartSession(context, ApplicationStatus.getInstance().getProjectConfiguration().getFlurryApiKey());
            } else {
                Log.v("FlurryReporter", "onStartSession");
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Uses the same enabled and key check as startSession, so a start and its end go to the same
     * target unless the key changes between them.
     */
    public final void endSession(final Activity context) {
        try {
            if (enabled && isConfigured()) {
                FlurryAgent.onEndSession(context);
            } else {
                Log.v("FlurryReporter", "onEndSession");
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Reads the key from the configuration on every call; a null or empty key counts as not
     * configured, and any other string, whitespace included, counts as configured.
     */
    private static boolean isConfigured() {
        String flurryApiKey = ApplicationStatus.getInstance().getProjectConfiguration().getFlurryApiKey();
        return flurryApiKey != null && !flurryApiKey.equals("");
    }

    public final void trackAgbAccepted(final boolean accepted) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Accepted", accepted ? "Yes" : "No");
        logEventWithParams("AGB.Accepted", params);
    }

    public final void trackFacebookInvite(final int nrOfInvite, final int nrOfUsers) {
        Map<String, String> params = new HashMap<String, String>();
        // Both counts are sent as decimal strings, e.g. 3 invites among 10 users send NrOfInvite=3
        // and NrOfUsers=10.
        params.put("NrOfInvite", String.valueOf(nrOfInvite));
        params.put("NrOfUsers", String.valueOf(nrOfUsers));
        logEventWithParams("Facebook.Invite", params);
    }

    public final void trackWeatherReceived() {
        logEvent("Weather.CurrentConditions.Received");
    }

    public final void trackPartnerAccountsOpened() {
        logEvent("Settings.PartnerAccounts.Opened");
    }

    public final void trackMfpConnectStarted() {
        logEvent("Settings.PartnerAccoutns.MFP.Connect");
    }

    public final void trackMfpConnected() {
        logEvent("Settings.PartnerAccounts.MFP.Connected");
    }

    public final void trackMfpDisconnect() {
        logEvent("Settings.PartnerAccounts.MFP.Disconnect");
    }

    public final void trackDradatroLoginSelected() {
        logEvent("Settings.PartnerAccounts.LoginDradatro");
    }
}
