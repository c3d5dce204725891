/*
 * Syncs local session summaries to Google Fit. onHandleIntent loads the current user's summaries
 * for the stored sync start and connects a GoogleApiClient. onConnected turns each summary into an
 * insert request and sends it asynchronously. A request holds session metadata, the data sets from
 * buildDataSets and three whole-session aggregate points. A shared counter advances once per
 * summary, whether it was inserted, skipped or threw. The summary that brings the counter to the
 * list size calls finishSync, which disconnects and hands the list back to the content provider.
 * buildDataSets turns stored GPS rows into distance deltas and activity segments, splitting moving
 * and paused time by comparing wall-clock time with run time.
 */
package com.dradatro.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.expiry.SportTypes;
import com.dradatro.android.common.util.ActivityTypes;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.logging.Logger;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.common.crashreporting.CrashReporter;
import com.dradatro.android.user.UserSettings2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Uploads the user's session summaries since the Google Fit sync start as Fit sessions. The static
 * flag allows one sync at a time, and every exit path clears it: no sessions, connection suspended
 * or failed, finishSync, and onDestroy once the client is neither connected nor connecting.
 */
public class FitnessApiSyncSessionService extends IntentService {
    /**
     * Static, so it belongs to the class rather than one service instance: an intent handled by a
     * new instance still sees a sync that an earlier instance started and has not cleared.
     */
    private static boolean syncInProgress = false;
    /**
     * Stays null until an intent passes both the Google Fit check and the empty-list check;
     * finishSync and onDestroy both read it.
     */
    private GoogleApiClient googleApiClient = null;

    public FitnessApiSyncSessionService() {
        super("FitnessAPISyncSessionsService");
    }

