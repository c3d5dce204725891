/*
 * Finds the host application's EquipmentPreferences for any context by checking which provider
 * interface the application object implements.
 */
package com.dradatro.android.equipment.util.config;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.dradatro.android.equipment.util.preferences.EquipmentPreferencesProvider;

public class UserSessionProvider {

    @NonNull
    public static EquipmentPreferences getConfiguration(Context context) {
        // Using the application context makes activities and services all resolve to the same
        // application object.
        final Application application = (Application) context.getApplicationContext();
        // EquipmentPreferencesProvider is checked first, so an application implementing both
        // interfaces gets its getEquipmentPreferences result; an application implementing neither
        // makes every accessor below throw.
        if (application instanceof EquipmentPreferencesProvider) {
            return ((EquipmentPreferencesProvider) application).getEquipmentPreferences();
        }
        if (!(application instanceof EquipmentConfigProvider)) {
            throw new RuntimeException("Application does not implement EquipmentConfigurationProvider interface");
        }

        return ((EquipmentConfigProvider) application).getConfiguration();
    }

    /**
     * The names the equipment screens use for getConfiguration.
     */
    @NonNull
    public static EquipmentPreferences get(Context context) {
        return getConfiguration(context);
    }

    @NonNull
    public static EquipmentPreferences getInstance(Context context) {
        return getConfiguration(context);
    }

    @NonNull
    public static EquipmentPreferences getPreferences(Context context) {
        return getConfiguration(context);
    }

    @NonNull
    public static EquipmentPreferences getEquipmentPreferences(Context context) {
        return getConfiguration(context);
    }
}
