/*
 * Trigger condition that shows a retirement milestone dialog once an item of equipment's completed
 * distance reaches its retirement distance. The trigger framework calls evaluateInternally to
 * decide and then onSatisfied to show the dialog; dismissing the dialog completes the task.
 * destroy drops the activity, so onSatisfied has to run before it.
 */
package com.dradatro.android.modules.equipment;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.taskqueue.TaskQueue.Completion;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.milestone.view.MilestoneReachedDialog;

public class RetireMilestoneRule extends TriggerCondition {

    private UserEquipment equipment;
    private FragmentActivity activity;

    public RetireMilestoneRule(UserEquipment equipment, FragmentActivity activity) {
        this.equipment = equipment;
        this.activity = activity;
    }

    @Override
    protected boolean evaluateInternally(LongSparseArray<TriggerState> triggerStates) {
        // Missing or already retired equipment never triggers.
        if (equipment == null || equipment.isRetired()) {
            return false;
        }
        if (equipment.getCompletedDistance() >= equipment.retirementDistance) {
           // This passes only when postponeRetireCount is 1, 4, 7 and so on; for 0 the Java
           // remainder -1 % 3 is -1, so it does not pass.
           if ((equipment.postponeRetireCount - 1) % 3 == 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onSatisfied(final Completion completion) {
        MilestoneReachedDialog dialog = MilestoneReachedDialog.newInstance(equipment);
        dialog.setDismissListener(new MilestoneReachedDialog.DismissListener() {
            @Override
            public void onDialogDismissed(DialogInterface dialog) {
                // The task completes with true only when the dialog is dismissed, not when it is
                // shown.
                completion.complete(true);
            }
        });
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(dialog, "dialog-milestone-retire")
                .commitAllowingStateLoss();
    }

    @Override
    public void destroy() {
        activity = null;
    }
}
