package com.dradatro.android.equipment.data.communication.data.user;

/**
 * Holds possible includes for user equipment.
 */
public class UserEquipmentIncludes {

    public static final String INCLUDE_EQUIPMENT = "equipment";

    /**
     * Dotted path that includes the vendor of each included equipment, not a vendor on the user
     * equipment itself.
     */
    public static final String INCLUDE_VENDOR    = "equipment.vendor";

}
