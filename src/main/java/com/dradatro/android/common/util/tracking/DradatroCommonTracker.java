/*
 * Routes app analytics calls to Google Analytics and Firebase Analytics and to the
 * ApptimizeTracker, AdjustTracker and PushWooshHelper helpers, with most paths gated by a flag
 * from the project configuration. The Google and Firebase clients are created lazily by
 * ensureGoogleTracker and ensureFirebaseTracker the first time a call arrives with a context, and
 * at creation they push the signed-in user's id and profile. The Google client pushes them again
 * whenever the membership status differs from the one it last sent. Screen reports pass through
 * trackScreenView, which remembers the current screen so that a repeat reaches only AdjustTracker.
 * Login and registration reports add ApptimizeTracker events chosen by method and by days since
 * install, while the trailing public calls only write their name and arguments to the log.
 */
package com.dradatro.android.common.util.tracking;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.logging.Logger;
import com.dradatro.android.tracking.TrackingReporter;
import com.dradatro.android.tracking.events.DeviceConnectEvent;
import com.dradatro.android.user.UserSettings2;

import minezo.binding.Observable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class DradatroCommonTracker implements TrackingReporter {

    /**
     * Null until ensureGoogleTracker first runs with Google Analytics enabled, a context and a
     * tracking code; after that the same instance is reused for every hit.
     */
    protected Tracker tracker;
    /**
     * Null until ensureFirebaseTracker first runs with Firebase enabled and a context, then
     * reused.
     */
    protected FirebaseAnalytics firebaseAnalytics;
    /**
     * showDebugToast displays nothing unless this is true, and it starts false.
     */
    protected boolean debugToastEnabled = false;
    /**
     * This flag and the next three are copies taken in the constructor, so later configuration
     * changes are not seen through them. trackPurchase and the ApptimizeTracker checks read the
     * configuration at call time instead.
     */
    protected boolean appSessionTrackingEnabled = true;
    protected boolean googleAnalyticsEnabled = false;
    protected boolean firebaseAnalyticsEnabled = false;
    protected boolean developerVersion = false;
    /**
     * Last screen name accepted by trackScreenView. It is null until the first screen report and
     * is compared against each new name to drop repeats.
     */
    private String currentScreen;

    /**
     * No analytics client is built here; both are created on the first call that passes a context.
     */
    public DradatroCommonTracker(Context context) {
        ProjectConfiguration projectConfiguration = ApplicationStatus.getInstance().getProjectConfiguration();
        appSessionTrackingEnabled = projectConfiguration.isAppSessionTrackingEnabled();
        googleAnalyticsEnabled = projectConfiguration.isGoogleAnalyticsTrackingEnabled();
        firebaseAnalyticsEnabled = projectConfiguration.isFirebaseAnalyticsEnabled();
        developerVersion = projectConfiguration.isDeveloperVersion();
    }

    /**
     * The ApptimizeTracker events and the user switch go out even for method -1, which only skips
     * the analytics event. Methods 1 to 3 add a method-specific event, so method 2 sends three
     * ApptimizeTracker events and method 4 sends two.
     */
    @Override
    public void trackLogin(Context context, int loginMethod, boolean isConflictUser, String resultCode, boolean isRepeatedTry) {
        // The analytics event, including its Firebase copy, is sent only when the Google tracker
        // is ready. With Google Analytics off, no login event reaches Firebase either.
        if (ensureGoogleTracker(context)) {
            if (loginMethod != -1)
                trackNamedEvent(context, "login", loginMethodName(loginMethod), resultCode, null);
        }

        ProjectConfiguration projectConfiguration = ApplicationStatus.getInstance().getProjectConfiguration();
        if (projectConfiguration.isApptimizeEnabled()) {
            ApptimizeTracker apptimizeUtil = ApptimizeTracker.getInstance();
            apptimizeUtil.trackEvent("login_registration_done");
            apptimizeUtil.trackEvent("existing_user_login_done");
            switch (loginMethod) {
                case 1:
                    apptimizeUtil.trackEvent("existing_user_login_done_email");
                    break;
                case 2:
                    apptimizeUtil.trackEvent("existing_user_login_done_facebook");
                    break;
                case 3:
                    apptimizeUtil.trackEvent("existing_user_login_done_google");
                    break;
            }
        }

        // Sent on every login, whatever the method or result code.
        PushWooshHelper.sendUserSwitch();
    }

    /**
     * Gives the event action for trackLogin: 1 to 5 have their own labels, and anything else,
     * including -1, gives "none".
     */
    @NonNull
    public String loginMethodName(int loginMethod) {
        switch (loginMethod) {
            case 1:
                return "dradatro";
            case 2:
                return "facebook";
            case 3:
                return "gplus";
            case 4:
                return "skip";
            case 5:
                return "docomo";
            default:
                return "none";
        }
    }

    /**
     * The first event goes out each time the Google tracker is ready, even for method -1. The
     * second goes out at most once while the stored conflictingUserTracked flag stays true, and it
     * carries the stored conflict count as its value; for example, a count of 3 becomes value 3L.
     */
    @Override
    public void trackLoginConflict(Context context, int loginMethod) {
        if (ensureGoogleTracker(context))
            trackNamedEvent(context, "login", loginMethodNameOrSkip(loginMethod), "conflicting_user", null);

        if (ensureGoogleTracker(context)) {
            if (loginMethod != -1) {
                Observable conflictReported = SettingsProvider.getSettings().conflictingUserTracked;
                Boolean reported = (Boolean) (conflictReported.get());
                // The flag is set before the event is sent, so later conflicts skip this block.
                if (!reported) {
                    conflictReported.set(true);
                    // The count is read through intValue() and widened to long because the event
                    // value parameter is a Long.
                    Long conflictUser = (long) SettingsProvider.getSettings().conflictingUserCount.get().intValue();
                    trackNamedEvent(context, "login", loginMethodNameOrSkip(loginMethod), "error.conflicting_user", conflictUser);
                }
            }
        }
    }

    @Override
    public void trackRegistration(Context context, int registrationMethod, String resultCode) {
        // This overload reaches only AdjustTracker, through sendTrackingEvent, and only when app
        // session tracking is enabled.
        trackNamedEvent(context, "Registration");
        ProjectConfiguration projectConfiguration = ApplicationStatus.getInstance().getProjectConfiguration();
        if (projectConfiguration.isApptimizeEnabled()) {
            ApptimizeTracker apptimizeUtil = ApptimizeTracker.getInstance();

            // Picks one cumulative level of events. Install day (0) sends 2 events, day 1 sends 4,
            // and day 2 or later sends 6; a negative result matches no branch and sends none.
            int daysSinceInstall = CommonUtils.getDaysSinceInstall();
            if (daysSinceInstall == 0) {
                applyRegistrationEventsLevel0(apptimizeUtil);
            } else if (daysSinceInstall == 1) {
                applyRegistrationEventsLevel1(apptimizeUtil);
            } else if (daysSinceInstall >= 2) {
                applyRegistrationEventsLevel2(apptimizeUtil);
            }

            switch (registrationMethod) {
                case 1:
                    apptimizeUtil.trackEvent("new_user_registration_done_email");
                    break;
                case 2:
                    apptimizeUtil.trackEvent("new_user_registration_done_facebook");
                    break;
                case 3:
                    apptimizeUtil.trackEvent("new_user_registration_done_google");
                    break;
            }
        }

        // Like trackLogin, this ends with a user switch whatever the method or the
        // ApptimizeTracker flag.
        PushWooshHelper.sendUserSwitch();
    }

    /**
     * Each level repeats the events of the levels below it and adds its own pair.
     */
    private void applyRegistrationEventsLevel0(ApptimizeTracker apptimizeUtil) {
        apptimizeUtil.trackEvent("login_registration_done");
        apptimizeUtil.trackEvent("new_user_registration_done");
    }

    private void applyRegistrationEventsLevel1(ApptimizeTracker apptimizeUtil) {
        apptimizeUtil.trackEvent("login_registration_done");
        apptimizeUtil.trackEvent("new_user_registration_done");
        apptimizeUtil.trackEvent("login_registration_done_ex0");
        apptimizeUtil.trackEvent("new_user_registration_done_ex0");
    }

    private void applyRegistrationEventsLevel2(ApptimizeTracker apptimizeUtil) {
        apptimizeUtil.trackEvent("login_registration_done");
        apptimizeUtil.trackEvent("new_user_registration_done");
        apptimizeUtil.trackEvent("login_registration_done_ex0");
        apptimizeUtil.trackEvent("new_user_registration_done_ex0");
        apptimizeUtil.trackEvent("login_registration_done_ex1");
        apptimizeUtil.trackEvent("new_user_registration_done_ex1");
    }

    public boolean isAppSessionTrackingEnabled2() {
        return appSessionTrackingEnabled;
    }

    /**
     * Any exception from AdjustTracker is caught and dropped, so a tracking failure does not reach
     * the caller.
     */
    protected void sendTrackingEvent(Context context, String eventId, TrackingInfo trackingData) {
        if (appSessionTrackingEnabled) {
            try {
                AdjustTracker adjustTracker = AdjustTracker.getInstance();
                adjustTracker.trackEvent(eventId, trackingData);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Builds the parameters from the context through AdjustTracker.createTrackingParams, then
     * applies the session-tracking check in sendTrackingEvent.
     */
    protected void trackNamedEvent(Context context, String eventId) {
        TrackingInfo trackingData = AdjustTracker.createTrackingParams(context);
        sendTrackingEvent(context, eventId, trackingData);
    }

    /**
     * Returns true only when Google Analytics is enabled, the context is non-null and a tracker
     * exists or can be created. The first success creates the tracker and sends a user view; later
     * calls re-send the view if the membership status has changed.
     */
    protected boolean ensureGoogleTracker(Context context) {
        if (googleAnalyticsEnabled && context != null) {
            if (tracker == null) {
                // A developer build takes the staging tracking id and any other build takes the
                // live one.
                String trackingCode = context.getString(developerVersion ? AppResources.Strings.flavor_google_analytics_id_staging : AppResources.Strings.flavor_google_analytics_id_live);
                String appName = getAppName(context);

                // Returning here leaves tracker null, so the next call tries again.
                if (trackingCode == null)
                    return false;

                // The tracker must exist before sendGoogleAnalyticsUserView, which writes to it.
                tracker = GoogleAnalytics.getInstance(context).newTracker(trackingCode);
                tracker.setAppName(appName);

                // automatic tracker user
                sendGoogleAnalyticsUserView();
            } else {
                // lastUserId holds the membership status recorded by the last user view, so a view
                // goes out once per status change. A logout or a status upgrade triggers it on the
                // next tracked call.
                if (!UserSettings2.getInstance().membershipStatus.get().equals(lastUserId)) {
                    sendGoogleAnalyticsUserView();
                }
            }

            return true;
        }
        return false;
    }

    /**
     * User properties are set only when the client is first created. Unlike the Google path, later
     * user changes are not pushed from here.
     */
    protected boolean ensureFirebaseTracker(Context context) {
        if (firebaseAnalyticsEnabled && context != null) {
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context);

                // automatic tracker user
                setFirebaseUserProperties();
            }

            return true;
        }
        return false;
    }

    protected String getAppName(Context context) {
        return context.getString(AppResources.Strings.flavor_google_analytics_app_name);
    }

    /**
     * Reads the session flag from the configuration at call time and forwards only the product id,
     * currency and price; the context and order id are not passed on.
     */
    @Override
    public void trackPurchase(Context context, String productId, double price, String currency, String orderId) {
        ProjectConfiguration projectConfiguration = ApplicationStatus.getInstance().getProjectConfiguration();
        if (projectConfiguration.isAppSessionTrackingEnabled()) {
            AdjustTracker adjustTracker = AdjustTracker.getInstance();
            adjustTracker.trackPurchase(productId, currency, price);
        }
    }

    /**
     * Holds the membership status, not a user id, as seen by the last Google user view.
     */
    private String lastUserId;

    /**
     * Runs only from ensureGoogleTracker after tracker has been assigned, so tracker is non-null
     * here.
     */
    private void sendGoogleAnalyticsUserView() {
        if (googleAnalyticsEnabled) {
            UserSettings2 userManager = UserSettings2.getInstance();
            String googleAnalyticsUserId = null;
            if (userManager.isLoggedIn()) {
                googleAnalyticsUserId = userManager.uidt.get();
            }
            // A value set on the tracker applies to every hit sent afterwards, not just this view.
            // It is null when logged out.
            tracker.set("&uid", googleAnalyticsUserId);
            lastUserId = userManager.membershipStatus.get();

            if (userManager.isLoggedIn()) {
                Date loginDate = new Date(userManager.userLoginDate.get());

                // Slots 1 to 4 carry the login date as year-month-day, the age, the gender and the
                // membership status; slot 7 is added only when a user id exists.
                HitBuilders.AppViewBuilder appViewBuilder = new HitBuilders.AppViewBuilder()
                        .setCustomDimension(1, new SimpleDateFormat("yyyy-MM-dd").format(loginDate))
                        .setCustomDimension(2, String.valueOf(userManager.getAge()))
                        .setCustomDimension(3, userManager.gender.get())
                        .setCustomDimension(4, userManager.membershipStatus.get());
                if (googleAnalyticsUserId != null) {
                    appViewBuilder.setCustomDimension(7, googleAnalyticsUserId);
                }
                tracker.send(appViewBuilder.build());
            } else {
                // A logged-out user gets only slot 4, marked "logged_out".
                tracker.send(new HitBuilders.AppViewBuilder()
                        .setCustomDimension(4, "logged_out")
                        .build());
            }
        }
    }

    /**
     * Mirrors the Google user view as named user properties. setUserId is called only when logged
     * in, so logging out does not reset the id from here; only the status property changes.
     */
    private void setFirebaseUserProperties() {
        if (firebaseAnalyticsEnabled) {
            UserSettings2 userManager = UserSettings2.getInstance();
            String firebaseUserId = null;
            if (userManager.isLoggedIn()) {
                firebaseUserId = userManager.uidt.get();
                firebaseAnalytics.setUserId(firebaseUserId);
            }

            if (userManager.isLoggedIn()) {
                Date loginDate = new Date(userManager.userLoginDate.get());

                // The fixed US locale keeps the formatted date in ASCII digits whatever the device
                // locale.
                firebaseAnalytics.setUserProperty("dradatro_first_login", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(loginDate));
                firebaseAnalytics.setUserProperty("dradatro_age", String.valueOf(userManager.getAge()));
                firebaseAnalytics.setUserProperty("dradatro_gender", userManager.gender.get());
                firebaseAnalytics.setUserProperty("dradatro_status", userManager.membershipStatus.get());
                if (firebaseUserId != null) {
                    firebaseAnalytics.setUserProperty("dradatro_user_id", firebaseUserId);
                }
            } else {
                firebaseAnalytics.setUserProperty("dradatro_status", "logged_out");
            }
        }
    }

    /**
     * AdjustTracker gets every call, before the repeat check. Screens A, A, B give it three
     * reports, while the push, toast and analytics paths see only two.
     */
    @Override
    public void trackScreenView(Activity activityContext, String screenName) {
        if (isAppSessionTrackingEnabled2()) {
            AdjustTracker adjustTracker = AdjustTracker.getInstance();
            adjustTracker.trackScreen(screenName);
        }

        // report a screen only once while it stays the current one
        if (currentScreen == null || !currentScreen.equals(screenName)) {
            currentScreen = screenName;
            // The push screen report also depends on the push setting, not on the analytics flags.
            if (PushWooshHelper.isPushEnabledInSettings()) {
                PushWooshHelper.sendScreenOpen(activityContext, screenName);
            }

            String message = "screen:" + screenName;
            showDebugToast(activityContext, message);

            // Firebase screen views also sit under this Google Analytics check, so they are sent
            // only when both flags are on.
            if (googleAnalyticsEnabled) {
                Logger.verbose("DradatroCommonTracker", message);

                if (ensureGoogleTracker(activityContext)) {
                    // G+E screen view
                    tracker.setScreenName(screenName);
                    tracker.send(new HitBuilders.AppViewBuilder().build());
                }

                if (ensureFirebaseTracker(activityContext)) {
                    // Firebase screen view
                    Bundle params = new Bundle();
                    params.putString("screen_name", screenName);
                    firebaseAnalytics.logEvent("screen_view", params);
                }
            }
        }
    }

    /**
     * When the event reports isEvent(), it is sent as a named push event; otherwise its attributes
     * are sent as tags. Nothing is sent when push is off in settings.
     */
    @Override
    public void trackDeviceConnectEvent(Activity activityContext, DeviceConnectEvent event) {
        if (PushWooshHelper.isPushEnabledInSettings()) {
            if (event.isEvent()) {
                PushWooshHelper.sendEvent(activityContext, event.getEventName(), event.getAttributes());
            } else {
                PushWooshHelper.sendTags(event.getAttributes());
            }
        }
    }

    /**
     * Entered when either service is enabled; each ensure call then checks its own flag, so either
     * service can report alone. The toast is attempted first, whatever the flags.
     */
    @Override
    public void trackNamedEvent(Context context, String category, String action, String label, Long value) {
        String message = "event: " +
                "category:" + category + "   " +
                "action: " + action + "  " +
                "label: " + label + " " +
                "value:" + value;
        showDebugToast(context, message);
        if (googleAnalyticsEnabled || firebaseAnalyticsEnabled) {
            Logger.verbose("DradatroCommonTracker", message);
            if (ensureGoogleTracker(context)) {
                // G+E event
                HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label);
                if (value != null) {
                    eventBuilder.setValue(value);
                }
                tracker.send(eventBuilder.build());
            }

            // Firebase takes the category as the event name and the action, label and optional
            // value as parameters. For example, ("login", "facebook", "OK", null) logs event
            // "login" with action "facebook" and label "OK" and no value.
            if (ensureFirebaseTracker(context)) {
                // Firebase event
                Bundle params = new Bundle();
                if (value != null) {
                    params.putLong("value", value);
                }
                params.putString("label", label);
                params.putString("action", action);
                firebaseAnalytics.logEvent(category, params);
            }
        }
    }

    /**
     * Unlike loginMethodName, method 5 and any unknown value, including -1, map to "skip".
     */
    private String loginMethodNameOrSkip(int socialAction) {
        switch (socialAction) {
            case 1: {
                return "dradatro";
            }
            case 2: {
                return "facebook";
            }
            case 3: {
                return "gplus";
            }
            case 4: {
                return "skip";
            }
            default: {
                return "skip";
            }
        }
    }

    @Override
    public void trackTamperDetection(Context applicationContext) {
        // Reports only when the Google tracker is ready, with an empty action and label and no
        // value.
        if (ensureGoogleTracker(applicationContext))
            trackNamedEvent(applicationContext, "tamper_detection", "", "", null);
    }

    /**
     * Works only for Activity contexts, because runOnUiThread needs one; other contexts show
     * nothing. Posting to the UI thread lets tracking calls come from any thread, and errors are
     * only logged.
     */
    protected void showDebugToast(final Context c, final String message) {
        if (debugToastEnabled) {
            try {
                if (c instanceof Activity) {
                    ((Activity) c).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(c, message, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (Exception ex) {
                Logger.verbose("DradatroCommonTracker", ex.getMessage());
            }
        }
    }

    public String getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Google Analytics is on and its tracker exists for this context.
     */
    protected boolean isTrackingReady(Context context) {
        return ensureGoogleTracker(context);
    }

    /**
     * The event service and the ad exchange that took these are not part of this build: the
     * events are written to the log only.
     */
    protected void trackCustomEvent(String eventName) {
        Logger.verbose("DradatroCommonTracker", "event " + eventName);
    }

    protected void trackEventWithParams(String eventName, Map<String, String> parameters) {
        Logger.verbose("DradatroCommonTracker", "event " + eventName + " " + parameters);
    }

    protected void trackAdXAction(Context context, String action) {
        Logger.verbose("DradatroCommonTracker", "ad exchange action " + action);
    }

    /*
     * The calls of CommonTracker (which DradatroTracker answers for the app). Screen and click
     * reports go the tracker's own ways; the other calls were meant for an outside analytics
     * service that is not part of this build, so they are written to the log only.
     */

    private void logCall(String call) {
        Logger.verbose("DradatroCommonTracker", call);
    }

    /**
     * Logins, registrations and conflicts reach this tracker through its TrackingReporter calls,
     * so these only note the call.
     */
    public void trackLogin(Context context, int type, boolean isFromSkip) {
        logCall("trackLogin " + type + " " + isFromSkip);
    }

    public void trackRegistration(Context ctx, int type) {
        logCall("trackRegistration " + type);
    }

    public void trackConflictingLogin(Context context, int type) {
        logCall("trackConflictingLogin " + type);
    }

    /**
     * Only Activity contexts are forwarded; any other context is ignored.
     */
    public void trackAppView(Context context, String trackingName) {
        if (context instanceof Activity) {
            trackScreenView((Activity) context, trackingName);
        }
    }

    /**
     * Sent with category "go_pro" and action "click", and the feature name as the label.
     */
    public void trackProClick(Context context, String featureName) {
        trackNamedEvent(context, "go_pro", "click", featureName, null);
    }

    public void trackCrossPromoClick(Context context, String sourcePage, String productName, String clickedButton) {
        // For product "P" and button "B" the action is "click.P.B" and the label is the source
        // page.
        trackNamedEvent(context, "cross_promo", "click." + productName + "." + clickedButton, sourcePage, null);
    }

    public void startTracking() {
        logCall("startTracking");
    }

    public void stopTracking() {
        logCall("stopTracking");
    }

    public void trackSportSessionStart(Context ctx) {
        logCall("trackSportSessionStart");
    }

    public void trackSportSessionUpload(Context ctx) {
        logCall("trackSportSessionUpload");
    }

    public void trackPurchase() {
        logCall("trackPurchase");
    }

    public void clearUserData() {
        logCall("clearUserData");
    }

    public void setAppState(int type) {
        logCall("setAppState " + type);
    }

    public void setDebugMode(boolean debugMode) {
        logCall("setDebugMode " + debugMode);
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        logCall("setLoggingEnabled " + loggingEnabled);
    }

    public void setSecureMode(boolean secure) {
        logCall("setSecureMode " + secure);
    }

    public void setUserName(String userName) {
        logCall("setUserName " + userName);
    }

    public void setCampaign(String campaign) {
        logCall("setCampaign " + campaign);
    }

    public void setCounter(int pros, int cons) {
        logCall("setCounter " + pros + " " + cons);
    }

    public void logEventWithValue(String name, int value) {
        logCall("event " + name + " " + value);
    }

    public void markFirstLaunch() {
        logCall("markFirstLaunch");
    }

    public void trackLogout() {
        logCall("trackLogout");
    }

    public void startActivitySession(Activity activity) {
        // Only the activity's simple class name is logged.
        logCall("startActivitySession " + activity.getClass().getSimpleName());
    }

    public void endActivitySession(Activity activity) {
        logCall("endActivitySession " + activity.getClass().getSimpleName());
    }

    public void resetSession() {
        logCall("resetSession");
    }

    public void startTimedEvent() {
        logCall("startTimedEvent");
    }

    public void endTimedEvent() {
        logCall("endTimedEvent");
    }

    public void onAppPause() {
        logCall("onAppPause");
    }

    public void onAppResume() {
        logCall("onAppResume");
    }

    public void sendPendingEvents() {
        logCall("sendPendingEvents");
    }

    public void flushEvents() {
        logCall("flushEvents");
    }

    public void trackCampaignInstall() {
        logCall("trackCampaignInstall");
    }
}
