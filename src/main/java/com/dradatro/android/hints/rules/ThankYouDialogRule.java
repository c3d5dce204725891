/*
 * Shows a thank-you dialog only when the version-dependent session-count state equals 6.
 * onSatisfied attaches a dismiss listener that completes the queue task with true. It then adds
 * the dialog fragment through the host fragment's manager and reports the same behaviour id that
 * this rule requests.
 */
package com.dradatro.android.hints.rules;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.util.PackageUtils;
import com.dradatro.android.common.util.behaviour.BehaviourReporter;
import com.dradatro.android.fragments.ThankYouDialogFragment;

public class ThankYouDialogRule extends TriggerCondition {
    private final Activity activity;
    private final Fragment fragment;

    public ThankYouDialogRule(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public boolean evaluateInternally(LongSparseArray<TriggerState> states) {
        int majorVersion = PackageUtils.getMajorVersion(activity);
        long sessionCountId = 33554434L + (majorVersion << 16);
        TriggerState sessionCount = states.get(sessionCountId);
        // Only 6 qualifies. Counts 5, 7, 12 and every other count return false.
        return sessionCount.getCount() == 6;
    }

    @Override
    public void onSatisfied(final TaskQueue.Completion completion) {
        ThankYouDialogFragment thankYouDialog = ThankYouDialogFragment.newInstance();
        // The task completes only through this listener, so it stays open until the dialog is
        // dismissed.
        thankYouDialog.setDismissListener(new ThankYouDialogFragment.DismissListener() {
            @Override
            public void onDismissed(DialogInterface dialogInterface) {
                completion.complete(true);
            }
        });
        // commitAllowingStateLoss lets the dialog be added even after the host's state was saved.
        fragment.getFragmentManager().beginTransaction().add(thankYouDialog, "dialog-thankyou").commitAllowingStateLoss();

        BehaviourReporter.report(369098752L, activity);
    }

    @Override
    public void destroy() {
    }

    @Override
    public Long[] getRequestedIds() {
        return new Long[]{369098752L};
    }
}
