/*
 * Builds a sensor's connection settings as PreferenceObservable fields whose keys come from five
 * abstract getters, so each subclass supplies its own key set for one sensor. The constructor
 * calls those getters before any subclass field initializer or constructor body has run, so they
 * must return constants. Two fields use fixed keys and are shared by every subclass. resetValues
 * clears the vendor and the preferred device but keeps the mode and the flags.
 */
package com.dradatro.android.settings;

import com.dradatro.android.common.util.Converter;
import com.dradatro.android.common.util.binding.PreferenceObservable;

public abstract class BaseHeartRateSettings {

    public enum SensorType {
        DISABLED, // 0
        BLUETOOTH, // 1
        HEADSET, // 2
        ANT, // 3
        BLE, // 4
        HITOE, // 5
        PEAK; // 6

        /**
         * True for BLE, HITOE and PEAK; DISABLED, BLUETOOTH, HEADSET and ANT return false.
         */
        public boolean usesLowEnergy() {
            switch (this) {
                case BLE:
                case HITOE:
                case PEAK:
                    return true;
                default:
                    return false;
            }
        }
    }

    public abstract String getVendorKey();
    public abstract String getSensorKey();
    public abstract String getAutosearchKey();
    public abstract String getPreferredDeviceKey();
    public abstract String getWasConnectedKey();


    public PreferenceObservable<String> vendorKey;
    public PreferenceObservable<SensorType> sensorType;
    public PreferenceObservable<Boolean> autosearchEnabled;

    public PreferenceObservable<String> preferredDeviceAddress;
    public PreferenceObservable<Boolean> wasAnyDeviceConnected;
    /** Address of the speed and cadence sensor, which the speed and cadence sensor connects to. */
    public PreferenceObservable<String> cadenceBluetoothAddress;
    /** Whether the dialog offering to set the heart rate zones was shown once already. */
    public PreferenceObservable<Boolean> heartRateZonesDialogShown;
    /** Whether a session's detail shows the premium tab for this sensor while its feature is locked. */
    public PreferenceObservable<Boolean> showPremiumTab;

    public BaseHeartRateSettings() {
        vendorKey = new PreferenceObservable<>(
                String.class, this.getVendorKey(),""
        );

        sensorType = new PreferenceObservable<>(
                SensorType.class,
                this.getSensorKey(), SensorType.DISABLED,
                new Converter<SensorType>() {
                    @Override
                    public SensorType parse(String value) {
                        // The sensor type is stored by constant name, not by the ordinal shown in
                        // the enum's comments, so reordering the constants is harmless. Renaming
                        // one makes Enum.valueOf throw IllegalArgumentException for values stored
                        // under the old name.
                        return Enum.valueOf(SensorType.class, value);
                    }

                    @Override
                    public String format(SensorType type) {
                        return type.name();
                    }
                });

        autosearchEnabled = new PreferenceObservable<>(
                Boolean.class,
                this.getAutosearchKey(), true
        );

        preferredDeviceAddress = new PreferenceObservable<>(
                String.class,
                this.getPreferredDeviceKey(), ""
        );

        wasAnyDeviceConnected = new PreferenceObservable<>(
                Boolean.class,
                this.getWasConnectedKey(), false
        );

        // This key and heartRateZonesDialogShown's are fixed literals, so every subclass instance
        // reads and writes the same two stored values.
        cadenceBluetoothAddress = new PreferenceObservable<>(
                String.class,
                "cadenceBluetoothAddress", ""
        );

        heartRateZonesDialogShown = new PreferenceObservable<>(
                Boolean.class,
                "heartRateZonesDialogShown", false
        );
        // The key is built from the sensor key, e.g. "hr_mode" gives "hr_mode.showPremiumTab", so
        // each subclass gets its own flag.
        showPremiumTab = new PreferenceObservable<>(
                Boolean.class,
                this.getSensorKey() + ".showPremiumTab", true
        );
    }

    /**
     * Resets various values like the preferred device address
     */
    public void resetValues() {
        // Only these two fields return to their "" defaults. sensorType, autosearchEnabled,
        // wasAnyDeviceConnected and the fixed-key fields are kept.
        vendorKey.applyDefault(true);
        preferredDeviceAddress.applyDefault(true);
    }
}
