/*
 * Reports the equipment's stored mileage synchronously, always with sportTypesSelected false, so
 * RetirementPresenter never writes its adjusted retirement distance back.
 */
package com.dradatro.android.equipment.addequipment.data;

import com.dradatro.android.equipment.addequipment.AddEquipmentContract;
import com.dradatro.android.equipment.data.data.UserEquipment;

public class EquipmentMileageProvider implements AddEquipmentContract.MileageSelector {
    @Override
    public void loadMileage(UserEquipment equipment, MileageCallback callback) {
        callback.onMileageLoaded(equipment.mileage, false);
    }
}
