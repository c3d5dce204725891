/*
 * Shows a goal progress dialog after a session of sport type 1 or 14, for a logged-in user, when
 * the goal feature is available. The rule registers on the default EventBus when it is built.
 * onSatisfied stores the queue completion and asks a GoalInteractor for the current year's goal,
 * passing this object as the callback. onGoalLoaded either adds the dialog fragment or completes
 * with true, and a later GoalDismissedEvent on the main thread completes the stored callback.
 * destroy sets the destroyed flag, clears references and unregisters from the bus, so a goal load
 * that returns afterwards completes nothing.
 */
package com.dradatro.android.hints.rules;

import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.events.ui.GoalReachedEvent;
import com.dradatro.android.fragments.goal.GoalProgressDialogFragment;
import com.dradatro.android.modules.goal.model.GoalInteractor;
import com.dradatro.android.modules.goal.model.GoalInteractorFactory;
import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.modules.goal.model.data.GoalProgress;
import com.dradatro.android.modules.goal.model.data.GoalSeekBarValues;
import com.dradatro.android.user.UserSettings2;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoalProgressRule extends TriggerCondition implements GoalInteractor.Callback {

    private FragmentActivity activity;
    private SessionSummary sessionSummary;
    private boolean destroyed = false;

    private TaskQueue.Completion callback;

    public GoalProgressRule(SessionSummary sessionSummary, FragmentActivity activity) {
        super();
        this.activity = activity;
        this.sessionSummary = sessionSummary;

        // This registration is matched by the unregister call in destroy. Until then the bus keeps
        // a reference to this rule and to its activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean evaluateInternally(LongSparseArray<TriggerState> states) {
        DradatroConfiguration configuration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        if (!configuration.isGoalFeatureAvailable()) {
            return false;
        }

        // check if user is logged in
        if (!UserSettings2.getInstance().isLoggedIn()) {
            return false;
        }

        // Only these two sport type values qualify, and every other session is rejected.
        return sessionSummary.getSportType() == 1 || sessionSummary.getSportType() == 14;

    }

    @Override
    public void onSatisfied(TaskQueue.Completion completion) {
        // Kept so that the asynchronous goal load and the dismiss event can finish the queue task
        // later.
        this.callback = completion;

        GoalInteractor goalInteractor = GoalInteractorFactory.create(activity);
        // The result arrives in onGoalLoaded. The other callback methods of the interface do
        // nothing.
        goalInteractor.getGoal(Calendar.getInstance().get(Calendar.YEAR), this);
    }

    @Override
    public void destroy() {
        // Checked in onGoalLoaded, because the goal load may return after the rule has been torn
        // down.
        destroyed = true;
        callback = null;
        activity = null;
        sessionSummary = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onGoalLoaded(Goal goal) {
        // onCancel completes with true only while a callback is stored. After destroy the callback
        // is null, so nothing is completed.
        if (destroyed || activity == null || activity.isFinishing()) {
            onCancel();
            return;
        }

        // The dialog is skipped for a missing, deleted or already achieved goal, and while a
        // sticky GoalReachedEvent is posted.
        boolean showDialog = goal != null && !goal.deleted && goal.achievedAt == null && EventBus.getDefault().getStickyEvent(GoalReachedEvent.class) == null;
        if (showDialog) {
            GoalProgressDialogFragment fragment = GoalProgressDialogFragment.newInstance(goal, sessionSummary.getDistance());
            // commitAllowingStateLoss lets the dialog be added even after the activity's state was
            // saved, but the dialog is then not part of the restored state.
            activity.getSupportFragmentManager().beginTransaction().add(fragment, "goal-progress-dialog").commitAllowingStateLoss();

            // Completes with false once the dialog is added. The GoalDismissedEvent handler later
            // completes the same callback with true.
            callback.complete(false);
        } else {
            callback.complete(true);
        }
    }

    @Override
    public void onGoalProgressLoaded(GoalProgress goalProgress) {
        // do nothing
    }

    @Override
    public void onHistoricGoalsLoaded(List<Goal> goals) {
        // do nothing
    }

    @Override
    public void onGoalSeekBarValuesLoaded(GoalSeekBarValues goalSeekBarValues) {
        // do nothing
    }

    @Override
    public long getDelay() {
        // Overrides the delay with a fixed 500.
        return 500;
    }

    private void onCancel() {
        if (callback != null) {
            callback.complete(true);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoalProgressDialogFragment.GoalDismissedEvent event) {
        // A dismiss event that arrives with no stored callback, for example after destroy, is
        // ignored.
        if (callback == null) {
            return;
        }

        callback.complete(true);
    }
}
