/*
 * Shows pending whiteboard messages before a session starts. The rule is due when the session
 * control fragment is not counting down, no session is recording and MessageWhiteBoard has
 * messages. When satisfied with a live activity, it switches the remote screen state to
 * PHONE_ATTENTION and hands the completion to showMessages, so that call decides when the queue
 * task ends. Otherwise it completes at once.
 */
package com.dradatro.android.hints.rules;

import android.app.Activity;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.ui.activities.MessageWhiteBoardActivity;
import com.dradatro.android.common.util.MessageWhiteBoard;
import com.dradatro.android.fragments.bolt.SessionControlFragment;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.RemoteControlManager;
import com.dradatro.android.remoteControl.smartwatch.ScreenState;

public class PhoneAttentionRule extends TriggerCondition {
    /**
     * Package-private and not final. Every check and the activity lookup go through this fragment.
     */
    SessionControlFragment fragment;

    public PhoneAttentionRule(SessionControlFragment sessionControlFragment) {
        fragment = sessionControlFragment;
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean evaluateInternally(LongSparseArray<TriggerState> triggerStates) {
        boolean bool = false;
        if ((!fragment.isInCountdown()) && (!CurrentSessionModel.getInstance().isRecording()) && (MessageWhiteBoard.getInstance().hasMessages()))
            bool = true;
        return bool;
    }

    @Override
    public void onSatisfied(TaskQueue.Completion completion) {
        // getActivity can return null once the fragment is detached, which is why the null check
        // follows.
        Activity activity = fragment.getActivity();
        if ((activity != null) && (!activity.isFinishing())) {
            // The screen state is set before the messages are shown.
            RemoteControlManager.getInstance().setScreenState(ScreenState.PHONE_ATTENTION);
            // The completion is handed over rather than completed here, so the task stays open
            // until MessageWhiteBoard completes it.
            MessageWhiteBoard.getInstance().showMessages(activity, MessageWhiteBoardActivity.class, completion);
        } else {
            // A detached fragment or a finishing activity ends the task without showing anything.
            completion.complete(true);
        }
    }
}
