/*
 * Runs the session-list step of a sync and sends one detail request for each listed session. A 204
 * reply or an empty list ends the sync, and a failed parse reports -9. A parsed list goes to the
 * listener before the detail requests are built. The detail replies share the static
 * Webservice.lastStatus counter and a progress step. The reply that finds the counter at the
 * session count sends onSuccess(-4, null) and clears Webservice.activeRequest, as every ending
 * path here does too.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.sportsession.SyncListResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetailRequest;
import at.dradatro.server.comm.resources.data.sportsession.RunSessionDetailResponse;

import com.dradatro.android.webservice.callback.HttpRequest;
import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.constants.ApiEndpoints;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

final class SessionSyncListCallback implements ResponseCallback {
	final HttpRequest listener;

	final ResponseParser syncHelper;

	final ResponseParser detailHelper;

	SessionSyncListCallback(final HttpRequest httprequest,
			final ResponseParser syncParser,
			final ResponseParser detailParser) {
		this.listener = httprequest;
		this.syncHelper = syncParser;
		this.detailHelper = detailParser;
	}

	@Override
	public void onError(int code, Exception exception, String body,
			Hashtable<String, String> headers) {
		Webservice.Log.e("WebService", "syncSessions failed!", exception);
		listener.onError(code, exception, body);
		// A list failure is final: no detail request is made, and activeRequest is cleared.
		Webservice.activeRequest = null;
	}

	@Override
	public void onSuccess(int code, String body,
			Hashtable<String, String> headers) {
		// 204 No Content means there is nothing to sync. It is reported as -5 with no payload,
		// which is distinct from the -4 that marks a finished sync.
		if (code == 204) {
			listener.onSuccess(-5, null);
			Webservice.activeRequest = null;
		} else {
			Webservice.Log.d("WebService", "syncsessions, syncTask getSessions succeed");
			listener.updateProgress(30);
			// The content-type is added to the table returned by getHeaders, and this same table
			// is passed to every detail request below.
			Hashtable requestHeaders = Webservice.getHeaders();
			requestHeaders.put("content-type", "application/json");
			final SyncListResponse syncListResponse = (SyncListResponse) syncHelper
					.parse(body);
			if (syncListResponse == null) {
				listener.onError(
						-9,
						new Exception("response is null or empty, or unmarshalling exception"),
						"response is null or empty, or unmarshalling exception");
				Webservice.activeRequest = null;
			} else {
				listener.onSuccess(code, syncListResponse);
				List list = syncListResponse.getRunSessions();
				if (list != null && !list.isEmpty()) {
					int noOfSessions = list.size();
					// The counter starts at 1, not 0, so the reply that sees it equal to
					// noOfSessions is the last one.
					Webservice.lastStatus = 1;
					listener.updateProgress(1, noOfSessions);
					// The 70 points from 30 to 100 are split among the sessions, and the list is
					// non-empty here, so nothing is divided by zero. With 4 sessions the step is
					// 17.5, so the first reply reports (int)(1 * 17.5 + 30) = 47 and the fourth
					// reports 100.
					float f = (float) 70 / (float) noOfSessions;
					final float percentPerSession = f;
					final int finalNoOfSessions = noOfSessions;
					List requests = new LinkedList();
					Iterator iterator = list.iterator();
					while (iterator.hasNext()) {
						// Each list entry is taken as an Integer session id and becomes the only
						// path parameter of its request.
						final Integer currentId = (Integer) iterator.next();
						WebserviceRequest webservicerequest = Webservice.createRequest(
								(RunSessionDetailRequest) detailHelper
										.newRequest(),
								ApiEndpoints.RUN_SESSION_DETAIL,
								new String[] { String.valueOf(currentId) },
								"POST",
								requestHeaders,
								new ResponseCallback() {
									@Override
									public void onError(int code, Exception exception,
											String body,
											Hashtable<String, String> headers) {
										Webservice.Log.e("WebService", "getSession failed (syncSessions!)", exception);
										listener.onError(code, exception,"sync_single_session_invalid");
										listener.updateProgress((int) (Webservice.lastStatus * percentPerSession + 30F));
										listener.updateProgress(Webservice.lastStatus, finalNoOfSessions);
										if (Webservice.lastStatus == finalNoOfSessions) {
											listener.onSuccess(-4, null);
											Webservice.activeRequest = null;
										}
										Webservice.lastStatus++;
									}

									@Override
									public void onSuccess(
											int code,
											String body,
											Hashtable<String, String> headers) {
										Webservice.Log.d("WebService", "getSession succeed (syncSessions!)");

										RunSessionDetailResponse runSessionDetailResponse = (RunSessionDetailResponse) detailHelper
												.parse(body);
										if (runSessionDetailResponse == null) {
											listener.onError(-9, new Exception(
													"response is null or empty, or unmarshalling exception"),
													"sync_single_session_invalid");
											listener.updateProgress((int) (Webservice.lastStatus * percentPerSession + 30F));
											listener.updateProgress(Webservice.lastStatus, finalNoOfSessions);
											if (Webservice.lastStatus == finalNoOfSessions) {
												listener.onSuccess(-4, null);
												Webservice.activeRequest = null;
											}
											Webservice.lastStatus++;
										} else {
											listener.updateProgress((int) (Webservice.lastStatus * percentPerSession + 30F));
											listener.updateProgress(Webservice.lastStatus, finalNoOfSessions);
											listener.onSuccess(code, runSessionDetailResponse);
											if (Webservice.lastStatus == finalNoOfSessions) {
												listener.onSuccess(-4, null);
												Webservice.activeRequest = null;
											}
											Webservice.lastStatus++;
										}
									}

								}
								);
						requests.add(webservicerequest);
					}
					// All requests are built first and then queued together, after lastStatus has
					// been set.
					RequestQueue.enqueueAll(requests);
				} else {
					// A null or empty session list finishes the sync at once with -4.
					listener.onSuccess(-4, null);
					Webservice.activeRequest = null;
				}
			}
		}
	}
}
