/*
 * Lists finished sessions that can be picked as a ghost run and hands the picked session id to the
 * host through GhostRunCallbacks. A cursor loader queries the sessions content provider, and
 * showSessions either fills the list or shows an empty-state child fragment in its place. When a
 * row is clicked, the session opens at once if its traces are already stored. Otherwise a blocking
 * progress dialog is shown while Webservice downloads the detail, and DownloadCallback saves the
 * result before opening the session. The adapter and progressDialog fields are shared between the
 * loader path, the click path and the view lifecycle.
 */
package com.dradatro.android.fragments.sessionsetup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import at.dradatro.server.comm.resources.data.sportsession.RunSessionDetailResponse;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.adapter.bolt.SessionCursorAdapter;
import com.dradatro.android.common.fragment.BaseFragment;
import com.dradatro.android.common.fragment.TitleListener;
import com.dradatro.android.common.ui.layout.DialogUtil;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.contentProvider.ProjectionContract;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.fragments.bolt.EmptyStateFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.download.WebserviceRequests;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;

/**
 * LoaderCallbacks is implemented raw, so onLoadFinished receives an Object and casts it to Cursor.
 */
public class SessionSetupGhostRunFragment extends BaseFragment<SessionSetupGhostRunFragment.GhostRunCallbacks> implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {

    @Bind(R.id.fragment_ghost_run_list)
    public ListView list;

    @Bind(R.id.fragment_ghost_run_empty_fragment)
    public View emptyView;

    /**
     * Stays null until the first result of loader 0 arrives. It outlives view destruction, so a
     * recreated list gets the same adapter in onCreateView.
     */
    private SessionCursorAdapter adapter;

    /**
     * Holds the dialog of the most recent download. Each new download overwrites it, and
     * onDestroyView dismisses it and sets it to null.
     */
    private ProgressDialog progressDialog;

    /**
     * Keeps only rows where isComplete is 1, isInvalid is 0, deletedAt is negative, distance is at
     * least 1000, and workoutType differs from the manual-entry code. The code is concatenated
     * into the SQL string, so the loader passes no selection arguments.
     */
    public static final String ghostRunSelection = "isComplete = 1 AND isInvalid = 0 AND deletedAt < 0 AND distance >= 1000 AND workoutType != "
            + WorkoutType.Type.ManualEntry.getCode();

    public static SessionSetupGhostRunFragment newInstance() {
        return new SessionSetupGhostRunFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ghost_run_list, container, false);
        // Must run before list is used on the next lines, because it assigns list and emptyView.
        ButterKnife.bind(this, root);

        // On the first creation adapter is still null here. showSessions sets the adapter once the
        // loader delivers a cursor.
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        // The empty-state child fragment is added only when the child fragment manager does not
        // already hold one for the container (it keeps it when the view is recreated), and
        // showSessions puts a new one in its place each time an empty result arrives.
        if (getChildFragmentManager().findFragmentById(R.id.fragment_ghost_run_empty_fragment) == null) {
            EmptyStateFragment fragment = EmptyStateFragment.newInstance(R.string.history_no_session_top, R.string.history_no_session_bottom, R.drawable.ic_list_big, EmptyStateFragment.ButtonAction.BACK);

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.fragment_ghost_run_empty_fragment, fragment);
            ft.commit();
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        // Unbinding sets list and emptyView to null. The dialog is dismissed here so it does not
        // outlive the view it was shown over.
        ButterKnife.unbind(this);
        DialogUtil.dismissDialog(progressDialog);
        progressDialog = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 is the only id that showSessions acts on. On a later call, initLoader reuses
        // the existing loader and hands back its last cursor instead of querying again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        enableElevation();

        if (adapter != null) {
            // Redraws the rows from the current cursor without reloading it.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        disableElevation();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle loaderArg) {
        // Rows are sorted by endTime descending, so the most recently finished session comes
        // first.
        return new CursorLoader(getActivity(), DradatroContentProvider.SESSIONS_URI, ProjectionContract.SessionProjections.summaryProjection, ghostRunSelection, null, "endTime DESC");
    }

