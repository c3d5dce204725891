/*
 * Deletes fitness data and sessions from Google Fit for a time range. onHandleIntent builds a
 * DataDeleteRequest from the start and end extras, or from an early 1970 date up to now when
 * either extra is absent. It then builds a GoogleApiClient with the History API and read/write
 * scopes, and connects. The delete is issued only from onConnected. The client disconnects after
 * the result callback logs success or failure, and also when the connection is suspended.
 */
package com.dradatro.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.dradatro.android.common.crashreporting.CrashReporter;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.logging.LoggerFacade;

import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public class FitnessApiDeleteService extends IntentService {

	/**
	 * Set in onHandleIntent and read by the callbacks to send the delete and to disconnect.
	 */
	private GoogleApiClient apiClient = null;

	public FitnessApiDeleteService() {
		super("FitnessApiDeleteService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		LoggerFacade.warning("FitnessApiDeleteService", "Session delete service");

		final DataDeleteRequest request;
		try
		{
			// Both extras must be present. With only one of them, the whole range up to now is
			// deleted.
			if (intent.hasExtra("fitness_api_delete_start_time") && intent.hasExtra("fitness_api_delete_end_time"))
			{
				// The default of 0 is never used here, because both extras were checked above.
				long startTime = intent.getLongExtra("fitness_api_delete_start_time", 0);
				long endTime = intent.getLongExtra("fitness_api_delete_end_time", 0);

				request = new DataDeleteRequest.Builder()
						.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
						.deleteAllData()
						.deleteAllSessions()
						.build();
			}
			else
			{
				request = new DataDeleteRequest.Builder()
						.setTimeInterval(new GregorianCalendar(1970, 3, 3).getTimeInMillis(), System.currentTimeMillis(), TimeUnit.MILLISECONDS)
						.deleteAllData()
						.deleteAllSessions()
						.build();
			}

		}
		catch (final Exception e) {
			// A request that fails to build, for example with a range the builder rejects, is
			// logged and reported, and no client is created.
			LegacyLogger.logException("FitnessApiDeleteService", "Could not delete session", e);
			CrashReporter.logException("Google.Fit.Delete.Error", e);
			return;
		}


		// connect() returns at once and the callbacks run later, so onHandleIntent finishes before
		// the delete is sent.
		this.apiClient = new GoogleApiClient.Builder(this)
		.addApi(Fitness.HISTORY_API)
		.useDefaultAccount()
		.addScope(Fitness.SCOPE_ACTIVITY_READ_WRITE)
		.addScope(Fitness.SCOPE_BODY_READ_WRITE)
		.addScope(Fitness.SCOPE_LOCATION_READ_WRITE)
		.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

			@Override
			public void onConnected(Bundle connectionHint) {
				LoggerFacade.warning("FitnessApiDeleteService", "Connected!!!");

				// apiClient is read from the field, which already holds this client by the time it
				// connects.
				PendingResult<Status> pendingResult =
						Fitness.HistoryApi.deleteData(apiClient, request);

				// Handle the delete result asynchronously
				pendingResult.setResultCallback(new ResultCallback() {

					@Override
					public void onResult(Result result) {
						this.handleDeleteResult((Status) result);

					}

					public void handleDeleteResult(Status status)
					{
						// Log the status of the delete attempt.
						if (status.isSuccess()) {
							LoggerFacade.info("FitnessApiDeleteService", "Sessions deleted");
						} else {
							LoggerFacade.info("FitnessApiDeleteService", "Sessions not deleted");
						}

						// Disconnecting after either outcome ends this client's work for the
						// intent.
						apiClient.disconnect();
					}
				});
			}

			@Override
			public void onConnectionSuspended(int cause) {
				// Other causes are not logged but still lead to a disconnect.
				if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
					LoggerFacade.warning("FitnessApiDeleteService", "Connection lost.  Cause: Network Lost.");
				} else if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
					LoggerFacade.warning("FitnessApiDeleteService", "Connection lost.  Reason: Service Disconnected");
				}

				apiClient.disconnect();
			}


		})
		.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
			// Called whenever the API client fails to connect.
			@Override
			public void onConnectionFailed(ConnectionResult result) {
				// On failure only a log line is written; nothing is disconnected or retried here.
				LoggerFacade.warning("FitnessApiDeleteService", "Connection failed.  Reason: " + result.getErrorCode() + result.toString());
			}
		})
		.build();

		this.apiClient.connect();
	}
}
