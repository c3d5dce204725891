/*
 * Shows the upsell screen after a session on non-pro builds, on session counts 2, 5, 8 and so on.
 * The count comes from the version-dependent trigger state. onSatisfied completes with false
 * before asking the UpsellManager provider to show the upsell for the after_session placement.
 */
package com.dradatro.android.hints.rules;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.util.PackageUtils;
import com.dradatro.android.util.upsell.UpsellManager;

public class ProUpsellRule extends TriggerCondition {

    Context appContext;

    public ProUpsellRule(Context hostActivity) {
        // The context is stored as given, not converted to the application context, and it is this
        // context that is passed to showUpsell.
        appContext = hostActivity;
    }

    @Override
    public boolean evaluateInternally(LongSparseArray<TriggerState> states) {
        int majorVersion = PackageUtils.getMajorVersion(appContext);

        long sessionCountId = 33554434L + (majorVersion << 16);
        TriggerState sessionCount = states.get(sessionCountId);

        if (ApplicationStatus.getInstance().getProjectConfiguration().isPro()) {
            return false;
        }

        // Count % 3 == 2: counts 2, 5, 8 and 11 qualify, while 0, 1, 3 and 4 do not. Pro builds
        // return before reaching this line.
        return sessionCount.getCount() % 3 == 2;
    }

    @Override
    public void onSatisfied(TaskQueue.Completion completion) {
        // Completion is reported before the upsell is shown, not when it closes.
        completion.complete(false);
        UpsellManager.getInstance().getProvider().showUpsell(appContext, "after_session");
    }

    @Override
    public void destroy() {
        // do nothing
    }
}
