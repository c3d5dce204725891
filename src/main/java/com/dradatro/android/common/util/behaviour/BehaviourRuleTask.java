/*
 * Wraps a satisfied TriggerCondition as a queue Task: running it hands the queue's completion to
 * the rule, cancelling destroys the rule, and its blocking status comes from the rule's
 * onBackPressed.
 */
package com.dradatro.android.common.util.behaviour;

import com.dradatro.android.common.taskqueue.Task;
import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.util.logging.LegacyLogger;

public class BehaviourRuleTask extends Task {
    private static final String TAG = "com.dradatro.android.common.util.a.c";

    final TriggerCondition rule;

    public BehaviourRuleTask(TriggerCondition rule) {
        this.rule = rule;
        // The delay is copied from the rule once, when the task is built.
        this.delay = rule.getDelay();
    }

    @Override
    public void run(TaskQueue.Completion completion) {
        try {
            rule.onSatisfied(completion);
        } catch (NullPointerException e) {
            LegacyLogger.error(TAG, "Error during the evalutation of the rule " + rule.getClass()
                    .getName(), e);
        }
    }

    @Override
    public void cancel() {
        rule.destroy();
    }

    @Override
    public boolean isBlocking() {
        return rule.onBackPressed();
    }
}
