/*
 * Wraps the Pushwoosh SDK behind one lazily created instance that registers the device for push
 * when it is built. The static entry points return early when isAvailable() is false, meaning no
 * instance exists or the project configuration turns Pushwoosh off; sendScreenOpen only needs an
 * instance, and sendEvent expects one to exist. syncUserAndTags sets the Pushwoosh user id, builds
 * a profile tag map on a background AsyncTask and sends it from the main thread. Screen opens and
 * deep-link opens become in-app events, and a static table of sibling packages fills the
 * installed_apps tag.
 */
package com.dradatro.android.common.util.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.pushwoosh.PushManager;
import com.pushwoosh.SendPushTagsCallBack;
import com.pushwoosh.inapp.InAppFacade;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.deeplinking.DeepLinkCampaign;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.sharing.twitter.TwitterManager;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.user.UserSettings2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Static methods read the shared instance field, so getInstance must have run before any of them
 * do work.
 */
public class PushWooshHelper {

    protected Context context;
    /**
     * Obtained and registered in the constructor; sendScreenOpen also calls its onStartup once.
     */
    protected PushManager pushManager;
    protected static PushWooshHelper instance;
    // maps name to package
    protected static Map<String, String> knownPackages = new HashMap();
    /**
     * Screen names allowed through sendScreenOpen; when the configuration returns null, every
     * screen name is allowed.
     */
    private final Set<String> whiteListedScreenNames;
    static {

        // those are the two special cases
        knownPackages.put("dradatro.lite", "com.dradatro.android");
        // These two keys are fixed by hand because getShortName would not give them.
        knownPackages.put("dradatro.pro", "com.dradatro.android.pro2");

        // all of those are registered under their short name, keeping a trailing .pro or .lite
        registerPackage("com.dradatro.android.altimeter");
        registerPackage("com.dradatro.android.rbmc");
        registerPackage("com.dradatro.android.roadbike.pro");
        registerPackage("com.dradatro.android.mountainbike.lite");
        registerPackage("com.dradatro.android.mountainbike.pro");
        registerPackage("com.dradatro.android.sixpack.lite");
        registerPackage("com.dradatro.android.pedometer.lite");
        registerPackage("com.dradatro.android.pedometer.pro");
        registerPackage("com.dradatro.android.heartrate.lite");
        registerPackage("com.dradatro.android.heartrate.pro");
        registerPackage("com.dradatro.android.situp.lite");
        registerPackage("com.dradatro.android.situp.pro");
        registerPackage("com.dradatro.android.pushup.lite");
        registerPackage("com.dradatro.android.pushup.pro");
        registerPackage("com.dradatro.android.pullup.lite");
        registerPackage("com.dradatro.android.pullup.pro");
        registerPackage("com.dradatro.android.squats.lite");
        registerPackage("com.dradatro.android.squats.pro");
        registerPackage("com.dradatro.android.music");
        registerPackage("com.dradatro.android.altimeter.pro");
        registerPackage("com.dradatro.android.roadbike.lite");
        registerPackage("com.dradatro.android.timer");
        registerPackage("com.dradatro.android.me.lite");
        registerPackage("com.dradatro.android.sleepbetter.lite");
        registerPackage("com.dradatro.android.butttrainer.lite");
        registerPackage("com.dradatro.android.libra.lite");
        registerPackage("com.dradatro.android.legtrainer.lite");
        registerPackage("com.dradatro.android.results.lite");
    }
    /**
     * Keys the package by its short name, so a later package with the same short name replaces the
     * earlier entry.
     */
    private static void registerPackage(String packageName) {
        knownPackages.put(getShortName(packageName), packageName);
    }
    /**
     * Returns the part after the last dot, or after the second-to-last dot when the name ends in
     * ".pro" or ".lite"; returns null when no suitable dot exists.
     */
    private static String getShortName(String packageName) {
        int pos = packageName.lastIndexOf('.');
        int oldPos = pos;

        if (packageName.endsWith(".pro") || packageName.endsWith(".lite")) {
            if (pos > 0) {
                // Step back past the trailing ".pro"/".lite" segment so it stays in the short
                // name, e.g. "com.dradatro.android.pedometer.pro" becomes "pedometer.pro" and
                // "com.dradatro.android.timer" becomes "timer".
                pos = packageName.lastIndexOf('.', pos -1);
            } else {
                // Only reached when the single dot is at index 0, e.g. ".pro", which yields "pro".
                pos = oldPos;
            }
        }

        // pos is -1 for a name with no dot, and also for a two-segment name such as "x.pro" after
        // stepping back, so both give null.
        if (pos >= 0) {
            return packageName.substring(pos + 1);
        } else {
            return null;
        }
    }

