/*
 * Uploads a user's sport sessions to the server and pulls back changes in pages, then starts
 * follow-up syncs. doSync checks login, resets per-run state and calls uploadNextBatch.
 * uploadNextBatch sends one request whose listener either requests the next page or finishes. The
 * first page also carries local property, unsynced and online-updated uploads, and only that page
 * may ask the webservice to log in. context and callback are shared by all pages of a run and
 * released once it completes.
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
import com.dradatro.android.common.util.requests.WebserviceRequests;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.data.SyncErrorData;
import com.dradatro.android.logging.Logger;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.DeviceUtil;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.listener.ResponseListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class SessionSyncTask extends SyncService.SyncTask {

	/**
	 * Rows requested per page; reset by each doSync, and may be raised or lowered on the first
	 * page to fit its uploads.
	 */
	private int batchSize = maxItemsPerRequest;
	private boolean manualSync;
	/**
	 * True only until the first request of a run is built, so the upload lists are sent once per
	 * run.
	 */
	private boolean firstPage;

	private AtomicInteger pendingRequests = new AtomicInteger(0);
	private int errorCount = 0;

	Context context;
	SyncService.SyncFinishedListener callback;

	// define devices that should use smaller batch request sizes for sync
	private static final boolean isLegacyDevice() {
		String model = DeviceUtil.getModel().toLowerCase();

		// The model is lowercased first, so matching is case-insensitive and any model containing
		// either substring counts as legacy.
		return model.contains("gt-910") || model.contains("gt-i819");

	}

	/**
	 * Legacy devices request 25 rows per page, all others 50.
	 */
	private static final int maxItemsPerRequest = isLegacyDevice() ? 25 : 50;

	@Override
	public void doSync(Intent extras, Context context, SyncService.SyncFinishedListener callback) {
		this.context = context;
		this.callback = callback;

		try {
			// Without a login no request is sent, but the callback still fires so SyncService can
			// finish.
			if (!UserSettings2.getInstance().isLoggedIn()) {
				Logger.warn("SyncSessionsService", "user is not logged in!");
				callback.onSyncFinished();
				return;
			}

			// set default values
			batchSize = maxItemsPerRequest;
			firstPage = true;

			// Without extras a run is treated as automatic and may log in.
			if (extras != null) {
				manualSync = extras.getBooleanExtra("manualSync", false);
				doLogin = extras.getBooleanExtra("doLogin", true);
			} else {
				manualSync = false;
				doLogin = true;
			}

			// The catch below also calls the callback, so an exception here does not leave
			// SyncService marked running.
			attemptCount = 0;

			uploadNextBatch();
		} catch (Exception e) {

			LegacyLogger.logException("SyncSessionsService", "Exception while handling intent (sync)", e);
			CrashReporter.logException("session_sync_error", new Throwable("doSync count: 0", e));
			callback.onSyncFinished();
		}
	}

	/**
	 * Passed to the webservice on the first page; later pages clear it.
	 */
	private boolean doLogin = true;
	private int attemptCount = 0;

	/**
	 * A Handler created with no Looper argument posts to the thread that built this task, which is
	 * where the error Toasts run.
	 */
	private Handler handler = new Handler();

	private void uploadNextBatch() {

		try {
			// At the beginning of a sync the session properties are
			// uploaded in
			// addition to all unsynched sessions
			List<RunSessionUploadRequest> pendingUploads = null;
			List<RunSessionUploadRequest> propsUploads = null;
			List<RunSessionUploadRequest> onlineUploads = null;

			// sync session properties on first request...
			if (firstPage) {
				firstPage = false;
				long userId = UserSettings2.getInstance().userId.get();

				propsUploads = ContentProviderDataManager.getInstance(context).getUploadRequests(userId);
				pendingUploads = ContentProviderDataManager.getInstance(context).getUnsyncedRequests(userId);

				long onlineTimestamp = UserSettings2.getInstance().lastV3SessionSyncAtLocalTime.get();
				onlineUploads = ContentProviderDataManager.getInstance(context).getOnlineUpdatedRequests(userId, onlineTimestamp);

				// check whether all items of the first request fit into
				// $batchSize
				int availableForUpdate = batchSize - ((propsUploads != null ? propsUploads.size() : 0) + (pendingUploads != null ? pendingUploads
						.size() : 0));
				// Example: with batchSize 50, 5 property and 20 unsynced uploads, 25 slots remain;
				// 30 online updates do not fit, so batchSize becomes 5 + 20 + 10 = 35 for this
				// run.
				if (availableForUpdate < (onlineUploads != null ? onlineUploads.size() : 0)) {
					// adjust batch size
					batchSize = (propsUploads != null ? propsUploads.size() : 0)
							+ (pendingUploads != null ? pendingUploads.size() : 0) + 10;
				}
			} else {
				// Only the first request of a run may trigger a login.
				doLogin = false;
			}

			ResponseListener responseCallback = new ResponseListener() {

				@Override
				public void onSuccess(int statusCode, Object response) {
					if (response == null || !(response instanceof SyncSessionResponse)) {
						Logger.error("SyncSessionsService", "onSuccess, response is null || no instanceOf");
						onSyncComplete();
						return;
					}

					SyncSessionResponse syncResponse = (SyncSessionResponse) response;

					ContentProviderDataManager.getInstance(context).syncSessions(
							syncResponse,
							UserSettings2.getInstance().userId.get(),
							false);

					// set last synced until timestamp
					long lastSyncedUntil = syncResponse.getSyncedUntil();
					UserSettings2.getInstance().lastV3SessionSyncUntil.set(lastSyncedUntil);

					// A null moreItemsAvailable counts as no more pages; only then is the local
					// completion time saved, which bounds the next run's online-updated query.
					if (syncResponse.getMoreItemsAvailable() == null || !syncResponse.getMoreItemsAvailable()) {
						// set last synced until *local* timestamp
						long lastSyncLocalUntil = System.currentTimeMillis();
						UserSettings2.getInstance().lastV3SessionSyncAtLocalTime.set(lastSyncLocalUntil);

						onSyncComplete();
					} else {
						uploadNextBatch();
					}
				}

				@Override
				public void onError(final int statusCode, Exception exception, String error) {
					LegacyLogger.logException("SyncSessionsService", "onError while syncing: " + statusCode + " " + error, exception);

					// post Error
					EventBus.getDefault().postSticky(new SyncErrorData(statusCode, exception, error));

					// Display internet error
					if (manualSync) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								// A status of -500 shows the no-connection message; any other
								// status shows the not-synced message.
								if (statusCode == -500)
									Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
								else
									Toast.makeText(context, R.string.activities_not_synced, Toast.LENGTH_LONG).show();

							}
						});
					}
					// Errors end the run without the photo and fitness follow-up syncs that
					// onSyncComplete starts.
					callback.onSyncFinished();
				}

				private void onSyncComplete() {
					// geotagged photo sync
					SyncService.startSync(context, GeotaggedPhotoSyncTask.class);

					// googlefit sync session service - if connected (wrapper
					// creates Intent, but actually handles call to API within
					// this service)
					if (UserSettings2.getInstance().googleFitConnected.get()) {
						Intent fitSyncSessionService = null;
						// The fitness service starts only if the user is connected to that service
						// and still logged in.
						if (UserSettings2.getInstance().isLoggedIn()) {
							fitSyncSessionService = new Intent(context, FitnessApiSyncSessionService.class);
						}

						if (fitSyncSessionService != null) {
							context.startService(fitSyncSessionService);
						}
					}

					// The fields are cleared after the follow-ups start, since those use context;
					// doSync sets both again on the next run.
					context = null;

					callback.onSyncFinished();
					callback = null;
				}
			};

			Webservice.syncSession(WebserviceRequests.syncSessions(null, null, null, null, null, null, UserSettings2.getInstance().lastV3SessionSyncUntil.get(), batchSize,
					pendingUploads, onlineUploads, propsUploads), doLogin, responseCallback);
			// Counts requests sent in this run; the crash log below reports it.
			attemptCount++;
		} catch (Error e) {
			// Only Errors are handled here, logged and rethrown; on the first page an Exception
			// reaches doSync's catch instead.
			CrashReporter.logException("session_sync_error", new Throwable("doSync count: " + attemptCount, e));
			throw e;
		}
	}
}
