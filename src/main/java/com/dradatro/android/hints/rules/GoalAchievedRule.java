/*
 * Opens the goal reached screen for a goal achieved in the current year. evaluateInternally checks
 * the goal feature flag, that the given goal has an achievedAt value and belongs to the current
 * year, and that a sticky GoalReachedEvent is posted on the default EventBus. onSatisfied reads
 * that sticky event again, removes it and opens the screen with the event's goal. destroy drops
 * the activity and goal references.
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
import com.dradatro.android.modules.goal.model.data.Goal;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class GoalAchievedRule extends TriggerCondition {

    private Activity activity;
    private Goal goal;

    public GoalAchievedRule(Activity activity, Goal goal) {
        this.activity = activity;
        this.goal = goal;
    }

    @Override
    protected boolean evaluateInternally(LongSparseArray<TriggerState> states) {
        DradatroConfiguration configuration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        if (!configuration.isGoalFeatureAvailable()) {
            return false;
        }

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // All four checks must hold. A null goal short-circuits before its fields are read.
        return goal != null && goal.achievedAt != null && goal.year == currentYear && EventBus.getDefault().getStickyEvent(GoalReachedEvent.class) != null;
    }

    @Override
    public void onSatisfied(TaskQueue.Completion completion) {

        // Returns without calling complete when the goal or activity is gone or the activity is
        // finishing.
        if (goal == null || activity == null || activity.isFinishing()) {
            return;
        }

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        GoalReachedEvent goalReachedEvent = EventBus.getDefault().getStickyEvent(GoalReachedEvent.class);
        // The sticky event may have been removed or replaced since evaluation, so it is checked
        // again before use.
        if (goalReachedEvent == null || goalReachedEvent.goal == null || goalReachedEvent.goal.year != currentYear) {
            completion.complete(true);
            return;
        }

        // Once the sticky event is removed, a later check for it, such as the one in
        // GoalReachedRule, finds none and does not open the screen again.
        EventBus.getDefault().removeStickyEvent(GoalReachedEvent.class);

        GoalUtil.openGoalReachedScreen(activity, goalReachedEvent.goal);
        completion.complete(true);
    }

    @Override
    public void destroy() {
        // After this, onSatisfied returns at its first check.
        goal = null;
        activity = null;
    }

}
