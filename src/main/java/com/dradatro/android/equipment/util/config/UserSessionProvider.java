package com.dradatro.android.equipment.util.config;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Resolves the host configuration from the Application object, whatever Context is passed in.
 */
public class UserSessionProvider {

    @NonNull
    public static EquipmentPreferences getConfiguration(Context context) {
        final Application application = (Application) context.getApplicationContext();
        // The Application must implement EquipmentConfigProvider; otherwise every lookup fails
        // with a RuntimeException.
        if (!(application instanceof EquipmentConfigProvider)) {
            throw new RuntimeException("Application does not implement EquipmentConfigurationProvider interface");
        }

        return ((EquipmentConfigProvider) application).getConfiguration();
    }
}
