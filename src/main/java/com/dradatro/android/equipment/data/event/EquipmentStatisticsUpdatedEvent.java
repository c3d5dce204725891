package com.dradatro.android.equipment.data.event;

import com.dradatro.android.equipment.data.data.UserEquipment;

/**
 * Posted after the statistics of some equipment were recalculated from the sessions.
 */
public class EquipmentStatisticsUpdatedEvent {

    private final UserEquipment[] equipments;

    public EquipmentStatisticsUpdatedEvent(UserEquipment[] equipments) {
        this.equipments = equipments;
    }

    /**
     * The updated copy of the given equipment (same id), or null when it was not updated.
     */
    public UserEquipment getUpdatedUserEquipment(UserEquipment equipment) {
        if (equipment == null || equipment.id == null || equipments == null) {
            return null;
        }
        for (UserEquipment updated : equipments) {
            if (updated != null && equipment.id.equals(updated.id)) {
                return updated;
            }
        }
        return null;
    }
}
