/*
 * Shows a tap hint on the session control fragment's view when the trigger states say the screen
 * was shown but no session was started. evaluateInternally checks the two trigger states it asks
 * for in getRequestedIds, together with the fragment's and recording state. onSatisfied then shows
 * the cling and reports completion to the task queue only once the cling is hidden. onBackPressed
 * and destroy hide a cling that is still visible.
 */
package com.dradatro.android.hints.rules;

import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.ui.view.ShowcaseView;
import com.dradatro.android.fragments.bolt.SessionControlFragment;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;

/**
 * Points a user who has opened the session screen but never started a session at the start, once
 * per app run.
 */
public class SessionScreenRule extends ClingsBaseRule {

    /** Session screen shown outside a recording. */
    private static final long SESSION_SCREEN_SHOWN = 16777264L;
    /** A session was started. */
    private static final long SESSION_STARTED = 251658241L;

    /**
     * Static, so it outlives this rule object: a new rule built for a later fragment still sees an
     * earlier showing. It is set only once the hint is really about to appear.
     */
    private static boolean shown;

    private final SessionControlFragment fragment;
    private ShowcaseView cling;

    public SessionScreenRule(SessionControlFragment fragment) {
        super(fragment.getActivity().getApplicationContext());
        this.fragment = fragment;
    }

    @Override
    protected boolean evaluateInternally(LongSparseArray<TriggerState> states) {
        TriggerState screenShown = states.get(SESSION_SCREEN_SHOWN);
        TriggerState sessionStarted = states.get(SESSION_STARTED);
        // A missing started state counts as zero sessions started. A missing screen-shown state
        // blocks the hint. An open dialog or a running countdown on the fragment also holds it
        // back.
        return !shown && !CurrentSessionModel.getInstance().isRecording()
                && screenShown != null && screenShown.getCount() >= 1
                && (sessionStarted == null || sessionStarted.getCount() == 0)
                && !fragment.isDialogshown() && !fragment.isInCountdown();
    }

    @Override
    public void onSatisfied(final TaskQueue.Completion completion) {
        FragmentActivity activity = fragment.getActivity();
        View root = fragment.getView();
        // When the activity is gone or finishing, or the view is not attached, this reports false
        // and leaves shown unset, so a later evaluation can try again.
        if (activity == null || activity.isFinishing() || root == null || !ViewCompat.isAttachedToWindow(root)) {
            completion.complete(false);
            return;
        }
        shown = true;
        cling = ShowcaseView.showCling(activity, ShowcaseView.ShowcaseGesture.Tap, root, root,
                activity.getString(R.string.start_workout), activity.getString(R.string.action_start));
        cling.setCallbacks(new ShowcaseView.OnClingHiddenListener() {
            @Override
            public void onClingHidden() {
                // Clearing the reference turns onBackPressed and destroy into no-ops once the hint
                // is gone.
                cling = null;
                completion.complete(true);
            }
        });
        cling.show();
    }

    @Override
    public Long[] getRequestedIds() {
        return new Long[]{SESSION_SCREEN_SHOWN, SESSION_STARTED};
    }

    @Override
    public boolean onBackPressed() {
        // A visible hint takes the back press and reports it handled. Returning false lets the
        // caller handle back as usual.
        if (cling != null) {
            cling.hide();
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        if (cling != null) {
            cling.hide();
            cling = null;
        }
    }
}
