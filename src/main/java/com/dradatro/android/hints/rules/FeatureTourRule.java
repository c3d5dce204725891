/*
 * Asks for the permission identified by featureId. It is due only while PermissionHelper reports
 * that permission as not granted for the activity and no session is recording. When satisfied, it
 * checks the permission again and requests it with the stored rationale flag if it is still
 * missing. It then completes the queue task at once, without waiting for the user's answer.
 */
package com.dradatro.android.hints.rules;

import android.app.Activity;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.util.permission.PermissionHelper;
import com.dradatro.android.heartratezones.CurrentSessionModel;

public class FeatureTourRule  extends TriggerCondition
{
    private Activity activity;
    private int featureId;
    /**
     * Passed as the last argument of requestPermission; it comes from the constructor's
     * showRationale parameter.
     */
    private final boolean showFlag;

    public FeatureTourRule(Activity activity, int featureId, boolean showRationale)
    {
        this.activity = activity;
        this.featureId = featureId;
        this.showFlag = showRationale;
    }

    @Override
    public void destroy()
    {
    }

    @Override
    protected boolean evaluateInternally(LongSparseArray<TriggerState> triggerStates)
    {
        boolean bool = true;
        if (PermissionHelper.getInstance().isPermissionGranted(activity, featureId)) {
            bool = false;
        } else {
            // bool is still true on this branch, so the result equals "not recording". A granted
            // permission has already forced false.
            bool = (!CurrentSessionModel.getInstance().isRecording()) && (bool);
        }
        return bool;
    }

    @Override
    public void onSatisfied(TaskQueue.Completion completion)
    {
        // Checked again because the permission may have been granted between evaluation and this
        // call.
        if (!PermissionHelper.getInstance().isPermissionGranted(activity, featureId))
            PermissionHelper.getInstance().requestPermission(activity, featureId, showFlag);
        // Completes with true right after the request call, so the queue moves on before the
        // permission result arrives.
        completion.complete(true);
    }
}
