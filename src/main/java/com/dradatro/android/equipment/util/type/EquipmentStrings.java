/*
 * Maps a type name to its resources: only "shoe" works, and null or anything else throws
 * IllegalArgumentException.
 */
package com.dradatro.android.equipment.util.type;

import android.support.annotation.NonNull;

public class EquipmentStrings {

    @NonNull
    public static EquipmentTypeStrings forType(String action) {
        if (!"shoe".equals(action)) {
            throw new IllegalArgumentException("Invalid type: " + action);
        }
        return new ShoeGearTypeResources();
    }
}
