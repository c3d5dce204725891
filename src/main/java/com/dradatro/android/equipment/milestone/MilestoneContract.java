/*
 * Callbacks a milestone screen must offer so that MilestonePresenter can drive it without touching
 * Android classes.
 */
package com.dradatro.android.equipment.milestone;

import com.dradatro.android.equipment.data.data.UserEquipment;

public interface MilestoneContract {
    interface MilestoneView {
        void showMilestone(UserEquipment equipment);

        void closeDialog();

        void openEquipmentDetail(UserEquipment equipment);

    }
}
