/*
 * Supplies the heart-rate key set to BaseHeartRateSettings, whose constructor calls these getters,
 * so each returns a constant; the premium-tab key becomes "hr_mode.showPremiumTab".
 */
package com.dradatro.android.settings;

public class HeartRateSettings extends BaseHeartRateSettings {
    @Override
    public String getVendorKey() {
        return "hr_vendor";
    }

    @Override
    public String getSensorKey() {
        return "hr_mode";
    }

    @Override
    public String getAutosearchKey() {
        return "hr_autosearch_enabled";
    }

    @Override
    public String getPreferredDeviceKey() {
        return "hr_preferred_device_address";
    }

    @Override
    public String getWasConnectedKey() {
        return "hr_was_any_device_connected";
    }
}
