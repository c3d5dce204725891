/*
 * Supplies the shoe texts and images for the equipment screens; EquipmentStrings.forType returns
 * it for "shoe".
 */
package com.dradatro.android.equipment.util.type;

import com.dradatro.android.equipment.R;

public class ShoeGearTypeResources extends EquipmentTypeStrings {

    @Override
    public int getNoGearTitle() {
        return R.string.equipment_shoe_no_gear;
    }

    @Override
    public int getNoGearDescription() {
        return R.string.equipment_shoe_no_gear_description;
    }

    @Override
    public int getNotLoggedInDescription() {
        return R.string.equipment_shoe_not_logged_in_description;
    }

    @Override
    public int getAddGearLabel() {
        return R.string.equipment_shoe_no_gear_add;
    }

    @Override
    public int getAddActiveGearLabel() {
        // Reached as alternateEmptyText(), shown when all shoes are retired.
        return R.string.equipment_shoe_no_active_gear_add;
    }

    @Override
    public int getListTitle() {
        return R.string.equipment_shoe_list;
    }

    @Override
    public int getNotLoggedInCta() {
        // The overview shows this through loadingText() while the user is signed out.
        return R.string.equipment_shoe_not_logged_in_cta;
    }

    @Override
    public int getEmptyListImage() {
        // Drawn in the empty list, reached through imageRes().
        return R.drawable.img_shoe_empty_list;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_shoe;
    }
}