    @Override // android.app.IntentService
    protected void onHandleIntent(Intent intent) {
        // When Google Fit is not connected in the user settings, the intent is dropped and the
        // flag is left as it was.
        if (UserSettings2.getInstance().googleFitConnected.get().booleanValue()) {
            if (syncInProgress) {
                Logger.error("FitnessAPISyncSessionsService", "onHandleIntent, already syncing");
                return;
            }
            // Set before the query, so the empty-result path below must clear it again, or every
            // later intent would be refused as "already syncing".
            syncInProgress = true;
            final long syncStart = UserSettings2.getInstance().googleFitSyncStart.get().longValue();
            // Queried with the current user id and the stored sync start; a null result is treated
            // the same as an empty list.
            final List<SessionSummary> sessions = ContentProviderDataManager.getInstance(getApplicationContext()).getHistorySummaries(UserSettings2.getInstance().userId.get(), syncStart);
            if (sessions == null || sessions.isEmpty()) {
                Logger.info("FitnessAPISyncSessionsService", "No sessions for google fit upload");
                syncInProgress = false;
                return;
            }
            this.googleApiClient = new GoogleApiClient.Builder(this).addApi(Fitness.SESSIONS_API).useDefaultAccount().addScope(Fitness.SCOPE_ACTIVITY_READ_WRITE).addScope(Fitness.SCOPE_BODY_READ_WRITE).addScope(Fitness.SCOPE_LOCATION_READ_WRITE).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override // com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
                public void onConnected(Bundle bundle) {
                    Logger.info("FitnessAPISyncSessionsService", "Connected!!!");
                    // A one-element array, so the anonymous callbacks can change the count. The
                    // count reaches sessions.size() only if every summary adds exactly one on one
                    // of three paths: the result callback, the null-request branch or the catch
                    // block. Without that, finishSync never runs and the flag stays set.
                    final int[] count = {0};
                    for (final SessionSummary summary : sessions) {
                        try {
                            SessionInsertRequest insertRequest = FitnessApiSyncSessionService.this.buildInsertRequest(summary);
                            if (insertRequest != null) {
                                // insertSession returns at once, so for uploaded summaries the
                                // count grows only as results arrive, and finishSync runs after
                                // the last result rather than at the end of the loop.
                                Fitness.SessionsApi.insertSession(FitnessApiSyncSessionService.this.googleApiClient, insertRequest).setResultCallback(new ResultCallback() {
                                    @Override // com.google.android.gms.common.api.ResultCallback
                                    public void onResult(Result result) {
                                        handleStatus((Status) result);
                                    }

                                    public void handleStatus(Status status) {
                                        // A failed insert is only logged and still counts toward
                                        // completion, so one rejected session does not hold up
                                        // finishSync.
                                        if (status.isSuccess()) {
                                            Logger.verbose("FitnessAPISyncSessionsService", "Session was inserted to google fit: " + summary.getServerSessionId());
                                        } else {
                                            Logger.verbose("FitnessAPISyncSessionsService", "Session was not inserted to google fit: " + summary.getServerSessionId());
                                        }
                                        count[0] = count[0] + 1;
                                        Logger.verbose("FitnessAPISyncSessionsService", "session count: " + count[0] + ", summary size: " + sessions.size());
                                        if (count[0] == sessions.size()) {
                                            FitnessApiSyncSessionService.this.finishSync(sessions);
                                        }
                                    }
                                });
                            } else {
                                // A null request means the summary's end time is not after its
                                // start time; it is counted as done without any upload.
                                count[0] = count[0] + 1;
                                if (count[0] == sessions.size()) {
                                    FitnessApiSyncSessionService.this.finishSync(sessions);
                                }
                            }
                        } catch (Exception e) {
                            // A summary that throws here still counts, so the total can reach
                            // sessions.size().
                            LegacyLogger.error("FitnessAPISyncSessionsService", "Could not sync session", e);
                            CrashReporter.logException("googlefit_sync_error", e);
                            count[0] = count[0] + 1;
                            if (count[0] == sessions.size()) {
                                FitnessApiSyncSessionService.this.finishSync(sessions);
                            }
                        }
                    }
                }

                @Override // com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
                public void onConnectionSuspended(int cause) {
                    // Either way the flag is cleared so a later intent can start a new sync.
                    if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                        Logger.info("FitnessAPISyncSessionsService", "Connection lost.  Cause: Network Lost.");
                    } else if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                        Logger.info("FitnessAPISyncSessionsService", "Connection lost.  Reason: Service Disconnected");
                    }
                    FitnessApiSyncSessionService.syncInProgress = false;
                }
            }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                @Override // com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    int errorCode = connectionResult.getErrorCode();
                    FitnessApiSyncSessionService.syncInProgress = false;
                    Logger.info("FitnessAPISyncSessionsService", "Connection failed.  Reason: " + errorCode + connectionResult.toString());
                }
            }).build();
            // connect() returns at once and onHandleIntent ends here; everything after this
            // happens in the callbacks registered above.
            this.googleApiClient.connect();
        }
    }

    private void finishSync(List<SessionSummary> sessions) {
        // The client is released before the summaries are written back, so the write does not
        // depend on the connection.
        this.googleApiClient.disconnect();
        Logger.verbose("FitnessAPISyncSessionsService", "ALL sessions have benn inserted");
        // The whole list that was loaded is passed back, including summaries that failed or were
        // skipped.
        ContentProviderDataManager.getInstance(getApplicationContext()).insertSessionSummaries(sessions);
        syncInProgress = false;
    }

    @Override // android.app.Service
    public void onDestroy() {
        // While this instance's client is connected or connecting, its callbacks clear the flag.
        if (this.googleApiClient != null && !this.googleApiClient.isConnected() && !this.googleApiClient.isConnecting()) {
            // A null client means this instance never reached the connect step, so the flag was
            // either never set here or already cleared on the empty-list path.
            syncInProgress = false;
        }
        super.onDestroy();
    }

    private String buildSessionName(SessionSummary summary) {
        String sportName = SportTypes.getSportNameText(getApplicationContext(), summary.getSportType());
        // The name is the localized sport name, a space, and the start time in the default
        // locale's date-time format.
        return sportName + " " + SimpleDateFormat.getDateTimeInstance().format(new Date(summary.getStartTime()));
    }

    private SessionInsertRequest buildInsertRequest(SessionSummary summary) {
        // For example, a start and end of 1000 ms both give null, and onConnected counts that
        // summary as skipped.
        if (summary.getEndTime() <= summary.getStartTime()) {
            return null;
        }
        DradatroConfiguration projectConfiguration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        String appName = projectConfiguration.getAppname(getApplicationContext());
        // The identifier is the server session id turned into a string. The description joins the
        // note and the location name with "@"; a null part shows up as the text "null" through
        // string concatenation.
        Session session = new Session.Builder().setName(buildSessionName(summary)).setIdentifier("" + summary.getServerSessionId()).setDescription(summary.getAdditionalInfoNote() + "@" + summary.getLocationName()).setStartTime(summary.getStartTime(), TimeUnit.MILLISECONDS).setEndTime(summary.getEndTime(), TimeUnit.MILLISECONDS).setActivity(ActivityTypes.getActivityTypeName(summary.getSportType())).build();
        if (summary.hasTracesLoaded()) {
        }
        // GPS rows are looked up by the local session id, while the Fit session identifier above
        // uses the server id.
        List<DataSet> sets = this.buildDataSets(summary.getSessionId(), appName, summary);
        SessionInsertRequest.Builder insertRequestBuilder = new SessionInsertRequest.Builder();
        insertRequestBuilder.setSession(session);
        if (sets != null) {
            for (DataSet ds : sets) {
                insertRequestBuilder.addDataSet(ds);
            }
        }
        // Each of the three aggregate points covers the same start-to-end interval as the session
        // itself.
        insertRequestBuilder.addAggregateDataPoint(createSpeedPoint(summary, appName));
        insertRequestBuilder.addAggregateDataPoint(createHeartRatePoint(summary, appName));
        insertRequestBuilder.addAggregateDataPoint(createCaloriesPoint(summary, appName));
        return insertRequestBuilder.build();
    }

    private DataPoint createCaloriesPoint(SessionSummary summary, String appName) {
        DataSource caloriesSource = new DataSource.Builder().setAppPackageName(getApplicationContext()).setDataType(DataType.TYPE_CALORIES_EXPENDED).setName(appName).setType(DataSource.TYPE_DERIVED).build();
        // Total calories go in as one float value over the whole session.
        return DataPoint.create(caloriesSource).setTimeInterval(summary.getStartTime(), summary.getEndTime(), TimeUnit.MILLISECONDS).setFloatValues(summary.getCalories());
    }

    private DataPoint createHeartRatePoint(SessionSummary summary, String appName) {
        DataSource heartRateSource = new DataSource.Builder().setAppPackageName(getApplicationContext()).setDataType(DataType.AGGREGATE_HEART_RATE_SUMMARY).setName(appName).setType(DataSource.TYPE_DERIVED).build();
        // The Fit heart-rate summary holds average, maximum and minimum, in that order; the
        // minimum is always sent as 0.
        return DataPoint.create(heartRateSource).setTimeInterval(summary.getStartTime(), summary.getEndTime(), TimeUnit.MILLISECONDS).setFloatValues(summary.getAvgHeartRate(), summary.getMaxHeartRate(), 0.0f);
    }

    private DataPoint createSpeedPoint(SessionSummary summary, String appName) {
        DataSource speedSource = new DataSource.Builder().setAppPackageName(getApplicationContext()).setDataType(DataType.AGGREGATE_SPEED_SUMMARY).setName(appName).setType(DataSource.TYPE_DERIVED).build();
        // km/h to m/s
        return DataPoint.create(speedSource).setTimeInterval(summary.getStartTime(), summary.getEndTime(), TimeUnit.MILLISECONDS).setFloatValues(summary.getAvgSpeed() / 3.6f, summary.getMaxSpeed() / 3.6f, 0.0f);
    }

    private List<DataSet> buildDataSets(int sessionId, String appName, SessionSummary summary) {
        List<SessionGpsData> gpsDataList = ContentProviderDataManager.getInstance(getApplicationContext()).loadGpsData((long) sessionId);
        List<DataSet> dataSets = new ArrayList<>();
        // A first coordinate other than 0,0 adds a location set.
        if (summary.getFirstLatitude() != 0.0f || summary.getFirstLongitude() != 0.0f) {
            DataSet locationDataSet = DataSet.create(new DataSource.Builder().setAppPackageName(getApplicationContext()).setDataType(DataType.TYPE_LOCATION_SAMPLE).setName(appName).setType(DataSource.TYPE_DERIVED).build());
            // Two samples, one at the start and one at the end, both at the first coordinate; the
            // accuracy and altitude values are sent as 0.
            locationDataSet.add(locationDataSet.createDataPoint().setTimestamp(summary.getStartTime(), TimeUnit.MILLISECONDS).setFloatValues(summary.getFirstLatitude(), summary.getFirstLongitude(), 0.0f, 0.0f));
            locationDataSet.add(locationDataSet.createDataPoint().setTimestamp(summary.getEndTime(), TimeUnit.MILLISECONDS).setFloatValues(summary.getFirstLatitude(), summary.getFirstLongitude(), 0.0f, 0.0f));
            dataSets.add(locationDataSet);
        }
        // The distance and activity sets start out empty; each is added to the result only if it
        // ends up with at least one point.
        DataSource distDeltaSource = new DataSource.Builder().setAppPackageName(getApplicationContext()).setDataType(DataType.TYPE_DISTANCE_DELTA).setName(appName).setType(DataSource.TYPE_DERIVED).build();
        DataSet distDeltaDataSet = DataSet.create(distDeltaSource);
        DataSet activityDataSetDetected = DataSet.create(new DataSource.Builder().setAppPackageName(getApplicationContext()).setDataType(DataType.TYPE_ACTIVITY_SEGMENT).setName(appName).setType(DataSource.TYPE_DERIVED).build());
        boolean isPaused = false;
        // Fewer than two GPS rows, including an empty list, gives one distance point for the whole
        // session when the distance is positive, plus one activity segment for the whole session.
        if (gpsDataList.size() < 2) {
            if (summary.getDistance() > 0.0f) {
                distDeltaDataSet = DataSet.create(distDeltaSource);
                distDeltaDataSet.add(distDeltaDataSet.createDataPoint().setTimeInterval(summary.getStartTime(), summary.getEndTime(), TimeUnit.MILLISECONDS).setFloatValues(summary.getDistance()));
            }
            DataPoint singleActivitySegmentPoint = activityDataSetDetected.createDataPoint().setTimeInterval(summary.getStartTime(), summary.getEndTime(), TimeUnit.MILLISECONDS);
            singleActivitySegmentPoint.getValue(Field.FIELD_ACTIVITY).setActivity(ActivityTypes.getActivityTypeName(summary.getSportType()));
            activityDataSetDetected.add(singleActivitySegmentPoint);
        } else {
            String activityName = ActivityTypes.getActivityTypeName(summary.getSportType());
            boolean isFirstPoint = true;
            long lastActivityDetectionTimeStamp = 0;
            SessionGpsData previousGpsData = null;
            Iterator gpsDataIt = gpsDataList.iterator();
            while (gpsDataIt.hasNext()) {
                SessionGpsData gpsData = (SessionGpsData) gpsDataIt.next();
                if (previousGpsData != null) {
                    // Row distances are cumulative, so each point holds the change since the
                    // previous row; for example, rows at 100 and 250 give 150 over the interval
                    // between their timestamps.
                    float distanceDelta = gpsData.getDistance() - previousGpsData.getDistance();
                    distDeltaDataSet.add(distDeltaDataSet.createDataPoint().setTimeInterval(previousGpsData.getSystemTimestamp(), gpsData.getSystemTimestamp(), TimeUnit.MILLISECONDS).setFloatValues(distanceDelta));
                    Logger.verbose("FitnessAPISyncSessionsService", "DataDist time diff\t" + ((gpsData.getSystemTimestamp() - previousGpsData.getSystemTimestamp()) + "\t distDelta\t" + distanceDelta));
                } else if (gpsData.getSystemTimestamp() - summary.getStartTime() > 0) {
                    float firstDistance = gpsData.getDistance();
                    distDeltaDataSet.add(distDeltaDataSet.createDataPoint().setTimeInterval(summary.getStartTime(), gpsData.getSystemTimestamp(), TimeUnit.MILLISECONDS).setFloatValues(firstDistance));
                    Logger.verbose("FitnessAPISyncSessionsService", "DataDist time diff\t" + ((gpsData.getSystemTimestamp() - summary.getStartTime()) + "\t distDelta\t" + firstDistance));
                }
                if (isFirstPoint) {
                    isFirstPoint = false;
                    // The first activity segment begins at the session start, not at the first
                    // row's timestamp.
                    lastActivityDetectionTimeStamp = summary.getStartTime();
                } else {
                    // Example: a wall-clock gap of 10000 ms with a run-time gap of 4000 ms is a
                    // pause, and the variable delta below becomes 6000.
                    long systemTimestampDelta = gpsData.getSystemTimestamp() - previousGpsData.getSystemTimestamp();
                    long runTimeDelta = gpsData.getRunTime() - previousGpsData.getRunTime();
                    if (isPaused(systemTimestampDelta, runTimeDelta)) {
                        Logger.verbose("FitnessAPISyncSessionsService", "is pause");
                        long delta = systemTimestampDelta - runTimeDelta;
                        // close the running segment before the first pause segment
                        if (!isPaused) {
                            Logger.verbose("FitnessAPISyncSessionsService", "!was pause mode");
                            // The moving segment ends where the pause begins, which is the current
                            // row's time minus the paused span; in the example that is t - 6000.
                            DataPoint moveSegmentPoint = activityDataSetDetected.createDataPoint().setTimeInterval(lastActivityDetectionTimeStamp, gpsData.getSystemTimestamp() - delta, TimeUnit.MILLISECONDS);
                            moveSegmentPoint.getValue(Field.FIELD_ACTIVITY).setActivity(ActivityTypes.getActivityTypeName(summary.getSportType()));
                            activityDataSetDetected.add(moveSegmentPoint);
                        }
                        // The pause segment fills the rest of the gap, from t - delta up to the
                        // row's time t, and is labelled "unknown".
                        DataPoint pauseSegmentPoint = activityDataSetDetected.createDataPoint().setTimeInterval(gpsData.getSystemTimestamp() - delta, gpsData.getSystemTimestamp(), TimeUnit.MILLISECONDS);
                        pauseSegmentPoint.getValue(Field.FIELD_ACTIVITY).setActivity("unknown");
                        activityDataSetDetected.add(pauseSegmentPoint);
                        // Whatever segment comes next starts at this row. Consecutive pauses each
                        // add their own "unknown" segment without reopening a moving one.
                        lastActivityDetectionTimeStamp = gpsData.getSystemTimestamp();
                        isPaused = true;
                        // activityName is read only by the closing segment after the loop, so it
                        // records whether the last pair of rows was paused.
                        activityName = "unknown";
                    } else {
                        // Clearing the flag means the next pause first closes a moving segment
                        // that starts at lastActivityDetectionTimeStamp.
                        isPaused = false;
                        Logger.verbose("FitnessAPISyncSessionsService", "not paused change detectedActivity");
                        activityName = ActivityTypes.getActivityTypeName(summary.getSportType());
                    }
                }
                previousGpsData = gpsData;
            }
            // The tail point covers the time from the last row to the session end; for example, a
            // summary distance of 1000 with the last row at 900 adds 100.
            if (previousGpsData != null && summary.getEndTime() - previousGpsData.getSystemTimestamp() > 0) {
                float tailDistanceDelta = summary.getDistance() - previousGpsData.getDistance();
                distDeltaDataSet.add(distDeltaDataSet.createDataPoint().setTimeInterval(previousGpsData.getSystemTimestamp(), summary.getEndTime(), TimeUnit.MILLISECONDS).setFloatValues(tailDistanceDelta));
                Logger.verbose("FitnessAPISyncSessionsService", "DataDist time diff\t" + ((summary.getEndTime() - previousGpsData.getSystemTimestamp()) + "\t distDelta\t" + tailDistanceDelta));
            }
            // The closing segment is added only while time remains before the session end, and it
            // takes the label chosen in the last loop pass.
            if (lastActivityDetectionTimeStamp < summary.getEndTime()) {
                DataPoint lastSegmentPoint = activityDataSetDetected.createDataPoint().setTimeInterval(lastActivityDetectionTimeStamp, summary.getEndTime(), TimeUnit.MILLISECONDS);
                lastSegmentPoint.getValue(Field.FIELD_ACTIVITY).setActivity(activityName);
                activityDataSetDetected.add(lastSegmentPoint);
            }
        }
        // Empty sets are left out of the request.
        if (distDeltaDataSet.getDataPoints().size() > 0) {
            dataSets.add(distDeltaDataSet);
            Logger.verbose("FitnessAPISyncSessionsService", "DistDelta DataSet DataPoint size: " + distDeltaDataSet.getDataPoints().size());
        }
        if (activityDataSetDetected.getDataPoints().size() > 0) {
            dataSets.add(activityDataSetDetected);
            Logger.verbose("FitnessAPISyncSessionsService", "ActivitySegment DataSet DataPoint size: " + activityDataSetDetected.getDataPoints().size());
        }
        return dataSets;
    }

    // A pause shows as wall-clock time passing faster than run time between two points.
    private boolean isPaused(long systemTimestampDelta, long runTimeTimeDelta) {
        boolean isPaused = false;
        // Equal gaps, or a run-time gap larger than the wall-clock gap, count as not paused.
        if (runTimeTimeDelta < systemTimestampDelta) {
            Logger.verbose("FitnessAPISyncSessionsService", "Pause");
            Logger.verbose("FitnessAPISyncSessionsService", "delta: " + (systemTimestampDelta - runTimeTimeDelta));
            isPaused = true;
        }
        return isPaused;
    }
}
