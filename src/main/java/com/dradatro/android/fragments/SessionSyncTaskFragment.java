/*
 * Runs one session sync with the web service from a retained fragment with no UI, and relays its
 * progress, errors and end to a SessionSyncCallback. onAttach starts the sync once, for the span
 * from the timestamp argument to the time of attach. The SyncListener turns each notification into
 * a Runnable kept in pendingAction and, when a callback is set, posts it to the activity's UI
 * thread. Because the instance is retained across activity re-creation, syncStarted blocks a
 * second sync, onDetach drops the callback and setCallback replays the latest pendingAction.
 */
package com.dradatro.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import at.dradatro.server.comm.resources.data.sportsession.SyncListResponse;
import at.dradatro.server.comm.resources.data.sportsession.RunSessionDetailResponse;

import com.dradatro.android.appWidget.WidgetSessionSummary;
import com.dradatro.android.common.elnetec.ElnetecUtils;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.net.DradatroWebserviceDataWrapper;
import com.dradatro.android.util.SessionSyncCallback;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callbacks.SyncListener;

public class SessionSyncTaskFragment extends Fragment
{
    /**
     * Set by setCallback and cleared in onDetach; each notification checks it both when it is
     * created and when it runs.
     */
    SessionSyncCallback callback;
    /**
     * The application context, so the listener's content provider calls keep no activity.
     */
    Context context;
    /**
     * Only the most recent notification; each new one replaces the last, so a late callback sees
     * just the latest.
     */
    Runnable pendingAction;
    /**
     * Keeps its value across re-attach because the instance is retained.
     */
    boolean syncStarted;

