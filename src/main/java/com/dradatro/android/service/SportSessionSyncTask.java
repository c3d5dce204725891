/*
 * Synchronizes sport sessions with the server through a chain of paged requests. doSync checks
 * login, resets the page limit and reads the manual and login flags from the intent, then sends
 * the first request. Only that first request carries the local inserts, updates and GPS updates;
 * later requests send no local data and only page in server changes from the stored
 * lastV3SessionSyncUntil. The shared responseCallback merges each response, saves the new sync
 * point and either asks for the next page or finishes by queuing the geotagged photo sync,
 * optionally starting the fitness service and releasing the SyncService listener. Errors post a
 * sticky error event and, for manual syncs, show a toast.
 */
package com.dradatro.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadRequest;
import at.dradatro.server.comm.resources.data.sportsession.v2.SyncSessionResponse;

import com.dradatro.android.common.crashreporting.CrashReporter;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.common.util.request.ServerRequestFactory;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.data.SyncErrorData;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.service.SyncService.SyncFinishedListener;
import com.dradatro.android.service.SyncService.SyncTask;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.DeviceUtil;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class SportSessionSyncTask extends SyncTask {

    /**
     * Fixed once when the class loads: 25 on device models matched by isSlowDevice, otherwise 50.
     */
    private static final int batchSize = isSlowDevice() ? 25 : 50;
    private final WebserviceCallback responseCallback = new WebserviceCallback() {
        @Override
        public void onSuccess(int code, Object result) {
            if (result != null && result instanceof SyncSessionResponse) {
                SyncSessionResponse response = (SyncSessionResponse) result;
                // The response is merged before syncedUntil is stored, so the next page starts
                // after what was just written.
                ContentProviderDataManager.getInstance(context).syncSessions(response, UserSettings2.getInstance().userId.get(), false);
                long syncedUntil = response.getSyncedUntil();
                UserSettings2.getInstance().lastV3SessionSyncUntil.set(syncedUntil);

                // A null flag counts as false and ends the chain.
                boolean moreItemsAvailable = response.getMoreItemsAvailable() != null && response.getMoreItemsAvailable();

                if (!moreItemsAvailable) {
                    long nowTime = System.currentTimeMillis();
                    // Set only after the last page; the next run's first request passes it as the
                    // lower bound to getOnlineUpdatedRequests.
                    UserSettings2.getInstance().lastV3SessionSyncAtLocalTime.set(nowTime);
                    finishSync();
                } else {
                    // On this and every later call firstRun is already false, so the request
                    // carries null lists and login is turned off.
                    uploadNextBatch();
                }
            } else {
                // A null or foreign result is logged and still ends the sync normally, including
                // the follow-up photo sync.
                LoggerFacade.error("SyncSessionsService", "onSuccess, response is null || no instanceOf");
                finishSync();
            }
        }

        private void finishSync() {
            // The photo sync is queued through SyncService, so it runs only after this task
            // reports finished.
            SyncService.start(context, GeotaggedPhotoSyncTask.class);

            if (UserSettings2.getInstance().googleFitConnected.get() && UserSettings2.getInstance().isLoggedIn()) {
                Intent fitIntent = new Intent(context, FitnessApiSyncSessionService.class);
                context.startService(fitIntent);
            }

            // The context is cleared before the listener is notified; nothing below may use it.
            context = null;
            finishedListener.onSyncFinished();
            finishedListener = null;
        }

        @Override
        public void onError(int statusCode, Exception e, String result) {
            LegacyLogger.log(
                    "SyncSessionsService",
                    "onError while syncing: " + statusCode + " " + result,
                    e
            );
            // Sticky so a screen that subscribes after the failure still sees it.
            EventBus.getDefault().postSticky(new SyncErrorData(statusCode, e, result));
            if (manualSync) {
                // The handler was created in the constructor, so the toast is posted to the looper
                // of the thread that constructed this task.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A status of -500 is shown as missing internet; every other error gets
                        // the generic not-synced message.
                        if (statusCode == -500) {
                            Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, R.string.activities_not_synced, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
            // The error path starts no follow-up syncs and leaves context and finishedListener
            // set.
            finishedListener.onSyncFinished();
        }
    };
    private boolean firstRun;
    private boolean manualSync;
    private boolean doLogin = true;
    /**
     * Counts the requests sent in this run and only feeds crash reports.
     */
    private int syncCount = 0;
    private Handler handler;
    private int currentLimit = SportSessionSyncTask.batchSize;
    Context context;
    SyncFinishedListener finishedListener;
    private AtomicInteger pendingRequests = new AtomicInteger(0);
    private int errorCount = 0;

    /**
     * Matches substrings of the lower-cased device model, so any model containing either marker
     * counts as slow.
     */
    private static final boolean isSlowDevice() {
        String model = DeviceUtil.getModel().toLowerCase();
        if (model.contains("gt-910")) {
            return true;
        }

        if (model.contains("gt-i819")) {
            return true;
        }

        return false;
    }

    public SportSessionSyncTask() {
        this.handler = new Handler();
    }

    @Override
    public void doSync(Intent intent, Context context, SyncFinishedListener listener) {
        this.context = context;
        this.finishedListener = listener;

        try {
            // A logged-out user ends the task at once without a request, so the SyncService queue
            // moves on.
            if (!UserSettings2.getInstance().isLoggedIn()) {
                LoggerFacade.verbose("SyncSessionsService", "user is not logged in!");
                listener.onSyncFinished();
                return;
            }

            // Reset on every run because the first page of a previous run may have raised it.
            this.currentLimit = SportSessionSyncTask.batchSize;

            this.firstRun = true;
            // Without an intent the defaults are an automatic sync that does log in.
            if (intent != null) {
                manualSync = intent.getBooleanExtra("manualSync", false);
                doLogin = intent.getBooleanExtra("doLogin", true);
            } else {
                manualSync = false;
                doLogin = true;
            }

            this.syncCount = 0;
            uploadNextBatch();
        } catch (Exception e) {
            LegacyLogger.log("SyncSessionsService", "Exception while handling intent (sync)", e);
            CrashReporter.logException("Sync.Crash", new Throwable("doSync count: 0", e));
            listener.onSyncFinished();
        }
    }

    private void uploadNextBatch() {
        try {
            List<RunSessionUploadRequest> insertRunSessionRequests = null;
            List<RunSessionUploadRequest> updateRunSessionRequests = null;
            List<RunSessionUploadRequest> updateGpsRequests = null;

            // Only the first call of a run collects local changes; firstRun is cleared first so a
            // later page never uploads them again.
            if (firstRun) {
                firstRun = false;
                long userId = UserSettings2.getInstance().userId.get();

                insertRunSessionRequests = ContentProviderDataManager.getInstance(context).getUploadRequests(userId);
                updateRunSessionRequests = ContentProviderDataManager.getInstance(context).getUnsyncedRequests(userId);

                long lastTimestamp = UserSettings2.getInstance().lastV3SessionSyncAtLocalTime.get();
                updateGpsRequests = ContentProviderDataManager.getInstance(context).getOnlineUpdatedRequests(userId, lastTimestamp);

                final int insertCount = insertRunSessionRequests == null ? 0 : insertRunSessionRequests.size();
                final int updateRunCount = updateRunSessionRequests == null ? 0 : updateRunSessionRequests.size();
                final int updateGpsCount = updateGpsRequests == null ? 0 : updateGpsRequests.size();

                // Raises the limit above the batch size to fit the local changes, adding 10
                // instead of the GPS count: with 40 inserts, 15 updates and 5 GPS updates the
                // total 60 exceeds 50, so the limit becomes 40 + 15 + 10 = 65.
                if (insertCount + updateRunCount + updateGpsCount > currentLimit) {
                    this.currentLimit = insertCount + updateRunCount + 10;
                }
            } else {
                // Follow-up pages never ask the webservice to log in.
                doLogin = false;
            }

            // Sends the sync point, the limit and the three lists, which are null after the first
            // page; the answer arrives at responseCallback, which may call this method again.
            Webservice.syncSessionWithFlag(ServerRequestFactory.syncSession(null, null, null, null, null, null, UserSettings2.getInstance().lastV3SessionSyncUntil.get(), this.currentLimit, updateRunSessionRequests, updateGpsRequests, insertRunSessionRequests), doLogin, responseCallback);
            syncCount++;
        } catch (Error e) {
            CrashReporter.logException("Sync.Crash", new Throwable("doSync count: " + syncCount, e));
            throw e;
        }
    }
}
