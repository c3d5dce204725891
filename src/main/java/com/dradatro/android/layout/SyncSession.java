/*
 * Lets the user pick a period (this week, this month, this year or everything) and downloads the
 * sessions recorded since that period's start. show() builds the picker and stores the activity
 * and the dialog in fields. A tap on one of the picker's four rows runs onClick, which works out
 * the start time, swaps the picker for a progress bar and passes the range, ending now, to
 * Webservice.syncSessions. The anonymous SyncListener then saves each session detail it receives,
 * sizes and advances the bar, reports errors, and finally calls finishSync to refresh the widget
 * and close the dialogs. show() must run before any click, since onClick and every callback read
 * the fields it sets.
 */
package com.dradatro.android.layout;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import at.dradatro.server.comm.resources.data.sportsession.SyncListResponse;
import at.dradatro.server.comm.resources.data.sportsession.RunSessionDetailResponse;

import com.dradatro.android.appWidget.WidgetSessionSummary;
import com.dradatro.android.common.elnetec.ElnetecUtils;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.net.DradatroWebserviceDataWrapper;
import com.dradatro.android.util.StringUtil;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callbacks.SyncListener;

import java.util.Calendar;

/**
 * One instance serves one picker. The fields are shared by show(), onClick and the listener
 * callbacks, and progressDialog is replaced when the user cancels.
 */
public class SyncSession implements View.OnClickListener {
    Activity activity;
    Dialog dialog;
    ProgressDialog progressDialog;

    /**
     * Returns the dialog without showing it; the caller shows it.
     */
    public final Dialog show(Activity act) {
        this.activity = act;
        this.dialog = new Dialog(this.activity, R.style.DradatroDialog);
        View view = LayoutInflater.from(this.activity).inflate(R.layout.popup_sync_session, null);
        this.dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // -2 is WRAP_CONTENT for both width and height, matching the parameters given to the
        // content view.
        this.dialog.getWindow().setLayout(-2, -2);
        // Both calendars start at now. endCal stays at today for all three labels, while startCal
        // is moved back for each one.
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        // Each set narrows the same startCal further back, so the order week, month, year must stay.
        startCal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        ((TextView) view.findViewById(R.id.syncsessions_txt_week_desc)).setText(StringUtil.formatDate(startCal) + " - " + StringUtil.formatDate(endCal));
        startCal.set(Calendar.DAY_OF_MONTH, 1);
        ((TextView) view.findViewById(R.id.syncsessions_txt_month_desc)).setText(StringUtil.formatDate(startCal) + " - " + StringUtil.formatDate(endCal));
        startCal.set(Calendar.DAY_OF_YEAR, 1);
        ((TextView) view.findViewById(R.id.syncsessions_txt_year_desc)).setText(StringUtil.formatDate(startCal) + " - " + StringUtil.formatDate(endCal));
        // All four rows share this object as their listener; onClick tells them apart by view id.
        view.findViewById(R.id.syncsession_ll_week).setOnClickListener(this);
        view.findViewById(R.id.syncsession_ll_month).setOnClickListener(this);
        view.findViewById(R.id.syncsession_ll_year).setOnClickListener(this);
        view.findViewById(R.id.syncsession_ll_all).setOnClickListener(this);
        return this.dialog;
    }