    /**
     * The timestamp is the start of the sync span handed to createSyncListHelper in onAttach.
     */
    public static SessionSyncTaskFragment newInstance(long timestamp)
    {
        SessionSyncTaskFragment fragment = new SessionSyncTaskFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("timestamp", timestamp);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.context = activity.getApplicationContext();
        if (this.syncStarted)
            return;
        this.syncStarted = true;
        long timestamp = getArguments().getLong("timestamp");
        // The failure flag is cleared before the start; onError sets it and onSyncComplete clears
        // it again.
        Webservice.setSyncFailed(false);
        DradatroTrackingHelper.getInstance().trackSessionSync();
        // Paired with leaveAction in finishSync, which runs on error, on status -4, on status -5
        // and in onSyncComplete.
        ElnetecUtils.enterAction("SessionHistory.Sync");
        Webservice.syncSessions(DradatroWebserviceDataWrapper.createSyncListHelper(timestamp, System.currentTimeMillis(), getActivity()), DradatroWebserviceDataWrapper.createRunSessionDetailHelper(), new SyncListener()
        {
            // Closes the action and replaces pendingAction with a Runnable that calls onSyncError,
            // overwriting any notification stored before it.
            private void finishSync()
            {
                ElnetecUtils.leaveAction("SessionHistory.Sync");
                WidgetSessionSummary widgetSummary = ContentProviderManager.getInstance(SessionSyncTaskFragment.this.context).getLatestWidgetSummary();
                if (widgetSummary != null)
                    widgetSummary.getEndTime();
                SessionSyncTaskFragment.this.pendingAction = new Runnable()
                {
                    public void run()
                    {
                        if (SessionSyncTaskFragment.this.callback != null)
                            SessionSyncTaskFragment.this.callback.onSyncError();
                    }
                };
                // Without a callback the action is only stored, for setCallback to run later.
                if (SessionSyncTaskFragment.this.callback != null)
                    postToUi(SessionSyncTaskFragment.this.pendingAction);
            }

            private void postToUi(Runnable action)
            {
                Activity activity = SessionSyncTaskFragment.this.getActivity();
                // With no activity the post is skipped, but the action stays in pendingAction for
                // a later setCallback.
                if (activity != null)
                    activity.runOnUiThread(action);
            }

            public void onError(final int status, Exception exception, String message)
            {
                // An invalid single session is only logged; no pendingAction is set and finishSync
                // is not called.
                if ((message != null) && (message.equals("sync_single_session_invalid")))
                {
                    Log.e("dradatro", "SyncSessions::onError, single session is invalid, status: " + status + ", msg: " + message, exception);
                    return;
                }
                // The error status goes to onSyncStarted; finishSync then replaces this action, so
                // a later setCallback replays onSyncError instead.
                SessionSyncTaskFragment.this.pendingAction = new Runnable()
                {
                    public void run()
                    {
                        if (SessionSyncTaskFragment.this.callback != null)
                            SessionSyncTaskFragment.this.callback.onSyncStarted(status);
                    }
                };
                if (SessionSyncTaskFragment.this.callback != null)
                    postToUi(SessionSyncTaskFragment.this.pendingAction);
                Log.e("dradatro", "syncSession, sync, onError", exception);
                Webservice.setSyncFailed(true);
                finishSync();
            }

            public void onSuccess(int status, Object result)
            {
                Log.d("dradatro", "syncSession, sync, onSuccess");
                // Per the logs, -4 marks the sync complete and -5 means no content; other statuses
                // carry a per-item result.
                if (status == -4)
                {
                    Log.i("dradatro", "syncSession, sync complete!");
                    finishSync();
                }
                else if (status == -5)
                {
                    Log.i("dradatro", "syncSession, no content");
                    SessionSyncTaskFragment.this.pendingAction = new Runnable()
                    {
                        public void run()
                        {
                            if (SessionSyncTaskFragment.this.callback != null)
                                SessionSyncTaskFragment.this.callback.onSyncFinished();
                        }
                    };
                    if (SessionSyncTaskFragment.this.callback != null)
                        postToUi(SessionSyncTaskFragment.this.pendingAction);
                    finishSync();
                }
                else if (result != null)
                {
                    // Detail responses are saved one by one; a list response only reports its
                    // size, e.g. 12 sessions gives onSyncProgress(0, 12).
                    if (result instanceof RunSessionDetailResponse)
                    {
                        ContentProviderManager.getInstance(SessionSyncTaskFragment.this.context).saveRunSessionDetail((RunSessionDetailResponse)result);
                    }
                    else if (result instanceof SyncListResponse)
                    {
                        int sessionCount = ((SyncListResponse)result).getRunSessions().size();
                        updateProgress(0, sessionCount);
                    }
                }
            }

            // Logged as canceled, yet it clears the failure flag and ends the sync like a success.
            public final void onSyncComplete()
            {
                Log.d("dradatro", "syncSession, sync, onSyncCanceled");
                Webservice.setSyncFailed(false);
                finishSync();
            }

            public void updateProgress(final int current, final int max)
            {
                Log.d("dradatro", "syncSession, sync, updateProgress, current: " + current + ", max: " + max);
                SessionSyncTaskFragment.this.pendingAction = new Runnable()
                {
                    public void run()
                    {
                        if (SessionSyncTaskFragment.this.callback != null)
                            SessionSyncTaskFragment.this.callback.onSyncProgress(current, max);
                    }
                };
                if (SessionSyncTaskFragment.this.callback != null)
                    postToUi(SessionSyncTaskFragment.this.pendingAction);
            }

            // Percent and status text are only logged and never reach the callback.
            public void updateProgress(int percent)
            {
                Log.d("dradatro", "syncSession, sync, onProgress, percent: " + percent);
            }

            public void updateStatusText(int status, String text)
            {
                Log.d("dradatro", "syncSession, sync, uploadStatusText: " + text + "");
            }
        });
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Retaining keeps callback, pendingAction and syncStarted when the activity is re-created.
        setRetainInstance(true);
    }

    public void onDetach()
    {
        super.onDetach();
        // Keeps the callback of a detached activity from being called; pendingAction stays for the
        // next setCallback.
        this.callback = null;
    }

    /**
     * Passing null only clears the callback. A replay runs directly on the calling thread, not
     * through postToUi.
     */
    public final void setCallback(SessionSyncCallback callback)
    {
        this.callback = callback;
        // hand the last sync notification to a newly attached callback
        if ((callback != null) && (this.pendingAction != null))
            this.pendingAction.run();
    }
}
