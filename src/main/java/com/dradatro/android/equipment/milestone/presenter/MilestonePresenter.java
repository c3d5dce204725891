/*
 * Relays milestone dialog events to its view. The constructor calls showMilestone at once, so the
 * view's widgets must exist before construction. The two click handlers map to opening details or
 * closing.
 */
package com.dradatro.android.equipment.milestone.presenter;

import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.milestone.MilestoneContract;

public class MilestonePresenter {
    private final MilestoneContract.MilestoneView view;
    private UserEquipment equipment;

    public MilestonePresenter(UserEquipment equipment, MilestoneContract.MilestoneView view) {
        this.equipment = equipment;
        this.view = view;
        view.showMilestone(equipment);
    }

    public void onShowDetailsClicked() {
        view.openEquipmentDetail(equipment);
    }

    public void onPostponeClicked() {
        view.closeDialog();
    }
}
