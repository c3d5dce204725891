package com.dradatro.android.common.viewmodel;

/**
 * Holds the app's settings groups: the user's data, general settings, app settings and voice
 * feedback settings. App flavours put their own subclasses of the groups into these fields.
 */
public class SettingsViewModel {

    protected User userSettings;
    protected GeneralSettings generalSettings;
    protected AppSettings appSettings;
    protected VoiceFeedbackSettings voiceFeedbackSettings;

    public SettingsViewModel() {
        userSettings = new User();
        generalSettings = new GeneralSettings();
    }

    public User getUserSettings() {
        return userSettings;
    }

    public GeneralSettings getGeneralSettings() {
        return generalSettings;
    }

    public AppSettings getAppSettings() {
        return appSettings;
    }

    public VoiceFeedbackSettings getVoiceFeedbackSettings() {
        return voiceFeedbackSettings;
    }
}
