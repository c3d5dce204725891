/*
 * Hands out one shared instance per settings or helper type through static getters, each creating
 * its object on the first call and returning that same object afterwards. The instances sit in
 * static fields, so every caller shares their state. There is no required call order, since each
 * getter builds what it needs on demand. Two pairs of getters return the same base type: the two
 * sensor settings getters both return BaseHeartRateSettings, and the two connection-library
 * getters return two kinds of heart rate zones.
 */
package com.dradatro.android.settings;

import com.dradatro.android.common.settings.AppSettings;
import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.heartratezones.FormulaHeartRateZones;
import com.dradatro.android.heartratezones.PercentageHeartRateZones;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.ExpertModeManager;
import com.dradatro.android.viewmodel.IntervalSettings;

public class SettingsProvider extends AppSettings
{
    /**
     * Holds the AppSettings2 returned by getSessionPreferences, not the object that
     * getSessionCache returns.
     */
    private static AppSettings2 sessionCache;
    private static LiveTrackingSettings sessionCalendarHelper;
    private static IntervalSettings profileSettings;

    private static BaseHeartRateSettings sensorSettings;
    private static BaseHeartRateSettings sensorSettingsAlt;
    private static FormulaHeartRateZones connectionLibrary;
    private static PercentageHeartRateZones connectionLibraryAlt;
    private static SmartwatchSettings smartwatchSettings;
    private static ExpertModeManager utilityHelper;

    /**
     * Returns the LiveTrackingSettings kept in sessionCalendarHelper and never touches the
     * sessionCache field.
     */
    public static LiveTrackingSettings getSessionCache()
    {
        if (sessionCalendarHelper == null)
        {
            sessionCalendarHelper = new LiveTrackingSettings();
        }

        return sessionCalendarHelper;
    }

    public static IntervalSettings getProfileSettings()
    {
        if (profileSettings == null)
        {
            // The metric flag is read from UserSettings2 only when this instance is first built,
            // and later calls return that instance unchanged.
            profileSettings = new IntervalSettings(UserSettings2.getInstance().isUnitSystemMetric());
        }

        return profileSettings;
    }

    public static BaseHeartRateSettings getSensorSettings()
    {
        if (sensorSettings == null)
        {
            sensorSettings = new HeartRateSettings();
        }

        return sensorSettings;
    }

    public static BaseHeartRateSettings getSensorSettingsAlt()
    {
        if (sensorSettingsAlt == null)
        {
            // The alternate instance is a DurationPickerDialog, whose "sc_"-prefixed keys keep its
            // stored values apart from those of the primary HeartRateSettings.
            sensorSettingsAlt = new DurationPickerDialog();
        }

        return sensorSettingsAlt;
    }

    public static FormulaHeartRateZones getConnectionLibrary()
    {
        if (connectionLibrary == null)
        {
            // Both zone objects get the application instance from DradatroBaseApplication, not any
            // caller's context.
            connectionLibrary = new FormulaHeartRateZones(DradatroBaseApplication.getInstance());
        }

        return connectionLibrary;
    }

    public static PercentageHeartRateZones getConnectionLibraryAlt()
    {
        if (connectionLibraryAlt == null)
        {
            connectionLibraryAlt = new PercentageHeartRateZones(DradatroBaseApplication.getInstance());
        }

        return connectionLibraryAlt;
    }

    public static SmartwatchSettings getSmartwatchSettings()
    {
        if (smartwatchSettings == null)
        {
            smartwatchSettings = new SmartwatchSettings();
        }

        return smartwatchSettings;
    }

    public static ExpertModeManager getUtilityHelper()
    {
        if (utilityHelper == null)
        {
            utilityHelper = new ExpertModeManager();
        }

        return utilityHelper;
    }

    public static AppSettings2 getSessionPreferences()
    {
        if (sessionCache == null)
        {
            sessionCache = new AppSettings2();
        }

        return sessionCache;
    }

}
