/*
 * Decides after a session whether to open the cross-promotion screen, based on the session count
 * and skip count held in the trigger states. evaluateInternally first looks up both states, then
 * returns false when the project configuration forbids cross selling. Otherwise it applies one
 * rule for pro builds and another for all other builds. onSatisfied completes the queue task at
 * once with false and then starts the promo screen as a new task from the application context.
 */
package com.dradatro.android.hints.rules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.ui.activities.base.DradatroEmptyFragmentActivity;
import com.dradatro.android.common.util.PackageUtils;
import com.dradatro.android.fragments.bolt.DradatroCrossPromoFragment;

public class CrossSellingRule extends TriggerCondition {

    final Context appContext;

    /**
     * This constructor will get the application context of the provided context and use it for all operations in this class.
     *
     * @param appContext the host activity
     */
    public CrossSellingRule(Activity appContext) {
        // Only the application context is kept, so the rule holds no reference to the activity
        // passed in.
        this.appContext = appContext.getApplicationContext();
    }

    @Override
    public boolean evaluateInternally(LongSparseArray<TriggerState> states) {
        int majorVersion = PackageUtils.getMajorVersion(appContext);

        // The state id depends on the major version: for major version 2 it is 33554434 + (2 <<
        // 16) = 33554434 + 131072 = 33685506.
        long sessionCountId = 33554434L + (majorVersion << 16);
        TriggerState sessionCount = states.get(sessionCountId);
        TriggerState crossSellingSkipCount = states.get(16777219L);

        if (!ApplicationStatus.getInstance().getProjectConfiguration().isCrossSellingAllowed()) {
            return false;
        }

        if (ApplicationStatus.getInstance().getProjectConfiguration().isPro()) {
            // Pro builds qualify on session counts 5, 15, 25 and so on, but only while the skip
            // count is below 5.
            return sessionCount.getCount() % 10 == 5 && crossSellingSkipCount.getCount() < 5;
        } else {
            // Other builds qualify on every third session (3, 6, 9 and so on). A count of 0 also
            // leaves remainder 0, so it is excluded explicitly.
            return sessionCount.getCount() % 3 == 0 && sessionCount.getCount() != 0;
        }
    }

    @Override
    public void onSatisfied(TaskQueue.Completion completion) {
        // Completion is reported before the screen is started, not when it closes.
        completion.complete(false);
        Intent intent = DradatroEmptyFragmentActivity.createIntent(appContext, DradatroCrossPromoFragment.class);
        intent.putExtra("extraAfterSession", true);
        // Starting an activity from an application context needs FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    @Override
    public void destroy() {
    }

    @Override
    public Long[] getRequestedIds() {
        return new Long[] { 16777219L };
    }
}
