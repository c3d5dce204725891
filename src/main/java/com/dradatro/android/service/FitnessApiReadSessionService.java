/*
 * Reads Google Fit sessions from other apps within a time range, in one of two modes chosen by the
 * save-data extra. In save mode the request covers location, distance, heart rate, calories, speed
 * and activity data, and each returned session whose id is in the given list is imported through
 * GoogleFitImportHelper. Otherwise only activity summaries are read, and a list of GoogleFitData
 * with session durations is posted on the EventBus. A static syncing flag makes a new intent
 * return early while an earlier read is in progress. The flag is set before connecting and cleared
 * by the result, suspension and failure callbacks, the catch block, or onDestroy.
 */
package com.dradatro.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.SessionReadResult;
import com.dradatro.android.data.GoogleFitData;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.util.googlefit.GoogleFitImportHelper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class FitnessApiReadSessionService extends IntentService {

    /**
     * Set in onHandleIntent and used by the callbacks to read sessions and disconnect. onDestroy
     * checks its state.
     */
    private GoogleApiClient apiClient = null;

    /**
     * Shared by all instances: it is true from the start of a read until one of the clearing paths
     * runs. While it is true, new intents are dropped rather than queued.
     */
    private static boolean syncing = false;

    public FitnessApiReadSessionService()
    {
        super("FitnessApiReadSessionService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        try
        {
            // A request that arrives during a sync is dropped, not deferred, so its range is not
            // read unless it is sent again.
            if (syncing)
            {
                LoggerFacade.verbose("FitnessApiReadSessionService", "onHandleIntent, already syncing");
                return;
            }
            else
            {
                syncing = true;
            }

            // Missing times default to now. With both missing the range is empty; with only the
            // start missing, the range runs from now to the given end.
            final long startTime = intent.getLongExtra("fitness_api_extra_start_time", System.currentTimeMillis());
            final long endTime = intent.getLongExtra("fitness_api_extra_end_time", System.currentTimeMillis());

            // Defaults to false, so an intent without the flag only lists sessions.
            final boolean saveData = intent.getBooleanExtra("fitness_api_extra_save_data", false);

            // Ids are used only in save mode. A session whose id is not in the list is logged but
            // not imported.
            final ArrayList<String> sessionIds = intent.getStringArrayListExtra("fitness_api_extra_session_ids");

            LoggerFacade.warning("FitnessApiReadSessionService", startTime + ", endTime: " + endTime);

            // Both modes exclude the two listed packages and read sessions from all other apps.
            // Only the save mode asks for the detailed data types that an import needs.
            final SessionReadRequest readRequest = saveData
                    ? new SessionReadRequest.Builder()
                    .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                    .read(DataType.TYPE_LOCATION_SAMPLE)
                    .read(DataType.TYPE_DISTANCE_DELTA)
                    .read(DataType.TYPE_ACTIVITY_SEGMENT)
                    .read(DataType.AGGREGATE_HEART_RATE_SUMMARY)
                    .read(DataType.AGGREGATE_ACTIVITY_SUMMARY)
                    .read(DataType.TYPE_HEART_RATE_BPM)
                    .read(DataType.TYPE_CALORIES_EXPENDED)
                    .read(DataType.TYPE_SPEED)
                    .read(DataType.AGGREGATE_SPEED_SUMMARY)
                    .excludePackage("com.dradatro.android")
                    .excludePackage("com.dradatro.android.pro2")
                    .readSessionsFromAllApps()
                    .build()
                    : new SessionReadRequest.Builder()
                    .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                    .read(DataType.AGGREGATE_ACTIVITY_SUMMARY)
                    .readSessionsFromAllApps()
                    .excludePackage("com.dradatro.android")
                    .excludePackage("com.dradatro.android.pro2")
                    .build();

            // Create a GoogleApiClient instance
            this.apiClient = new GoogleApiClient.Builder(this)
            .addApi(Fitness.SESSIONS_API)
            .useDefaultAccount()
            .addScope(Fitness.SCOPE_ACTIVITY_READ)
            .addScope(Fitness.SCOPE_BODY_READ)
            .addScope(Fitness.SCOPE_LOCATION_READ)
            .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                @Override
                public void onConnected(Bundle connectionHint) {
                    LoggerFacade.warning("FitnessApiReadSessionService", "Connected!!!");

                    // Invoke the Sessions API to fetch the sessions with the query
                    // and handle the result asynchronously.
                    Fitness.SessionsApi.readSession(apiClient, readRequest)
                    .setResultCallback(new ResultCallback() {

                        @Override
                        public void onResult(Result result)
                        {
                            this.handleReadResult(( SessionReadResult ) result);
                        }

                        public void handleReadResult(SessionReadResult result) {

                            if (result.getStatus().isSuccess())
                            {
                                LoggerFacade.warning("FitnessApiReadSessionService", "onResult session read success");

                                // Filled only in list mode. Save mode leaves it unused and posts
                                // nothing.
                                ArrayList<GoogleFitData> fitnessData = new ArrayList<>();

                                if (saveData) {
                                    for (Session session : result.getSessions()) {
                                        for (String sessionId : sessionIds) {
                                            // For each session, the first matching id triggers one
                                            // import and the inner loop stops, so duplicate ids do
                                            // not import a session twice.
                                            if (sessionId.equals(session.getIdentifier())) {
                                                GoogleFitImportHelper.importSession(
                                                        FitnessApiReadSessionService.this,
                                                        session, result);
                                                break;
                                            }
                                        }
                                        LoggerFacade.warning("FitnessApiReadSessionService",
                                                "Read session: " + session.toString());
                                    }
                                } else {

                                    for (Session session : result.getSessions())
                                    {
                                        LoggerFacade.warning("FitnessApiReadSessionService", "Read session: " + session.toString());

                                        // The duration comes from the session's aggregate activity
                                        // summary data set in the same result.
                                        fitnessData.add(new GoogleFitData(session, GoogleFitImportHelper.getDuration(result.getDataSet(session, DataType.AGGREGATE_ACTIVITY_SUMMARY))));
                                    }

                                    // The list is posted even when empty, so subscribers learn
                                    // that the read finished with no sessions.
                                    EventBus.getDefault().post(fitnessData);
                                }
                            }
                            else
                            {
                                LoggerFacade.warning("FitnessApiReadSessionService", "onResult session read no success");
                            }

                            LoggerFacade.warning("FitnessApiReadSessionService", "onResult disconnect");

                            // Disconnecting and clearing the flag happen after both success and
                            // failure, which lets the next intent sync.
                            apiClient.disconnect();
                            syncing = false;
                        }
                    });
                }

                @Override
                public void onConnectionSuspended(int cause) {
                    if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                        LoggerFacade.warning("FitnessApiReadSessionService", "Connection lost.  Cause: Network Lost.");
                    } else if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                        LoggerFacade.warning("FitnessApiReadSessionService", "Connection lost.  Reason: Service Disconnected");
                    }

                    LoggerFacade.warning("FitnessApiReadSessionService","Connection suspended");

                    // A suspended connection clears the flag without disconnecting, so a later
                    // intent may start a new client.
                    syncing = false;
                }
            })
            .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                // Called whenever the API client fails to connect.
                @Override
                public void onConnectionFailed(ConnectionResult result) {
                    LoggerFacade.warning("FitnessApiReadSessionService", "Connection failed.  Reason: " + result.getErrorCode());
                    // A failed connection clears the flag so that a later intent can try again.
                    syncing = false;
                }
            }).build();

            // connect() is asynchronous and onHandleIntent returns at once. The service can be
            // destroyed while the read is pending, and onDestroy then leaves the flag to the callbacks.
            this.apiClient.connect();
        }
        catch (Exception e)
        {
            LoggerFacade.warning("FitnessApiReadSessionService", "onHandleIntent failed: " + e);
            // allow a later request to sync again
            syncing = false;
        }
    }

    @Override
    public void onDestroy()
    {
        LoggerFacade.info("FitnessApiReadSessionService", "on destroy");
        // Clearing the flag here when this instance's connection is done means a destroyed
        // service never leaves it stuck at true; a pending connection clears it in its callbacks.
        // An instance without a client dropped its request to a running sync, or its catch
        // cleared the flag already.
        if (apiClient != null && !(apiClient.isConnected() || apiClient.isConnecting()))
        {
            syncing = false;
        }
        super.onDestroy();
    }
}
