package com.dradatro.android.common.settings;

import com.dradatro.android.common.preferences.AppPreferences;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.settings.NotificationSettings;
import com.dradatro.android.settings.SettingsManager;

/**
 * Base of the app's settings registries: the shared preference groups, each created once per
 * process on first use.
 */
public abstract class AppSettings {
    private static NotificationSettings notificationSettings;

    protected AppSettings() {
    }

    public static AppPreferences getAppPreferences() {
        return SettingsProvider.getSettings();
    }

    /**
     * The local notification state, kept in the general settings' notification preferences.
     */
    public static synchronized NotificationSettings getNotificationSettings() {
        if (notificationSettings == null) {
            notificationSettings = new NotificationSettings(SettingsManager.getGeneralSettings());
        }
        return notificationSettings;
    }
}