    /**
     * Set only after onStartup succeeds, so a failed startup is retried on the next
     * sendScreenOpen.
     */
    private boolean initialized = false;

    /**
     * Keeps the application context so the long-lived singleton does not hold on to whatever
     * context was passed in.
     */
    public PushWooshHelper(Context context) {
        this.context = context.getApplicationContext();
        pushManager = PushManager.getInstance(this.context);
        pushManager.setMultiNotificationMode(this.context);
        pushManager.registerForPushNotifications();
        whiteListedScreenNames = ApplicationStatus.getInstance().getProjectConfiguration().getPushWooshWhiteListedScreenNames();
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static PushWooshHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PushWooshHelper(context);
        }
        return instance;
    }

    /**
     * Does nothing when push is unavailable or the map is null; a null map is what syncUserAndTags
     * passes on when buildTags throws.
     */
    public static void sendTags(Map<String, Object> tags) {
        if (!isAvailable()) {
            return;
        }

        if (tags == null) {
            return;
        }

        try {
            if (instance.isLoggingEnabled()) {
                LoggerFacade.info("PushWoosh", "sending tags...");
            }

            String output = "sending tags...";
            // Each pass rebuilds the key array and takes index i, so the lines follow the map's
            // own key iteration order.
            for (int i = 0; i < tags.size(); i++) {
                if (instance.isLoggingEnabled()) {
                    LoggerFacade.info(
                        "PushWoosh", 
                        "[" + (i + 1) + "] " + tags.keySet().toArray()[i].toString() + " --> '" + tags.get(tags.keySet().toArray()[i].toString()) + "'");
                }
                // The summary text is built even when neither logging nor toasts are on; it is
                // only used by the toast below.
                output = output.concat("\n[" + (i + 1) + "] " + tags.keySet().toArray()[i].toString() + " --> '" + tags.get(tags.keySet().toArray()[i].toString()) + "'");
            }
            if (instance.isToastEnabled()) {
                // Posts to the main looper so the toast is shown on the UI thread whichever thread
                // calls sendTags, such as the tag listener in sendTagIfAbsent.
                Handler handler = new Handler(instance.context.getMainLooper());
                final Context context = instance.context;
                final String text = output;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                    }
                });
            }

            // The outcome is only logged; a failed send is not retried.
            PushManager.sendTags(instance.context, tags, new SendPushTagsCallBack() {
                @Override
                public void taskStarted() {
                }

                @Override
                public void onSentTagsSuccess(Map<String, String> tags) {
                    LoggerFacade.info("PushWoosh", "tags sent successful");
                }

                @Override
                public void onSentTagsError(Exception e) {
                    LoggerFacade.error("PushWoosh", "couldn't send tags");
                }
            });
        } catch (Exception e) {
            // Any exception raised while logging or sending is caught and logged here, so callers
            // never see it.
            LegacyLogger.error("PushWoosh", "Exception while sending tags! ", e);
        }
    }

    /**
     * Must run after getInstance, since isAvailable needs the instance.
     */
    public static void syncUserAndTags() {
        if (!isAvailable()) return;

        // check uidt
        String uidt = UserSettings2.getInstance().uidt.get();
        // A logged-in user is identified by uidt; otherwise the Pushwoosh hardware id is used as
        // the user id.
        if (!TextUtils.isEmpty(uidt)) {
            LoggerFacade.info("PushWoosh", "setUserId uidt: " + uidt);
            instance.pushManager.setUserId(instance.context, uidt);
        } else {
            LoggerFacade.info("PushWoosh", "setUserId uidt: <HWID> (not logged in)");
            String userId = PushManager.getPushwooshHWID(instance.context);
            instance.pushManager.setUserId(instance.context, userId);
        }

        // send tags
        LoggerFacade.info("PushWoosh", "updating tags");
        // buildTags reads settings, the package manager and the telephony service, so it runs in
        // doInBackground and the result is sent from onPostExecute on the main thread.
        new AsyncTask<Void, Void, Map<String, Object>>() {
            @Override
            protected Map<String, Object> doInBackground(Void... params) {
                return loadTags();
            }

            @Override
            protected void onPostExecute(Map<String, Object> tags) {
                sendLoadedTags(tags);
            }

            protected Map<String, Object> loadTags(Void... params) {
                LoggerFacade.info("PushWoosh", "loadTags start: " + System.currentTimeMillis());
                Map<String, Object> tags = null;
                try {
                    // If building throws, tags stays null and sendTags then returns without
                    // sending anything.
                    tags = instance.buildTags();
                } catch (Exception e) {
                    LoggerFacade.error("PushWoosh", "Exception loading pushwoosh tags! " + e.getMessage());
                } finally {
                    LoggerFacade.info("PushWoosh", "loadTags end: " + System.currentTimeMillis());
                }
                return tags;
            }

        // Runs from onPostExecute, so sendTags starts on the main thread.
        protected void sendLoadedTags(Map<String, Object> tags) {
            super.onPostExecute(tags);
                sendTags(tags);
            }
        }.execute();
    }

    /**
     * Unlike the other senders this does not check isAvailable and reads instance directly, so a
     * helper must already exist.
     */
    public static void sendEvent(Activity activity, String eventId, Map<String, Object> attributes) {
        if (instance.isLoggingEnabled()) {
            LoggerFacade.info("PushWoosh", "sending event '" + eventId + "'...");
        }

        String output = "sending event '" + eventId + "'...";
        if (attributes != null) {
            for (int i = 0; i < attributes.size(); i++) {
                if (instance.isLoggingEnabled()) {
                    LoggerFacade.info(
                            "PushWoosh",
                            "[" + (i + 1) + "] " + attributes.keySet().toArray()[i].toString() + " --> '" + attributes.get(attributes.keySet().toArray()[i].toString()) + "'");
                }
                output = output.concat("\n[" + (i + 1) + "] " + attributes.keySet().toArray()[i].toString() + " --> '" + attributes.get(attributes.keySet().toArray()[i].toString()) + "'");
            }
        }
        // The toast needs an activity to run on its UI thread, so it is skipped when activity is
        // null.
        if (instance.isToastEnabled() && activity != null) {
            final String text = output;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                }
            });
        }

        // A null attribute map is replaced by an empty one before posting the in-app event.
        InAppFacade.postEvent(activity, eventId, attributes == null ? new HashMap<String, Object>() : attributes);
    }

    public static void sendScreenOpen(Activity activity, String screenName) {
        if (instance == null) {
            return; // not instantiated
        }

        // The first call that finds startup not yet done runs onStartup; an exception leaves
        // initialized false.
        if (instance.pushManager != null && !instance.initialized) {
            try {
                instance.pushManager.onStartup(instance.context);
                instance.initialized = true;
            } catch (Exception e) {
                LoggerFacade.error("PushWoosh", "Couldn't initialize PushWoosh");
            }
        }
        if (instance.whiteListedScreenNames == null || instance.whiteListedScreenNames.contains(screenName)) {
            // Only reports when there is an activity and a non-empty name; the event carries the
            // single attribute screen_name.
            if (activity != null && !TextUtils.isEmpty(screenName)) {
                Map<String, Object> attributes = new HashMap(1);
                attributes.put("screen_name", screenName);
                sendEvent(activity, "screen_open", attributes);
            }
        }
    }

    public static boolean isPushReceiveEvent(Intent intent) {
        // Only the presence of the extra is checked, not its value.
        return intent != null && intent.hasExtra(
                "PUSH_RECEIVE_EVENT");
    }

    public static boolean isAvailable() {
        return instance != null && isPushEnabledInSettings();
    }

    protected static boolean isPushEnabledInSettings() {
        return ApplicationStatus.getInstance().getProjectConfiguration().isPushWooshEnabled();
    }

    /**
     * Builds the full profile sent by syncUserAndTags: scalar values as strings and the
     * list-valued tags as lists. Logged-out users get placeholders such as "unknown",
     * "not_logged_in" or "".
     */
    protected Map<String, Object> buildTags() {
        Map<String, Object> tags = new HashMap();

        UserSettings2 user = UserSettings2.getInstance();

        tags.put("uidt",
                user.uidt.get());
        tags.put("first_name",
                user.firstName.get());
        tags.put("last_name",
                user.lastName.get());
        tags.put("gender",
                getGender());
        tags.put("first_app_session_at",
                getFirstAppSessionAt());
        tags.put("registered_at",
                getRegisteredAt());
        tags.put("age_group",
                getAgeGroup());
        tags.put("app_platform",
                "android");
        tags.put("app_feature_set",
                ApplicationStatus.getInstance().getProjectConfiguration().isPro() ? "pro" : "lite");
        tags.put("account_type",
                getAccountType());
        // The display names from getLoginMethod are lowercased here, e.g. "Google+" becomes
        // "google+" and "Email" becomes "email".
        tags.put("login_method",
                getLoginMethod().toLowerCase(Locale.US));
        tags.put("connected_partner_apps",
                getConnectedPartnerApps());
        tags.put("connected_social_networks",
                getConnectedSocialNetworks());
        tags.put("installed_apps",
                getInstalledApps());
        tags.put("app_branch",
                ApplicationStatus.getInstance().getProjectConfiguration().getTargetAppBranch());

        // Adds mobile_country_code and mobile_network_code to the same map.
        addCarrierInfo(tags);

        return tags;
    }

    private String getFirstAppSessionAt() {
        Long firstAppSessionAt = SettingsProvider.getSettings().firstAppStart.get();

        // A missing or zero stored value means no first start was recorded, so the current time is
        // stored and used from then on.
        if (firstAppSessionAt == null || firstAppSessionAt == 0) {
            firstAppSessionAt = recordFirstSessionTime();
        }

        return formatDate(firstAppSessionAt);
    }

    private String getRegisteredAt() {
        // Logged-out users get an empty string rather than null.
        if (!isUserLoggedIn()) {
            return "";
        }

        return formatDate(UserSettings2.getInstance().createdAt.get());
    }


    /**
     * Shared static SimpleDateFormat; it is not thread-safe, so formatDate locks on it because it
     * runs from both the background loader and main-thread callers.
     */
    final protected static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    protected static String formatDate(Long date) {
        if (date != null) {
            // dateFormat is given the calendar's zone, so the output is in UTC.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(date);

            synchronized (dateFormat) {
                dateFormat.setTimeZone(calendar.getTimeZone());
                return dateFormat.format(calendar.getTime());
            }
        }
        // A null date gives null; for example 0 gives "1970-01-01 00:00", because the time is
        // formatted in UTC.
        return null;
    }

    protected boolean isUserLoggedIn() {
        return UserSettings2.getInstance().isLoggedIn();
    }

    protected Long getUserId() {
        return UserSettings2.getInstance().userId.get();
    }

    /**
     * Only "m" and "f" are mapped; any other stored value, like a logged-out user, gives
     * "unknown".
     */
    protected String getGender() {
        if (!isUserLoggedIn()) {
            return "unknown";
        }

        String gender = UserSettings2.getInstance().gender.get();
        if (gender.equals("m")) {
             return "male";
        } else if (gender.equals("f")) {
            return "female";
        } else {
            return "unknown";
        }
    }

    /**
     * Logged-out users get ""; otherwise the age picks a bucket, e.g. 30 gives "25-34" and 60
     * falls through to "55+".
     */
    protected String getAgeGroup() {
        UserSettings2 user = UserSettings2.getInstance();
        if (!user.isLoggedIn()) {
            return "";
        }

        int age = user.getAge();

        if (13 <= age && age <= 17) {
            return "13-17";
        } else if (18 <= age && age <= 24) {
            return "18-24";
        } else if (25 <= age && age <= 34) {
            return "25-34";
        } else if (35 <= age && age <= 44) {
            return "35-44";
        } else if (45 <= age && age <= 54) {
            return "45-54";
        } else {
            return "55+";
        }
    }

    /**
     * The three gold statuses are passed through as stored; every other status of a logged-in user
     * is reported as "basic".
     */
    protected String getAccountType() {
        if (!isUserLoggedIn()) {
            return "not_logged_in";
        }

        String membershipStatus = UserSettings2.getInstance().membershipStatus.get();
        if (membershipStatus.equals("gold.gift")) {
            return "gold.gift";
        } else if (membershipStatus.equals("gold.paid")) {
            return "gold.paid";
        } else if (membershipStatus.equals("gold.trial")) {
            return "gold.trial";
        } else {
            return "basic";
        }
    }

    private String getLoginMethod() {
        Integer loginType = UserSettings2.getInstance().loginType.get();
        // only unboxed when the user is logged in
        int type = !isUserLoggedIn() ? -1 : loginType;
        // Codes without a case, such as 4, and the -1 used for logged-out users both give
        // "not_logged_in".
        switch (type) {
            case 1:
                return "Email";
            case 2:
                return "Facebook";
            case 3:
                return "Google+";
            case 5:
                return "Docomo";
            default:
                return "not_logged_in";
        }
    }

    /**
     * The list always holds at least one element: [""] when logged out or when no partner is
     * connected.
     */
    private List<String> getConnectedPartnerApps() {
        final List<String> connectedPartnerApps = new ArrayList<>();

        UserSettings2 user = UserSettings2.getInstance();

        if (!user.isLoggedIn()) {
            connectedPartnerApps.add("");
            return connectedPartnerApps;
        }

        if (user.googleFitConnected.get()) {
            connectedPartnerApps.add("googlefit");
        }

        if (user.docomoConnected.get()) {
            connectedPartnerApps.add("docomo");
        }

        if (user.myFitnessPalConnected.get()) {
            connectedPartnerApps.add("myfitnesspal");
        }

        if (user.isJawboneConnected.get()) {
            connectedPartnerApps.add("jawbone");
        }

        if (connectedPartnerApps.size() == 0) {
            connectedPartnerApps.add("");
        }

        return connectedPartnerApps;
    }

    /**
     * Unlike the partner list, this does not check login; each network is detected by its own
     * check, and [""] is returned when none match.
     */
    private List<String> getConnectedSocialNetworks() {
        final List<String> connectedNetworks = new ArrayList<>();

        UserSettings2 user = UserSettings2.getInstance();

        if (user.hasValidSharingSession(context)) {
            connectedNetworks.add("facebook");
        }

        if (TwitterManager.getInstance(context).isLoggedIn()) {
            connectedNetworks.add("twitter");
        }

        if (user.googleDradatroConnected.get()) {
            connectedNetworks.add("google_plus");
        }

        if (connectedNetworks.size() == 0) {
            connectedNetworks.add("");
        }

        return connectedNetworks;
    }

    /**
     * Reports the short-name keys of knownPackages whose package is installed, e.g. "dradatro.pro"
     * when com.dradatro.android.pro2 is present, in HashMap iteration order, or [""] when none are
     * installed.
     */
    private List<String> getInstalledApps() {
        final List<String> installedApps = new ArrayList<>();

        for (Map.Entry<String, String> entry : knownPackages.entrySet()) {
            if (CommonUtils.isPackageInstalled(context, entry.getValue())) {
                installedApps.add(entry.getKey());
            }
        }

        if (installedApps.size() == 0) {
            installedApps.add("");
        }

        return installedApps;
    }

    /**
     * getNetworkOperator returns MCC followed by MNC, so e.g. "310260" gives MCC "310" and MNC
     * "260".
     */
    private void addCarrierInfo(Map<String, Object> tags) {
        String carrierData = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            carrierData = telephonyManager.getNetworkOperator();
        }

        // A string shorter than three characters gives empty codes; exactly three gives an MCC and
        // an empty MNC.
        String mcc = carrierData != null && carrierData.length() > 2 ? carrierData.substring(0, 3) : "";
        String mnc = carrierData != null && carrierData.length() > 3 ? carrierData.substring(3) : "";

        tags.put("mobile_country_code", mcc);
        tags.put("mobile_network_code", mnc);
    }

    /**
     * Overwrites any stored first-start time unconditionally and returns the value it stored.
     */
    public static long recordFirstSessionTime() {
        long now = System.currentTimeMillis();
        SettingsProvider.getSettings().firstAppStart.set(now);

        return now;
    }

    /**
     * Sets the application badge number to your counter.
     */
    public static void setBadgeNumber(int badgeNumber) {
        // Silently does nothing when push is unavailable.
        if (isAvailable()) {
            instance.pushManager.setBadgeNumber(badgeNumber);
        }
    }

    public static void sendUserSwitch() {
        if (!isAvailable()) {
            return;
        }

        Map<String, Object> tags = new HashMap();
        // The time is sent as a formatted UTC string, the same format as the other date tags.
        tags.put("last_user_switch_at", formatDate(System.currentTimeMillis()));
        sendTags(tags);
    }

    public static void sendExternalLinkOpen(Activity activity, DeepLinkCampaign trackingInfo) {
        if (!isAvailable()) {
            return;
        }

        // Although named tags, these values are sent as event attributes, not as device tags;
        // trackingInfo must not be null.
        HashMap<String, Object> tags = new HashMap<>();
        tags.put("url_scheme", trackingInfo.getScheme());
        tags.put("url_path", trackingInfo.getPath());
        tags.put("utm_source", trackingInfo.getSource());
        tags.put("utm_medium", trackingInfo.getMedium());
        tags.put("utm_campaign", trackingInfo.getCampaign());
        tags.put("utm_content", trackingInfo.getContent());
        tags.put("utm_term", trackingInfo.getTerm());
        sendEvent(activity, "external_link_open", tags);
    }

    public static void sendTagIfAbsent(final String key, final Object value) {
        if (!isAvailable()) {
            return;
        }

        // Reads the device's current tags from Pushwoosh first; the value is sent only when the
        // key is missing, and on error nothing is sent.
        instance.pushManager.getTagsAsync(instance.context, new PushManager.GetTagsListener() {
            @Override
            public void onTagsReceived(Map<String, Object> map) {
                if (!map.containsKey(key)) {
                    Map<String, Object> mapping = new HashMap<>();
                    mapping.put(key, value);
                    sendTags(mapping);
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Returns false here, so the per-tag log lines run only in a subclass that overrides it.
     */
    protected boolean isLoggingEnabled() {
        return false;
    }

    /**
     * Returns false here, so toasts appear only when a subclass overrides it.
     */
    protected boolean isToastEnabled() {
        return false;
    }
}
