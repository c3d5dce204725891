/*
 * Static access point to the app's EquipmentContextProvider.
 */
package com.dradatro.android.equipment.util.config;

import android.content.Context;

import com.dradatro.android.bridge.EquipmentContextProviderImpl;

/**
 * Hands the equipment module the app's EquipmentContextProvider.
 */
public final class SyncConfigProvider {

    private SyncConfigProvider() {
    }

    public static EquipmentContextProvider getInstance(Context context) {
        // Passing the application context keeps the caller's activity context out of what the
        // implementation receives.
        return EquipmentContextProviderImpl.getInstance(context.getApplicationContext());
    }
}