    @Override
    public void onLoadFinished(Loader cursorLoader, Object cursor) {
        showSessions(cursorLoader, (Cursor) cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Example: a cursor with 0 rows shows emptyView, hides the list and puts a fresh
     * EmptyStateFragment in the container. A cursor with 3 rows hides emptyView and shows the
     * list.
     */
    public void showSessions(Loader<Cursor> loader, Cursor sessions) {
        // ----- Set the SessionCursorAdapter -----
        if (loader.getId() == 0) {
            if (adapter == null) {
                adapter = new SessionCursorAdapter(getActivity(), R.layout.list_item_ghost_run, sessions, true);
                adapter.attachToList(list);
                list.setAdapter(adapter);
            } else {
                /*
                 * The adapter already exists, so just swap the cursor.
                 */
                adapter.swapCursor(sessions);
            }
            // ----- check whether the no sessions fragment has to be visible -----
            if (adapter.getCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);

                EmptyStateFragment fragment = EmptyStateFragment.newInstance(R.string.history_no_session_top, R.string.history_no_session_bottom, R.drawable.ic_list_big, EmptyStateFragment.ButtonAction.BACK);

                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_ghost_run_empty_fragment, fragment);
                ft.commit();

            } else {
                emptyView.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
            }

            // Asks the activity to rebuild its options menu after the list contents change. The
            // null check covers a fragment that has already been detached.
            if (getActivity() != null) {
                getActivity().supportInvalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is backed by the cursor, so the clicked position is also the cursor row. If
        // moveToPosition fails, the click does nothing.
        final Cursor cursor = adapter.getCursor();

        if (cursor != null && cursor.moveToPosition(position)) {
            long sessionId = cursor.getLong(cursor
                    .getColumnIndex("_id"));
            long serverId = cursor.getLong(cursor
                    .getColumnIndex("serverSessionId"));
            // Only a stored value of 1 counts as loaded. Example: tracesLoaded 0 leads to
            // downloadSession(sessionId, serverId) rather than openSession.
            boolean tracesLoaded = cursor.getInt(cursor
                    .getColumnIndex("tracesLoaded")) == 1 ? true : false;

            if (tracesLoaded) {
                openSession(sessionId);
            } else {
                downloadSession(sessionId, serverId);
            }
        }
    }

    public void openSession(long sessionId) {
        // The host receives the local _id of the row, not the server id.
        this.getCallbacks().onSessionSelected(sessionId);
    }

    private void downloadSession(final long sessionId, long serverId) {
        FragmentActivity activity = getActivity();
        progressDialog = new ProgressDialog(activity);
        // The dialog cannot be cancelled, so it stays up until DownloadCallback dismisses it on
        // success or error, or until the view is destroyed.
        progressDialog.setCancelable(false);
        progressDialog.setTitle(R.string.loading);
        progressDialog.setMessage(getString(R.string.session_download_in_progress));
        DialogUtil.showDialog(activity, progressDialog);

        // The callback keeps its own reference to this dialog, so it still dismisses the right one
        // even if a later download replaces the progressDialog field.
        WebserviceCallback callback = new DownloadCallback(progressDialog, sessionId);
        Webservice.getRunSessionDetail(serverId, WebserviceRequests.createRunSessionDetailRequest(), callback);
    }

    @Override
    public int getTitleResId() {
        return R.string.select_activity;
    }

    /**
     * Webservice may call back off the UI thread, so each result is posted with runOnUiThread.
     * Nothing happens if the activity is gone or finishing, and then the dialog is dismissed
     * in onDestroyView.
     */
    private class DownloadCallback implements WebserviceCallback {
        /**
         * The dialog shown for this particular download, which this callback dismisses on success
         * or error.
         */
        private ProgressDialog dialog;
        /**
         * The local row id that is opened once the downloaded detail has been saved.
         */
        private long sessionId;

        public DownloadCallback(ProgressDialog dialog, long sessionId) {
            this.dialog = dialog;
            this.sessionId = sessionId;
        }

        @Override
        public void onError(int errorCode, Exception errorData, String errorDetails) {
            final Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        DialogUtil.dismissDialog(getActivity(), dialog);
                        DialogUtil.createDialog(getActivity(), R.string.error_sync_failed_title, R.string.session_download_failed, R.string.ok).show();
                    }
                });
            }
        }

        @Override
        public void onSuccess(int responseCode, final Object data) {
            final Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        DialogUtil.dismissDialog(getActivity(), dialog);
                        // Any other data type, including null, is treated as a failed download and
                        // shows the same error dialog as onError.
                        if (data instanceof RunSessionDetailResponse) {

                            // The detail is saved before openSession, so the session's data is
                            // stored locally by the time the host opens it.
                            ContentProviderDataManager.getInstance(getActivity()).saveSessionDetailResponse((RunSessionDetailResponse) data);
                            openSession(sessionId);
                        } else {
                            DialogUtil.createDialog(getActivity(), R.string.error_sync_failed_title, R.string.session_download_failed, R.string.ok).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Implemented by the host that receives the selected session id; TitleListener is inherited
     * through BaseFragment's callback type.
     */
    public interface GhostRunCallbacks extends TitleListener {
        void onSessionSelected(long sessionId);
    }

}
