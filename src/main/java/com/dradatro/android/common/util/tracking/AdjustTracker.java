/*
 * Sends analytics events to Adjust and decides when a new app session counts, using one shared
 * mutable instance. init must run first, because it starts the Adjust SDK and stores the context
 * that trackPurchase, trackCoreActivity, trackScreen and onAppPaused read. The Activity lifecycle
 * callbacks move the start and visible-activity counters and the paused state. trackScreen and
 * trackCoreActivity read that state to choose whether to emit AppSession and CoreActivity. Every
 * event goes through trackEvent, which attaches callback parameters built from a TrackingInfo.
 * Campaign values parsed by trackCampaign are stored in TrackingParams and copied into each
 * TrackingInfo by createTrackingParams.
 */
package com.dradatro.android.common.util.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.lifecycle.ActivityCallback;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class AdjustTracker implements ActivityCallback {
    private Context context;
    private boolean activityRunning;
    private boolean loggedIn;
    private String userId;
    private boolean loggedOut;
    private boolean coreActivityTracked;
    /**
     * Screen name last given to trackScreen; shouldStartSession starts sessions only when this is
     * "main".
     */
    private String currentScreen;
    private boolean appSessionActive;
    private static AdjustTracker instance;
    private boolean newSessionPending;
    /**
     * Opted-in state carried between events: -1 unknown, 1 true, 0 false; set from the enabled
     * flag of the last data passed to trackEvent.
     */
    private int proStatus = -1;
    private boolean paused = false;
    /**
     * Time the app went to background while a session was active, or -1 when there is none; used
     * for the five-minute session window.
     */
    private long pausedTimeMillis = -1;
    /**
     * Last known orientation; onAppPaused compares against it so a rotation is not taken as the
     * app leaving the foreground.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private boolean skipNextSession = false;
    /**
     * Activities created minus activities destroyed, used by onAppStopped to detect that the whole
     * app has gone.
     */
    private int startCount;
    /**
     * Activities started minus activities stopped, used to tell whether any screen is still
     * visible.
     */
    private int activityCount;

    /**
     * Seeds the user id and logged-out flag from the stored user settings, so the first
     * shouldStartSession call can detect a user change or a fresh login.
     */
    public AdjustTracker() {
        UserSettings2 userSettings = UserSettings2.getInstance();
        this.userId = userSettings.uidt.get();
        this.loggedOut = !userSettings.isLoggedIn();
    }

    /**
     * Lazily creates the single shared tracker on first call; every caller, including
     * trackPurchase, uses this instance.
     */
    public static AdjustTracker getInstance() {
        if (instance == null) {
            instance = new AdjustTracker();
        }

        return instance;
    }

    public interface EventCustomizer {
        void customize(AdjustEvent event);
    }

    /**
     * Builds the common parameter set for one event from user settings, app status and the stored
     * campaign values. The device-type code comes from getDeviceType. Each campaign value is set
     * into a field that addCallbackParameters later sends as ucam, usrc, umed, ucon, uter and ptr.
     */
    public static TrackingInfo createTrackingParams(Context context) {
        UserSettings2 userSettings = UserSettings2.getInstance();

        TrackingInfo params = new TrackingInfo();
        params.setMode(1);
        params.setDeviceId(userSettings.uidt.get());
        params.updateTimeZoneOffset();
        params.setAppVersion(ApplicationStatus.getInstance().getVersionInfo().versionName);

        params.setEnabled(ApplicationStatus.getInstance().getProjectConfiguration().isPro());
        params.setLanguage(Build.MODEL);
        params.setCount(getDeviceType(context));

        // campaign
        params.setOsVersion(TrackingParams.userCamera.get());
        params.setModel(TrackingParams.userSource.get());
        params.setManufacturer(TrackingParams.userMedium.get());
        params.setDeviceName(TrackingParams.userConnection.get());
        params.setCarrier(TrackingParams.userTerminal.get());
        params.setRegion(TrackingParams.premiumTrigger.get());

        return params;
    }

    /**
     * Checks the model name before the tablet test, so an emulator reports 9 even on a
     * tablet-sized configuration.
     */
    private static int getDeviceType(Context context) {
        if (Build.MODEL.contains("sdk") || Build.MODEL.contains("Emulator")) {
            // emulator
            return 9;
        } else {
            if (DeviceUtil.isTablet(context)) {
                return 2; // tablet
            } else {
                // we need a context here, too
                TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
                    return 1; // phone
                } else {
                    return 0; // handheld
                }
            }
        }
    }

    /**
     * Keeps the application context rather than the passed one, so the stored reference does not
     * hold on to an Activity. The sandbox flag selects Adjust's sandbox environment instead of
     * production.
     */
    public void init(Context context, boolean sandbox, @Nullable OnDeeplinkResponseListener deeplinkListener) {
        this.context = context.getApplicationContext();

        // first: initialize adjust library
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        if (sandbox) {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        }

        ProjectConfiguration configuration = ApplicationStatus.getInstance().getProjectConfiguration();
        String adjustAppToken = configuration.getAdjustToken();
        AdjustConfig config = new AdjustConfig(this.context, adjustAppToken, environment);

        // Verbose SDK logging only in developer builds.
        if (configuration.isDeveloperVersion()) {
            config.setLogLevel(LogLevel.VERBOSE);
        }

        config.setOnDeeplinkResponseListener(deeplinkListener);

        // Add attribution listener to config, but do nothing for now
        config.setOnAttributionChangedListener(
                new OnAttributionChangedListener() {
                              @Override
                              public void onAttributionChanged(AdjustAttribution attribution) {

                              }
                          }
        );

        // Starts the Adjust SDK with this config; the onResume and onPause forwards below depend
        // on it having run.
        Adjust.onCreate(config);
    }

    public void trackEvent(String event, final TrackingInfo data) {
        trackEvent(event, data, (EventCustomizer) null);
    }

    /**
     * Sends a fixed "UsageInteraction" event; the interaction name and type travel as extra
     * callback parameters added by the customizer after the standard ones.
     */
    public void trackInteraction(final String event, final String value, final TrackingInfo data) {
        trackEvent("UsageInteraction", data, new EventCustomizer() {
            @Override
            public void customize(AdjustEvent adjustEvent) {
                adjustEvent.addCallbackParameter("usage_interaction_name", event);
                adjustEvent.addCallbackParameter("usage_interaction_type", value);
            }
        });
    }

    /**
     * Logs and applies session bookkeeping for every call, but only sends to Adjust when the
     * project configuration maps the event name to a token and the built event is valid. SDK
     * exceptions are logged, not thrown.
     */
    public void trackEvent(final String event, final TrackingInfo data, @Nullable final EventCustomizer eventCustomizer) {
        if (data == null) {
            // we may send data as third parameter (custom params)
            LoggerFacade.info("AdjustTracker", "no custom data field");
        }

        // On the first call with data the stored state is still unknown. Later calls stamp the
        // data with the previous call's enabled flag. Example: after an event whose data was
        // enabled, the next event carries opted-in true, sent as "php".
        if (data != null && this.proStatus == -1) {
            data.setOptedIn(null);
            if (data.getOptedIn() != null) {
                proStatus = data.getOptedIn() ? 1 : 0;
            } else {
                proStatus = -1;
            }
        } else if (data != null) {
            data.setOptedIn(this.proStatus == 1);
        }

        // Only one CoreActivity per session: trackScreen and trackCoreActivity clear this flag
        // when a new AppSession starts.
        if ("CoreActivity".equals(event) && coreActivityTracked) {
            return;
        } else if ("CoreActivity".equals(event) && !coreActivityTracked) {
            coreActivityTracked = true;
        }

        // An AppSession marks the session active, forgets any earlier pause time and refreshes the
        // user id, so a later user change can be detected in shouldStartSession.
        if ("AppSession".equals(event)) {
            pausedTimeMillis = -1;
            appSessionActive = true;

            userId = UserSettings2.getInstance().uidt.get();
        }

        LoggerFacade.info("AdjustTracker", "Tracked " + event);

        String eventToken = ApplicationStatus.getInstance().getProjectConfiguration().getAdjustEventToken(event);
        if (eventToken != null) {
            AdjustEvent adjustEvent = addCallbackParameters(event, data, new AdjustEvent(eventToken));

            if ("InAppPurchase".equals(event)) {
                // Uses the revenue and item id that trackPurchase stored in the data.
                adjustEvent.setRevenue(data.latitude, data.appKey);
            }

            // The customizer runs after the standard parameters, so it can add to them before
            // validation.
            if (eventCustomizer != null) {
                eventCustomizer.customize(adjustEvent);
            }

            if (adjustEvent.isValid()) {
                try {
                    Adjust.trackEvent(adjustEvent);
                } catch (Exception e) {
                    LoggerFacade.error("AdjustTracker", "Adjust-Tracking exception " + e.getMessage());
                }
            }
        }

        // Stored here, after sending, so it affects only the opted-in value of the next event.
        if (data != null) {
            proStatus = data.isEnabled() ? 1 : 0;
        }
    }

    /**
     * Does nothing when data is null, so the event goes out with no callback parameters.
     */
    private AdjustEvent addCallbackParameters(String event, TrackingInfo data, AdjustEvent adjustEvent) {
        if (data != null) {
            adjustEvent.addCallbackParameter("cv", data.getVersion());

            // The device id is left out while the user is marked logged out.
            if (!loggedOut) {
                adjustEvent.addCallbackParameter("uidt", data.getDeviceId());
            }

            adjustEvent.addCallbackParameter("tzo", data.getTimeZoneOffset());
            adjustEvent.addCallbackParameter("appv", data.getUserName());
            adjustEvent.addCallbackParameter("chp", String.valueOf(data.isEnabled()));

            if (data.getOptedIn() != null) {
                adjustEvent.addCallbackParameter("php", String.valueOf(data.getOptedIn()));
            }

            adjustEvent.addCallbackParameter("dna", data.getLanguage());
            adjustEvent.addCallbackParameter("dcid", String.valueOf(data.getCount()));

            if ("InAppPurchase".equals(event)) {
                adjustEvent.addCallbackParameter("iap", data.getToken());
                // "ptr" is added only for purchase tokens containing "gold"; it carries the value
                // trackCampaign builds from the referrer parameters.
                if (data.getToken().contains("gold")) {
                    adjustEvent.addCallbackParameter("ptr", data.getRegion());
                }
            }

            // campaign
            adjustEvent.addCallbackParameter("ucam", data.getOsVersion());
            adjustEvent.addCallbackParameter("usrc", data.getModel());
            adjustEvent.addCallbackParameter("umed", data.getManufacturer());
            adjustEvent.addCallbackParameter("ucon", data.getDeviceName());
            adjustEvent.addCallbackParameter("uter", data.getCarrier());
        }

        return adjustEvent;
    }

    /**
     * Returns early if init has not run, since tracking params need a context. The purchase
     * details are stored in the TrackingInfo fields that trackEvent reads for "iap" and revenue.
     */
    public void trackPurchase(String itemId, String iap, double revenue) {
        if (this.context == null) {
            LoggerFacade.error("AdjustTracker", "AdjustTracker not initialized");
            return;
        }

        TrackingInfo data = createTrackingParams(this.context);
        data.setToken(iap);
        data.setAppKey(itemId);
        data.setLatitude(revenue);

        AdjustTracker.getInstance().trackEvent("InAppPurchase", data);
    }

    /**
     * Minimum duration is 60000 ms in the foreground and 300000 ms in the background. Example: 90
     * s in the background is below 300000, so no CoreActivity is sent.
     */
    public void trackActivity(long activityDurationMillis, boolean inBackground) {
        long minimumTrackingDuration = 60000;
        if (inBackground) {
            minimumTrackingDuration = 300000;
        }

        trackCoreActivity(activityDurationMillis, minimumTrackingDuration);
    }

    /**
     * A threshold of -1 disables the minimum-duration check.
     */
    public void trackCoreActivity(long activityDurationMillis, long callTrackingThreshold) {
        if (this.context == null) {
            LoggerFacade.error("AdjustTracker", "AdjustTracker not initialized");
            return;
        }

        activityRunning = false;

        // A session deferred by shouldStartSession is sent here first. Clearing
        // coreActivityTracked lets this same activity count as the new session's CoreActivity.
        if (this.newSessionPending) {
            trackEvent("AppSession", createTrackingParams(this.context));
            this.newSessionPending = false;
            appSessionActive = true;
            coreActivityTracked = false;
        }

        if (!coreActivityTracked) {
            // Activities shorter than the threshold are dropped, and the flag stays clear, so a
            // later, longer activity can still be counted.
            if (activityDurationMillis < callTrackingThreshold && callTrackingThreshold != -1){
                LoggerFacade.info("AdjustTracker", "No CoreActivity tracked: Activity too short");
            } else {
                trackEvent("CoreActivity", createTrackingParams(context));

                coreActivityTracked = true;
            }
        } else {
            LoggerFacade.info("AdjustTracker", "No CoreActivity tracked: Session has already a CoreActivity");
        }
    }

    public void onResume() {
        Adjust.onResume();
    }

    public void onPause() {
        Adjust.onPause();
    }

    public void incrementStartCount() {
        startCount++;
    }

    public void onAppStarted() {
        activityCount++;

        LoggerFacade.info("AdjustTracker", "App started, activityCount: " + activityCount);
    }

    /**
     * Called on each Activity stop. Reaching zero visible activities without a rotation marks the
     * app as paused. The pause time is kept only when a session was active, so shouldStartSession
     * can apply its five-minute window.
     */
    public void onAppPaused() {
        activityCount--;

        int currentOrientation = this.context.getResources().getConfiguration().orientation;
        LoggerFacade.info("AdjustTracker", "Orientation: " + currentOrientation);

        // On a rotation, the count is still decremented, but paused is left unchanged and only the
        // stored orientation is updated; the restarted activity then increments the count again.
        if (orientation == currentOrientation) {
            if (activityCount <= 0){
                if (appSessionActive) {
                    pausedTimeMillis = System.currentTimeMillis();
                }

                paused = true;
                LoggerFacade.info("AdjustTracker", "App paused, activityCount: " + activityCount);
            } else {
                paused = false;
                LoggerFacade.info("AdjustTracker", "App not paused, activityCount: " + activityCount);
            }
        } else {
            LoggerFacade.info("AdjustTracker", "App not paused: Orientation changed");

            orientation = currentOrientation;
        }
    }

    /**
     * Runs on each Activity destroy. When the app was paused and no created activities remain, all
     * session state is cleared, so the next "main" screen starts a new session. The user id and
     * loggedOut are kept.
     */
    public void onAppStopped() {
        startCount--;
        if (paused && startCount <= 0) {
            if (activityCount > 0){
                LoggerFacade.error("AdjustTracker", "App killed, activitycount: " + activityCount);
            } else {
                LoggerFacade.info("AdjustTracker", "App killed");
            }

            pausedTimeMillis = -1;
            appSessionActive = false;
            this.loggedIn = false;
            this.activityRunning = false;
            this.skipNextSession = false;
            this.currentScreen = "";

            paused = false;
        }
    }

    /**
     * Decides whether showing the current screen starts an AppSession. It may change state as it
     * decides: it uses up skipNextSession and loggedOut, may set newSessionPending, and updates
     * appSessionActive and paused.
     */
    private boolean shouldStartSession() {
        String newUserId = UserSettings2.getInstance().uidt.get();
        // Leaving for "register" cancels a pending skip, so the main screen shown after
        // registration can start a session.
        if (!"main".equals(currentScreen)) {
            if ("register".equals(currentScreen)) {
                skipNextSession = false;
            }

            LoggerFacade.info("AdjustTracker", "No Session tracked: Not on mainscreen: " + currentScreen);

            return false;
        } else {
            if (skipNextSession) {
                skipNextSession = false;
                return false;
            }

            // The first main screen after a logout always starts a session, once.
            if (loggedOut) {
                loggedOut = false;
                paused = false;
                return true;
            }

            // A different user id than the last AppSession's always starts a session.
            if (!userId.equals(newUserId)) {
                return true;
            } else if (loggedIn) {
                if (activityRunning) {
                    LoggerFacade.info("AdjustTracker", "No Session tracked: Activity running");

                    return false;
                }
                if (paused) {
                    newSessionPending = true;
                    paused = false;

                    LoggerFacade.info("AdjustTracker", "No Session tracked: Next CoreActivity will track new Session");

                    return false;
                } else {
                    if (appSessionActive) {
                        LoggerFacade.info("AdjustTracker", "No Session tracked: AppSession active");

                        return false;
                    }
                    return true;
                }
            } else if (paused){
                // 5 minutes
                if ((pausedTimeMillis != -1) && ((pausedTimeMillis + 300000L) > System.currentTimeMillis())) {
                    LoggerFacade.info("AdjustTracker", "No Session tracked: 5 minutes not passed");

                    appSessionActive = true;

                    return false;
                } else {
                    if (activityCount > 1) {
                        LoggerFacade.info("AdjustTracker", "No Session tracked: multiple screens open");
                        return false;
                    } else {
                        appSessionActive = false;
                        paused = false;
                        return true;
                    }
                }
            } else {
                if (appSessionActive) {
                    LoggerFacade.info("AdjustTracker", "No Session tracked: AppSession active");

                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * The same flag is written to loggedIn, and the stored pause time is cleared, so a later pause
     * is measured from scratch.
     */
    public void setActivityRunning(boolean activityRunning) {
        this.activityRunning = activityRunning;
        this.loggedIn = activityRunning;
        this.pausedTimeMillis = -1;
    }

    /**
     * Clearing appSessionActive lets the next "main" screen start a session even without a pause.
     */
    public void setLoggedOut(boolean loggedOut) {
        this.loggedOut = loggedOut;
        this.appSessionActive = false;

        LoggerFacade.info("AdjustTracker", "User logged out: " + loggedOut);
    }

    /**
     * A new AppSession resets the CoreActivity flag so the session can get its own CoreActivity.
     */
    public void trackScreen(String screen) {
        currentScreen = screen;

        LoggerFacade.info("AdjustTracker", "Current screen: " + screen);

        if (shouldStartSession()) {
            trackEvent("AppSession", createTrackingParams(this.context));
            coreActivityTracked = false;
        }
    }

    /**
     * Makes the next "main" screen skip starting a session, unless "register" is shown in between.
     */
    public void resetScreen() {
        skipNextSession = true;
        currentScreen = "";
    }

    public void trackUtm(String campaign, boolean googleReferrer){
        trackCampaign(campaign, googleReferrer, false);
    }

    /**
     * Stores campaign values for later events, unless attribution has been marked as overwritten.
     * Only strings containing "utm" are parsed. Missing keys become "not_set", or
     * "referral"/"unknown" for source/medium from a store referrer. Example:
     * "utm_source=g&utm_campaign=c" with both flags gives premiumTrigger
     * "c|g|unknown|not_set|not_set".
     */
    public void trackCampaign(String campaign, boolean googleReferrer, boolean directDownload) {
        if (campaign == null) return;

        boolean overwriteAttribution = SettingsProvider.getSettings().attributionOverwritten.get();
        if (overwriteAttribution) {
            return;
        }

        if (campaign.contains("utm")) {
            Map<String, String> utmParams = parseQuery(campaign);

            if (utmParams.containsKey("utm_source")) {
                TrackingParams.userSource.set(utmParams.get("utm_source"));
            } else {
                if (googleReferrer) {
                    TrackingParams.userSource.set("referral");
                } else {
                    TrackingParams.userSource.set("not_set");
                }
            }
            if (utmParams.containsKey("utm_campaign")) {
                TrackingParams.userCamera.set(utmParams.get("utm_campaign"));
            } else {
                TrackingParams.userCamera.set("not_set");
            }
            if (utmParams.containsKey("utm_medium")) {
                TrackingParams.userMedium.set(utmParams.get("utm_medium"));
            } else {
                if (googleReferrer) {
                    TrackingParams.userMedium.set("unknown");
                } else {
                    TrackingParams.userMedium.set("not_set");
                }
            }
            if (utmParams.containsKey("utm_content")) {
                TrackingParams.userConnection.set(utmParams.get("utm_content"));
            } else {
                TrackingParams.userConnection.set("not_set");
            }
            if (utmParams.containsKey("utm_term")) {
                TrackingParams.userTerminal.set(utmParams.get("utm_term"));
            } else {
                TrackingParams.userTerminal.set("not_set");
            }
        }

        // Builds the pipe-joined value from the stored values, so it also covers values saved by
        // an earlier call when this campaign had no "utm".
        if (googleReferrer && directDownload) {
            TrackingParams.premiumTrigger.set(TrackingParams.userCamera.get() + "|" + TrackingParams.userSource.get() + "|" + TrackingParams.userMedium.get() + "|" + TrackingParams.userConnection.get() + "|" + TrackingParams.userTerminal.get());
        }
    }

    /**
     * Splits on "&" then "=". Pairs without a value are dropped, and for "a=b=c" only "b" is kept.
     * Any prefix stays in the first key: "x?utm_source=g" yields key "x?utm_source".
     */
    @NonNull
    private Map<String, String> parseQuery(String campaign) {
        Map<String, String> map = new HashMap<>();
        String[] params = campaign.split("&");
        for (String param : params) {
            String[] paramSplit = param.split("=");

            if (paramSplit.length > 1) {
                map.put(paramSplit[0], paramSplit[1]);
            }
        }

        return map;
    }

    /**
     * Each lifecycle callback forwards only when app-session tracking is enabled in the project
     * configuration. Otherwise the counters never move.
     */
    @Override
    public void onCreated(Activity activity) {
        if (ApplicationStatus.getInstance().getProjectConfiguration().isAppSessionTrackingEnabled()) {
            incrementStartCount();
        }
    }

    @Override
    public void onResumed(Activity activity) {
        if (ApplicationStatus.getInstance().getProjectConfiguration().isAppSessionTrackingEnabled()) {
            onResume();
        }
    }

    @Override
    public void onPaused(Activity activity) {
        if (ApplicationStatus.getInstance().getProjectConfiguration().isAppSessionTrackingEnabled()) {
            onPause();
        }
    }

    @Override
    public void onStopped(Activity activity) {
        if (ApplicationStatus.getInstance().getProjectConfiguration().isAppSessionTrackingEnabled()) {
            onAppPaused();
        }
    }

    @Override
    public void onStarted(Activity activity) {
        if (ApplicationStatus.getInstance().getProjectConfiguration().isAppSessionTrackingEnabled()) {
            onAppStarted();
        }
    }

    @Override
    public void onDestroyed(Activity activity) {
        if (ApplicationStatus.getInstance().getProjectConfiguration().isAppSessionTrackingEnabled()) {
            onAppStopped();
        }
    }
}