    @Override
    public void onClick(View v) {
        long start;
        // Starts from now; the date stays today unless a case below moves it.
        Calendar cal = Calendar.getInstance();
        // Milliseconds are left as they are. The
        // start is midnight of the chosen period's first day, in local time.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        switch (v.getId()) {
            case R.id.syncsession_ll_week:
                // Calendar resolves Monday within the current week as the locale defines it. Where
                // weeks begin on Sunday, a Sunday therefore gives tomorrow's Monday.
                cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                // A start in the future is moved back 7 days. For example, on Sunday the 14th with
                // Sunday-first weeks, Monday the 15th becomes Monday the 8th.
                if (cal.getTimeInMillis() > System.currentTimeMillis()) {
                    cal.add(Calendar.DAY_OF_MONTH, -7);
                }
                break;
            case R.id.syncsession_ll_month:
                cal.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case R.id.syncsession_ll_year:
                cal.set(Calendar.DAY_OF_YEAR, 1);
                break;
            case R.id.syncsession_ll_all:
                // Epoch 0 overrides the midnight fields, so the range covers every session up to
                // now.
                cal.setTimeInMillis(0);
                break;
            default:
                // Any other view leaves the picker open and starts nothing.
                return;
        }
        start = cal.getTimeInMillis();
        // The picker closes before the progress dialog opens.
        this.dialog.dismiss();
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setTitle(R.string.sync_download_sessions);
        // The maximum is replaced by the number of sessions once the session list arrives.
        this.progressDialog.setMax(100);
        this.progressDialog.setProgress(0);
        // Style 1 is ProgressDialog.STYLE_HORIZONTAL, a bar that shows progress against the
        // maximum.
        this.progressDialog.setProgressStyle(1);
        // Runs when the user presses Back, since the dialog is cancelable.
        this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                // This only raises the shared cancel flag in Webservice and stops nothing here. A
                // spinner (style 0) that cannot be cancelled replaces the bar with a wait message.
                // finishSync later dismisses the progressDialog field, which by then refers to
                // this new dialog.
                Webservice.setSyncCanceled(true);
                SyncSession.this.progressDialog.dismiss();
                SyncSession.this.progressDialog = new ProgressDialog(SyncSession.this.activity);
                SyncSession.this.progressDialog.setProgressStyle(0);
                SyncSession.this.progressDialog.setCancelable(false);
                SyncSession.this.progressDialog.setMessage(SyncSession.this.activity.getString(R.string.sync_stop_wait));
                SyncSession.this.progressDialog.show();
            }
        });
        this.progressDialog.show();
        DradatroTrackingHelper.getInstance().trackSessionSync();
        // Paired with the leaveAction call in finishSync.
        ElnetecUtils.enterAction("SessionHistory.Sync");
        // The range runs from the computed start to the moment of this call; the listener below
        // receives every result.
        Webservice.syncSessions(DradatroWebserviceDataWrapper.createSyncListHelper(start, System.currentTimeMillis(), this.activity), DradatroWebserviceDataWrapper.createRunSessionDetailHelper(), new SyncListener() {
            @Override
            public void onSuccess(int type, Object data) {
                Log.d("dradatro", "syncSession, sync, onSuccess");
                // Type -4 is logged as completion and -5 as no content; both end the sync, and -5
                // also shows a toast. Any other type is handled by what its data holds.
                if (type == -4) {
                    Log.i("dradatro", "syncSession, sync complete!");
                    finishSync();
                } else if (type == -5) {
                    Log.i("dradatro", "syncSession, no content");
                    finishSync();
                    // Callbacks post UI work through runOnUiThread, so it runs on the UI thread
                    // whichever thread calls back.
                    SyncSession.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SyncSession.this.activity, R.string.sync_nothing_to_sync, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (data != null) {
                    // Each session detail is saved through the content provider as it arrives.
                    if (data instanceof RunSessionDetailResponse) {
                        ContentProviderManager.getInstance(SyncSession.this.activity.getApplicationContext()).saveRunSessionDetail((RunSessionDetailResponse) data);
                    } else if (data instanceof SyncListResponse) {
                        // The list response says how many sessions will follow. That count becomes
                        // the bar's maximum, so updateProgress's current value is measured against
                        // it: with 20 sessions and current 5, the bar shows 5 of 20.
                        final int syncCount = ((SyncListResponse) data).getRunSessions().size();
                        SyncSession.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SyncSession.this.dialog.dismiss();
                                if (syncCount > 0) {
                                    SyncSession.this.progressDialog.setMax(syncCount);
                                } else {
                                    // An empty list closes the progress dialog directly.
                                    SyncSession.this.progressDialog.dismiss();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(final int status, Exception e, String msg) {
                // A null message counts as a real error. Only the single-invalid-session message
                // is just logged, without cancelling or finishing the sync.
                if (msg == null || !msg.equals("sync_single_session_invalid")) {
                    SyncSession.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Status -500 gets the network-error text; every other status gets the
                            // server-error text.
                            switch (status) {
                                case -500:
                                    DradatroDialogs.createDialogFromResources(SyncSession.this.activity, R.string.error_sync_failed_title, R.string.network_error, R.string.ok).show();
                                    break;
                                default:
                                    DradatroDialogs.createDialogFromResources(SyncSession.this.activity, R.string.error_sync_failed_title, R.string.network_error_server, R.string.ok).show();
                                    break;
                            }
                        }
                    });
                    Log.e("dradatro", "syncSession, sync, onError", e);
                    // Cancels the rest of the sync before tidying up.
                    Webservice.setSyncCanceled(true);
                    finishSync();
                    return;
                }
                Log.e("dradatro", "SyncSessions::onError, single session is invalid, status: " + status + ", msg: " + msg, e);
            }

            @Override
            public void updateStatusText(int type, String text) {
                // Status text and percent updates are only logged; the bar follows the
                // two-argument updateProgress.
                Log.d("dradatro", "syncSession, sync, uploadStatusText: " + text);
            }

            @Override
            public void updateProgress(final int current, int max) {
                // max is ignored here; the bar's maximum comes from the session list.
                Log.d("dradatro", "syncSession, sync, updateProgress, current: " + current + ", max: " + max);
                SyncSession.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SyncSession.this.progressDialog.setProgress(current);
                    }
                });
            }

            @Override
            public void updateProgress(final int percent) {
                Log.d("dradatro", "syncSession, sync, onProgress, percent: " + percent);
            }

            @Override
            public final void onSyncComplete() {
                Log.d("dradatro", "syncSession, sync, onSyncCanceled");
                // Clears the shared flag that cancel or onError raised, so the next sync does not
                // start out cancelled.
                Webservice.setSyncCanceled(false);
                finishSync();
            }

            // Called on every ending path: completion, no content, a fatal error and
            // onSyncComplete.
            private void finishSync() {
                ElnetecUtils.leaveAction("SessionHistory.Sync");
                // The widget is refreshed from the newest stored summary; when none is stored, it
                // is left alone.
                WidgetSessionSummary summary = ContentProviderManager.getInstance(SyncSession.this.activity).getLatestWidgetSummary();
                if (summary != null) {
                    Activity context = SyncSession.this.activity;
                    summary.updateWidget(context);
                }
                SyncSession.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both dialogs are closed on the UI thread. After a cancel, the progress
                        // dialog closed here is the wait spinner.
                        if (SyncSession.this.dialog != null) {
                            SyncSession.this.dialog.dismiss();
                        }
                        if (SyncSession.this.progressDialog != null) {
                            SyncSession.this.progressDialog.dismiss();
                        }
                    }
                });
            }
        });
    }
}
