/*
 * Offers to resume an interrupted session in two steps on one dialog. The rule is due when the
 * fragment is attached, nothing is recording and SessionRecoveryUtil's saved state is valid. The
 * first question either declines, which restores the saved workout type and resets the remote
 * control status, or accepts. Accepting rewrites the dialog to ask whether elapsed time counts and
 * moves it to startNewListener. Either answer to the second question starts the session through an
 * EventBus event and completes the task. destroy dismisses the dialog.
 */
package com.dradatro.android.hints.rules;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.ui.layout.DialogUtil;
import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.fragments.CustomMessageDialogFragment;
import com.dradatro.android.fragments.MessageDialogFragment;
import com.dradatro.android.fragments.bolt.SessionControlFragment;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.service.ServiceHelper;
import com.dradatro.android.util.SessionRecoveryUtil;
import com.dradatro.android.util.WorkoutUiHelper;

import org.greenrobot.eventbus.EventBus;

public class SessionRecoveryRule extends TriggerCondition {
    private static final String TAG = "com.dradatro.android.b.a.t";
    /**
     * Listener for the first question. The positive click replaces it on the dialog with
     * startNewListener.
     */
    private CustomMessageDialogFragment.CustomDialogListener resumeListener;
    /**
     * Kept as a field so destroy can dismiss the dialog.
     */
    private CustomMessageDialogFragment recoveryDialog;
    private CustomMessageDialogFragment.CustomDialogListener startNewListener;
    private SessionControlFragment fragment;

    public SessionRecoveryRule(SessionControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean evaluateInternally(LongSparseArray<TriggerState> triggerStates) {
        boolean bool = false;
        CurrentSessionModel currentSessionModel = CurrentSessionModel.getInstance();
        FragmentActivity fragmentActivity = fragment.getActivity();
        // A detached fragment makes the rule not due.
        if (fragmentActivity != null) {
            SessionRecoveryUtil.SessionState sessionState = SessionRecoveryUtil.getViewModel(fragmentActivity.getApplicationContext());
            bool = false;
            if (!currentSessionModel.isRecording()) {
                bool = false;
                if (sessionState.isValid()) {
                    bool = true;
                }
            }
        }
        return bool;
    }

    @Override
    public void onSatisfied(TaskQueue.Completion completion) {
        // Looks up a dialog already in the fragment manager under the tag "recovery", so it is
        // reused instead of being shown a second time.
        recoveryDialog = (CustomMessageDialogFragment) fragment.getFragmentManager().findFragmentByTag("recovery");
        // getActivity is called without a null check, so this assumes the fragment is still
        // attached.
        final Context context = fragment.getActivity().getApplicationContext();
        final SessionRecoveryUtil.SessionState sessionState = SessionRecoveryUtil.getViewModel(context);
        // The saved state is checked again because it can change between evaluation and this call.
        if (sessionState.isValid()) {
            resumeListener = new CustomMessageDialogFragment.CustomDialogListener() {
                @Override
                public void onDismiss2(CustomMessageDialogFragment dialog, int id) {
                    // For the first question, the task completes on dismissal, not on either
                    // click.
                    completion.complete(true);
                }

                @Override
                public void onNegativeClick(CustomMessageDialogFragment dialog, int id) {
                    DialogUtil.dismiss(dialog);
                    // Declining writes the saved workout type back and resets the remote control
                    // status; no session is started.
                    SessionRecoveryUtil.updateWorkoutType(context, sessionState.getWorkoutType());
                    fragment.setDefaultStatusRemoteControl();
                }

                @Override
                public void onPositiveClick(CustomMessageDialogFragment dialog, int id) {
                    // Second step: ask how the elapsed time should be counted
                    Long sessionId = sessionState.getSessionId();
                    long now = System.currentTimeMillis();
                    // sessionId is used as a start time in milliseconds. Example: sessionId
                    // 1,000,000 and now 1,600,000 format 600,000 ms. A null sessionId throws
                    // NullPointerException on unboxing.
                    String message = WorkoutUiHelper.formatDuration(Long.valueOf(now - sessionId).longValue());
                    message = context.getString(R.string.restore_session_time, message);
                    // Reuses the same dialog instance with the second question's text and buttons.
                    dialog.updateContent(context.getString(R.string.session_recovery_title), message, context.getString(R.string.yes), context.getString(R.string.no));
                    // Swapping the listener is what sends the next answer to startNewListener;
                    // without the swap, a positive click would repeat this step.
                    dialog.setListener(startNewListener);
                }
            };
            startNewListener = new CustomMessageDialogFragment.CustomDialogListener() {
                // Starts the foreground service, then posts a StartSessionEvent with the saved
                // loaded flag, subtype and workout type, marked as a recovery.
                private void startSession(boolean useTimeAsRunTime) {
                    new ServiceHelper().startForeground(DradatroBaseApplication.getInstance());
                    StartSessionEvent startSessionEvent = new StartSessionEvent(sessionState.isLoaded(), sessionState.getSubType());
                    // True from the positive answer and false from the negative one.
                    startSessionEvent.setUseTimeAsRunTime(useTimeAsRunTime);
                    startSessionEvent.setRecovery(sessionState.getWorkoutType(), false);
                    EventBus.getDefault().post(startSessionEvent);
                }

                @Override
                public void onDismiss2(CustomMessageDialogFragment dialog, int id) {
                }

                @Override
                public void onNegativeClick(CustomMessageDialogFragment dialog, int id) {
                    // Answering no still starts the recovered session, only with useTimeAsRunTime
                    // false.
                    startSession(false);
                    DialogUtil.dismiss(dialog);
                    // Both answers complete the task here.
                    completion.complete(true);
                }

                @Override
                public void onPositiveClick(CustomMessageDialogFragment dialog, int id) {
                    startSession(true);
                    DialogUtil.dismiss(dialog);
                    completion.complete(true);
                }
            };
            // Reuse an already shown recovery dialog if present
            if (recoveryDialog == null) {
                recoveryDialog = MessageDialogFragment.createInstance(CustomMessageDialogFragment.class, 0, context.getString(R.string.session_recovery_title), context.getString(R.string.restore_session), context.getString(R.string.yes), context.getString(R.string.no), true);
                try {
                    // Tested after the instance is created, so a new dialog may go unshown. The
                    // task then completes and returns before any listener is attached.
                    if ((fragment.isDialogshown()) || (fragment.isInCountdown())) {
                        completion.complete(true);
                        return;
                    } else {
                        // show can throw IllegalStateException once the fragment manager has saved
                        // its state; the catch below ends the task.
                        recoveryDialog.show(fragment.getFragmentManager(), "recovery");
                    }
                } catch (IllegalStateException e) {
                    LegacyLogger.error(TAG, "Error when showing dialog to resume session", e);
                    completion.complete(true);
                }
            }
            // Set on both a reused and a new dialog, so a reused dialog answers with this call's
            // listeners and completion.
            recoveryDialog.setListener(resumeListener);
            // Not cancelable, so the dialog ends only through its buttons.
            recoveryDialog.setCancelable(false);
        }
    }


    @Override
    public void destroy() {
        if (recoveryDialog != null) {
            // dismissAllowingStateLoss lets destroy run even after the fragment manager has saved
            // its state.
            recoveryDialog.dismissAllowingStateLoss();
        }
    }
}
