/*
 * Wraps the Apptimize SDK as one shared instance. Before the first tracked event it sends the
 * user's gender, age, status, session count and Facebook login once, then runs a one-time setup
 * callback. getVariantSuffix reads the enrolled A/B variant for a test name.
 */
package com.dradatro.android.common.util.tracking;

import com.apptimize.Apptimize;
import com.apptimize.ApptimizeTestInfo;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.user.UserSettings2;

import java.util.Map;

public class ApptimizeTracker {

    private static ApptimizeTracker instance;

    private SetupCallback listener;
    /**
     * Only stored and returned here; trackEvent does not check it.
     */
    private boolean enabled = false;
    private boolean userAttributesSent = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static ApptimizeTracker getInstance() {
        if (instance == null) {
            instance = new ApptimizeTracker();
        }

        return instance;
    }

    public interface SetupCallback {
        void onSetup(ApptimizeTracker apptimizeTracker);
    }

    /**
     * Returns ".<test name>.<variant name>" for the first test key containing the given text, in
     * the map's iteration order. Returns "" for a null name or no match.
     */
    public String getVariantSuffix(String testName) {
        if (testName == null) {
            return "";
        }

        Map<String, ApptimizeTestInfo> testInfo = Apptimize.getTestInfo();

        for (String key : testInfo.keySet()) {
            if (key.contains(testName)) {
                ApptimizeTestInfo value = testInfo.get(key);
                return "." + value.getTestName() + "." + value.getEnrolledVariantName();
            }
        }

        return "";
    }

    /**
     * The sent flag is set before the calls, so a failure during sending is not retried. The
     * callback is cleared after one run.
     */
    private void setUserAttributes() {
        if (this.userAttributesSent) {
            return;
        }

        this.userAttributesSent = true;

        Apptimize.setUserAttribute("gender", getGender());
        Apptimize.setUserAttribute("age", getAgeRange());
        Apptimize.setUserAttribute("status", getStatus());
        Apptimize.setUserAttribute("appsessioncount", SettingsProvider.getSettings().appSessionCount.get().intValue());
        Apptimize.setUserAttribute("facebookconnected", String.valueOf(UserSettings2.getInstance().isFacebookLogin()));

        if (listener != null) {
            listener.onSetup(this);
            listener = null;
        }
    }

    public void setCallback(SetupCallback setupCallback) {
        this.listener = setupCallback;
    }

    /**
     * Synchronized, so attribute sending and the first track do not interleave across threads. Any
     * exception is logged and swallowed.
     */
    public synchronized void trackEvent(String event) {
        try {
            setUserAttributes();
            Apptimize.track(event);
        } catch (Exception e) {
            LegacyLogger.e("ApptimizeUtil", "sendEvent", e);
        }
    }

    private String getAgeRange() {
        UserSettings2 userSettings = UserSettings2.getInstance();

        if (!userSettings.isLoggedIn()) {
            return "unknown";
        } else {
            return String.valueOf(userSettings.getAge());
        }
    }

    private String getStatus() {
        UserSettings2 userSettings = UserSettings2.getInstance();

        if (!userSettings.isLoggedIn()) {
            return "logged_out";
        } else {
            return userSettings.membershipStatus.get();
        }
    }

    private String getGender() {
        UserSettings2 userSettings = UserSettings2.getInstance();

        if (!userSettings.isLoggedIn()) {
            return "unknown";
        } else {
            String gender = userSettings.gender.get();
            // Case-insensitive: "M"/"m" map to male, "F"/"f" to female, anything else to unknown.
            if ("m".equalsIgnoreCase(gender)) {
                return "male";
            } else if ("f".equalsIgnoreCase(gender)) {
                return "female";
            } else {
                return "unknown";
            }
        }
    }
}
