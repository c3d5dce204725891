/*
 * Shows a gold welcome dialog, gated by a stored preference. The condition holds whenever no
 * session is recording and the project configuration reports the gold feature as available. It
 * does not look at the preference. onSatisfied reads showGoldUserDialog and, only when it is true,
 * formats a title and description, shows them through GoldHelper and clears the flag. On every
 * path it completes the queue task with true.
 */
package com.dradatro.android.hints.rules;

import android.app.Activity;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.gold.helpers.GoldHelper;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;

public class GoldWelcomeRule extends TriggerCondition {
    private Activity activity;
    private String title;

    public GoldWelcomeRule(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void destroy() {
    }

    @Override
    protected boolean evaluateInternally(LongSparseArray<TriggerState> triggerStates) {
        boolean bool = false;
        // Precondition: the project configuration must be a DradatroConfiguration, or this cast
        // throws ClassCastException.
        if ((!CurrentSessionModel.getInstance().isRecording()) && (((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).isGoldFeatureAvailable()))
            bool = true;
        return bool;
    }

    @Override
    public void onSatisfied(TaskQueue.Completion completion) {
        // Shown only once: the flag is cleared after the dialog was displayed
        PreferenceObservable<Boolean> showGoldWelcome = SettingsProvider.getSettings().showGoldUserDialog;
        if (showGoldWelcome.get()) {
            // The title resource is used as a format string, and its placeholder receives the
            // title given to the constructor. String.format here uses the default locale.
            String dialogTitle = String.format(activity.getString(R.string.gold_welcome_dialog_title), new Object[] { title });
            // The description's placeholder receives the app name from the project configuration.
            String dialogDescription = String.format(activity.getString(R.string.gold_welcome_dialog_description), new Object[] { ApplicationStatus.getInstance().getProjectConfiguration().getAppname(activity) });
            GoldHelper.showPurchaseSuccessWithText(activity, dialogTitle, dialogDescription, true);
            // evaluateInternally never reads this flag, so the rule can still be satisfied later.
            // Those later passes skip the dialog and only complete.
            showGoldWelcome.set(Boolean.valueOf(false));
        }
        // Completes right after the show call, without waiting for the dialog to close.
        completion.complete(true);
    }
}
