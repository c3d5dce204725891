/*
 * Provides process-wide settings and heart-rate zone objects through static getters. Each getter
 * creates its object on the first call, keeps it in a static field and returns that same instance
 * afterwards, so all callers share one state. getBleSettings and getSensorSettings both return
 * BaseHeartRateSettings, backed by HeartRateSettings and ScSettings respectively. Both zone
 * objects are built with the application instance from DradatroBaseApplication.
 */
package com.dradatro.android.settings;

import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.heartratezones.FormulaHeartRateZones;
import com.dradatro.android.heartratezones.PercentageHeartRateZones;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.ExpertModeManager;

public class SettingsManager extends SettingsProvider {
    private static LiveTrackingSettings trackingSettings;
    private static HeartRateZoneSettings2 userSettings;
    private static BaseHeartRateSettings bleSettings;
    private static BaseHeartRateSettings sensorSettings;
    private static FormulaHeartRateZones connectionManager;
    private static PercentageHeartRateZones dataManager;
    private static AppSettings2 generalSettings;
    private static WearableSettings wearableSettings;
    private static ExpertModeManager dataHolder;


    public static LiveTrackingSettings getTrackingSettings() {
        if (trackingSettings == null) {
            trackingSettings = new LiveTrackingSettings();
        }
        return trackingSettings;
    }

    public static HeartRateZoneSettings2 getUserSettings() {
        if (userSettings == null) {
            // The metric flag is read once, when the object is created; a later change of unit
            // system does not rebuild it.
            userSettings = new HeartRateZoneSettings2(UserSettings2.getInstance().isMetricUnitSystem());
        }
        return userSettings;
    }

    public static BaseHeartRateSettings getBleSettings() {
        if (bleSettings == null) {
            // OrbitSettings reads the sensor type from this instance to decide whether heart rate
            // is reported.
            bleSettings = new HeartRateSettings();
        }
        return bleSettings;
    }

    public static BaseHeartRateSettings getSensorSettings() {
        if (sensorSettings == null) {
            // A separate object from bleSettings, so the two hold no shared state and use the sc_
            // key set of ScSettings.
            sensorSettings = new ScSettings();
        }
        return sensorSettings;
    }

    public static FormulaHeartRateZones getConnectionManager() {
        if (connectionManager == null) {
            connectionManager = new FormulaHeartRateZones(DradatroBaseApplication.getInstance());
        }
        return connectionManager;
    }

    public static PercentageHeartRateZones getDataManager() {
        if (dataManager == null) {
            dataManager = new PercentageHeartRateZones(DradatroBaseApplication.getInstance());
        }
        return dataManager;
    }

    public static WearableSettings getWearableSettings(){
        if(wearableSettings == null){
            wearableSettings = new WearableSettings();
        }
        return wearableSettings;
    }

    public static ExpertModeManager getDataHolder() {
        if (dataHolder == null) {
            dataHolder = new ExpertModeManager();
        }
        return dataHolder;
    }

    public static AppSettings2 getGeneralSettings() {
        if (generalSettings == null) {
            generalSettings = new AppSettings2();
        }
        return generalSettings;
    }

}
