package com.dradatro.android.equipment.data.communication.data.equipment;

/**
 * Holds possible sort values for equipment.
 */
public class EquipmentSort {

    /**
     * Sort key sent to the server; it orders equipment by name ascending.
     */
    public static final String NAME_ASCENDING  = "name";

}
