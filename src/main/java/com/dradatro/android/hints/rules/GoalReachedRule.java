/*
 * Opens the goal reached screen when a sticky GoalReachedEvent for a goal of the current year is
 * posted on the default EventBus. evaluateInternally only checks that the goal feature is
 * available. All event checks happen in onSatisfied, which runs with a delay of 500. When the
 * event qualifies, it is removed, the screen is opened and the task completes with false.
 * Otherwise the task completes with true and nothing is shown.
 */
package com.dradatro.android.hints.rules;

import android.app.Activity;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.events.ui.GoalReachedEvent;
import com.dradatro.android.modules.goal.GoalUtil;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class GoalReachedRule extends TriggerCondition {

    private Activity activity;

    public GoalReachedRule(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected boolean evaluateInternally(LongSparseArray<TriggerState> states) {
        DradatroConfiguration configuration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        return configuration.isGoalFeatureAvailable();
    }

    @Override
    public void onSatisfied(TaskQueue.Completion completion) {
        GoalReachedEvent goalReachedEvent = EventBus.getDefault().getStickyEvent(GoalReachedEvent.class);

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // Every condition is needed: a live activity to start from, and a posted event whose goal
        // belongs to the current year.
        boolean shouldShowActivity = activity != null
                && !activity.isFinishing()
                && goalReachedEvent != null
                && goalReachedEvent.goal != null
                && goalReachedEvent.goal.year == currentYear;

        if (!shouldShowActivity) {
            completion.complete(true);
            return;
        }

        // Removed before opening, so the same event does not open the screen a second time.
        EventBus.getDefault().removeStickyEvent(GoalReachedEvent.class);

        GoalUtil.openGoalReachedScreen(activity, goalReachedEvent.goal);

        completion.complete(false);
    }

    @Override
    public void destroy() {
        // With the activity cleared, a later onSatisfied completes with true without opening
        // anything.
        activity = null;
    }

    @Override
    public long getDelay() {
        return 500;
    }
}
