package com.dradatro.android.equipment.util.preferences;

import com.dradatro.android.equipment.util.config.EquipmentPreferences;

/**
 * Implemented by an Application that hands the equipment module its EquipmentPreferences;
 * UserSessionProvider looks for it.
 */
public interface EquipmentPreferencesProvider {

    EquipmentPreferences getEquipmentPreferences();
}
