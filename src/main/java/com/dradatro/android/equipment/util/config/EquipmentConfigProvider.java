/*
 * Implemented by the application to hand out the equipment module's preferences.
 */
package com.dradatro.android.equipment.util.config;

public interface EquipmentConfigProvider {

    EquipmentPreferences getConfiguration();
}
