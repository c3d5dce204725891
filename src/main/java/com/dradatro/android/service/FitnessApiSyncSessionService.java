/*
 * Uploads the user's workout summaries, from a stored start value onward, to Google Fit as
 * sessions with data sets and aggregate points attached. onHandleIntent loads the summaries,
 * builds a GoogleApiClient and connects. onConnected then builds one SessionInsertRequest per
 * summary through buildSessionRequest, which takes location, distance and activity-segment sets
 * from buildDataSets and speed, heart-rate and calorie aggregates from the three point builders.
 * Each summary is counted through countSessionDone when its insert result arrives, when its
 * request is null, or when building or inserting throws; the last count disconnects and stores the
 * summaries. The static syncing flag spans service instances and blocks overlapping runs until a
 * finish, suspension, failure or onDestroy clears it.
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
import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.common.crashreporting.CrashReporter;
import com.dradatro.android.common.util.SportTypeMapper;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.user.UserSettings2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FitnessApiSyncSessionService extends IntentService {
   private GoogleApiClient apiClient = null;
   /**
    * Static so that a new service instance sees a run as active while callbacks of an earlier
    * instance are still pending; every path that ends a run has to clear it, or each later intent
    * returns early.
    */
   private static boolean syncing = false;
   
   public FitnessApiSyncSessionService() {
      super("FitnessAPISyncSessionsService");
   }

   @Override
   protected void onHandleIntent(Intent intent) {
      // Nothing is uploaded unless the user has linked Google Fit.
      if (!UserSettings2.getInstance().googleFitConnected.get()) {
         return;
      }
      if(syncing) {
         LoggerFacade.verbose("FitnessAPISyncSessionsService", "onHandleIntent, already syncing");
         return;
      }
      // Set before the summaries are loaded, so the empty-list return below must clear it again.
      syncing = true;
      
      long time = UserSettings2.getInstance().googleFitSyncStart.get();
      final List<SessionSummary> sessions = ContentProviderDataManager.getInstance(getApplicationContext()).getHistorySummaries(UserSettings2.getInstance().userId.get(), time);
      
      if(sessions == null || sessions.isEmpty()){
         LoggerFacade.warning("FitnessAPISyncSessionsService", "No sessions for google fit upload");
         syncing = false;
         return;
      }

      // connect() below is asynchronous: onHandleIntent returns right after it, and all further
      // work runs in these callbacks.
      apiClient = new GoogleApiClient.Builder(this)
      .addApi(Fitness.SESSIONS_API)
      .useDefaultAccount()
      .addScope(Fitness.SCOPE_ACTIVITY_READ_WRITE)
      .addScope(Fitness.SCOPE_BODY_READ_WRITE)
      .addScope(Fitness.SCOPE_LOCATION_READ_WRITE)
      .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
               LoggerFacade.warning("FitnessAPISyncSessionsService", "Connected!!!");
               // A one-element array lets the anonymous callbacks share and increment one count;
               // countSessionDone compares it with the list size.
               final int[] counter = new int[] {0};
               // All inserts are started in this loop without waiting for each other, so their
               // results can arrive in any order.
               for (final SessionSummary summary : sessions) {
                  try {
                     final SessionInsertRequest request = buildSessionRequest(summary);
                     
                     if(request != null) {
                        Fitness.SessionsApi.insertSession(apiClient, request).setResultCallback(new ResultCallback() {
                           @Override
                           public void onResult(Result result) {
                              handleResult((Status)result);
                           }
                           
                           public void handleResult(final Status status) {
                              if (status.isSuccess()) {
                                 LoggerFacade.info("FitnessAPISyncSessionsService", "Session was inserted to google fit: " + summary.getServerSessionId());
                              } else {
                                 LoggerFacade.info("FitnessAPISyncSessionsService", "Session was not inserted to google fit: " + summary.getServerSessionId());
                              }
                              
                              LoggerFacade.info("FitnessAPISyncSessionsService", "session count: " + (counter[0] + 1) + ", summary size: " + sessions.size());
                              countSessionDone(counter, sessions);
                           }
                        });
                        
                     } else {
                        // A summary with no request (end not after start) still counts; otherwise
                        // the total never reaches the list size, and the client stays connected
                        // with syncing still set.
                        countSessionDone(counter, sessions);
                     }
                  } catch (Exception e) {
                     // A summary whose request building or insert call throws is logged, reported
                     // and counted, so the other summaries can still finish the run.
                     LegacyLogger.e("FitnessAPISyncSessionsService", "Could not sync session", e);
                     CrashReporter.logException("Google.Fit.Sync.Error", e);
                     countSessionDone(counter, sessions);
                  }
               }
            }

            @Override
            public void onConnectionSuspended(int cause) {
               if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                  LoggerFacade.warning("FitnessAPISyncSessionsService", "Connection lost.  Cause: Network Lost.");
               } else if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                  LoggerFacade.warning("FitnessAPISyncSessionsService", "Connection lost.  Reason: Service Disconnected");
               }
               // Clearing the flag lets a later intent start a new run even though this client is
               // not disconnected here.
               syncing = false;
            }
         }
      ).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
         // Called whenever the API client fails to connect.
         @Override
         public void onConnectionFailed(ConnectionResult result) {
            int errorCode = result.getErrorCode();
            // A failed connection ends the run with no summary counted or stored.
            syncing = false;
            LoggerFacade.warning("FitnessAPISyncSessionsService", "Connection failed.  Reason: " + errorCode + result.toString());
         }
      })
      .build();
      
      apiClient.connect();
   }
   
   /**
    * Counts one summary as done, whether inserted, failed or without a request. Results arrive
    * asynchronously and in any order, so the run finishes only when the count reaches the list size.
    */
   private void countSessionDone(int[] counter, List<SessionSummary> sessions) {
      // Example: with three summaries, whichever callback makes the third call raises the count to
      // 3, and only that call runs disconnectAndFinish.
      counter[0] = counter[0] + 1;
      if(counter[0] == sessions.size()) {
         disconnectAndFinish(sessions);
      }
   }
   
   /**
    * Disconnects first, then passes the whole list, failed inserts included, to
    * insertSessionSummaries, and clears the flag last.
    */
   private void disconnectAndFinish(List<SessionSummary> sessions){
      apiClient.disconnect();
      LoggerFacade.info("FitnessAPISyncSessionsService", "ALL sessions have benn inserted");
      ContentProviderDataManager.getInstance(getApplicationContext()).insertSessionSummaries(sessions);
      syncing = false;
   }
   
   @Override
   public void onDestroy() {
      // The flag is static, so it is cleared here once this instance's client is neither
      // connected nor connecting; otherwise the pending callbacks clear it.
      if (apiClient != null && !apiClient.isConnected() && !apiClient.isConnecting()) {
         syncing = false;
      }
      super.onDestroy();
   }
  
   private String formatSessionName(SessionSummary summary){
      // The session name is the sport label followed by the start time in the default locale's
      // date-time format.
      return SportTypes.getSportTypeLabel(getApplicationContext(), summary.getSportType()) + " " + SimpleDateFormat.getDateTimeInstance().format(new Date(summary.getStartTime()));
   }
   
   
   /**
    * Returns null when the end time is not after the start, e.g. start 5000 and end 5000; the
    * caller counts such a summary as done without inserting it.
    */
   private SessionInsertRequest buildSessionRequest(SessionSummary summary) {
      if(summary.getEndTime() <= summary.getStartTime()) {
         return null;
      }

      String appname = ((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).getAppname(getApplicationContext());
      // The Fit identifier is the server session id as a decimal string, and the description joins
      // the note and the location name with "@".
      Session session = new Session.Builder()
      .setName(formatSessionName(summary))
      .setIdentifier(summary.getServerSessionId() + "")
      .setDescription(summary.getAdditionalInfoNote() + "@" + summary.getLocationName())
      .setStartTime(summary.getStartTime(), TimeUnit.MILLISECONDS)
      .setEndTime(summary.getEndTime(), TimeUnit.MILLISECONDS)
      .setActivity(SportTypeMapper.getSportTypeName(summary.getSportType()))
      .build();
 
      SessionInsertRequest.Builder requestBuilder = new SessionInsertRequest.Builder()
      .setSession(session);
      
      summary.hasTracesLoaded();
      
      // GPS points are loaded by the local session id, while the Fit identifier uses the server
      // id.
      List<DataSet> dataSets = buildDataSets(summary.getSessionId(), appname, summary);
      if (dataSets != null) {
         for (DataSet dataSet : dataSets){
            requestBuilder.addDataSet(dataSet);
         }
      }

      // The three aggregate points are added whatever the data sets contain.
      DataPoint aggregatedSpeed = buildSpeedPoint(summary, appname);
      requestBuilder.addAggregateDataPoint(aggregatedSpeed);

      DataPoint aggregatedBpm = buildHeartRatePoint(summary, appname);
      requestBuilder.addAggregateDataPoint(aggregatedBpm);
      
      DataPoint aggregatedCalories = buildCaloriesPoint(summary, appname);
      requestBuilder.addAggregateDataPoint(aggregatedCalories);

      return requestBuilder.build();
   }

   private DataPoint buildCaloriesPoint(SessionSummary summary, String appname) {
      final DataSource caloriesSource = new DataSource.Builder()
      .setAppPackageName(getApplicationContext())
      .setDataType(DataType.TYPE_CALORIES_EXPENDED)
      .setName(appname)
      .setType(DataSource.TYPE_DERIVED)
      .build();
      // One calorie value, cast to float, covers the whole session interval.
      final DataPoint aggregatedCalories = DataPoint.create(caloriesSource)
         .setTimeInterval(summary.getStartTime(), summary.getEndTime(), TimeUnit.MILLISECONDS)
         .setFloatValues((float) summary.getCalories());
      return aggregatedCalories;
   }

   private DataPoint buildHeartRatePoint(SessionSummary summary, String appname) {
      final DataSource heartRateSource = new DataSource.Builder()
      .setAppPackageName(getApplicationContext())
      .setDataType(DataType.AGGREGATE_HEART_RATE_SUMMARY)
      .setName(appname)
      .setType(DataSource.TYPE_DERIVED)
      .build();
      // The heart-rate summary fields run average, maximum, minimum; the minimum is sent as 0.
      final DataPoint aggregatedBpm = DataPoint.create(heartRateSource)
         .setTimeInterval(summary.getStartTime(), summary.getEndTime(), TimeUnit.MILLISECONDS)
            .setFloatValues((float) summary.getAvgHeartRate(), (float) summary.getMaxHeartRate(), 0);
      return aggregatedBpm;
   }

   private DataPoint buildSpeedPoint(SessionSummary summary, String appname) {
      final DataSource speedSource = new DataSource.Builder()
      .setAppPackageName(getApplicationContext())
      .setDataType(DataType.AGGREGATE_SPEED_SUMMARY)
      .setName(appname)
      .setType(DataSource.TYPE_DERIVED)
      .build();
      
      // Dividing by 3.6 turns km/h into m/s, e.g. 36 becomes 10; fields run average, maximum,
      // minimum, with the minimum sent as 0.
      final DataPoint aggregatedSpeed = DataPoint.create(speedSource)
         .setTimeInterval(summary.getStartTime(), summary.getEndTime(), TimeUnit.MILLISECONDS)
            .setFloatValues(summary.getAvgSpeed()/3.6f, summary.getMaxSpeed()/3.6f, 0);
      return aggregatedSpeed;
   }

   /**
    * Returns up to three data sets in this order: location, distance deltas and activity segments.
    * Distance and segments are split along the GPS points, and a pause is found wherever
    * wall-clock time between two points grew more than run time. Sets that end up empty are left
    * out.
    */
   private List<DataSet> buildDataSets(int sessionId, String appname, SessionSummary summary) {
      //add gps data
      final List<SessionGpsData> gpsData = ContentProviderDataManager.getInstance(getApplicationContext()).loadGpsData(sessionId);
      final List<DataSet> dataSets = new ArrayList<DataSet>();
           
      // The location set is added only when the first coordinates are not both zero. Its start and
      // end points both carry the first coordinate.
      if (summary.getFirstLatitude() != 0 || summary.getFirstLongitude() != 0) {
         final DataSource locationSource = new DataSource.Builder()
         .setAppPackageName(getApplicationContext())
         .setDataType(DataType.TYPE_LOCATION_SAMPLE)
         .setName(appname)
         .setType(DataSource.TYPE_DERIVED)
         .build();
         
         DataSet locationDataSet = DataSet.create(locationSource);
         DataPoint startPoint = locationDataSet.createDataPoint().setTimestamp(summary.getStartTime(), TimeUnit.MILLISECONDS)
               .setFloatValues(summary.getFirstLatitude(), summary.getFirstLongitude(), 0, 0);
         locationDataSet.add(startPoint);
         DataPoint endPoint = locationDataSet.createDataPoint().setTimestamp(summary.getEndTime(), TimeUnit.MILLISECONDS)
               .setFloatValues(summary.getFirstLatitude(), summary.getFirstLongitude(), 0, 0);
         locationDataSet.add(endPoint);
         dataSets.add(locationDataSet);
      }

      
      // Distance and segment sets are created even if they stay empty; the check at the end drops
      // empty ones.
      DataSource distanceSource = new DataSource.Builder()
      .setAppPackageName(getApplicationContext())
      .setDataType(DataType.TYPE_DISTANCE_DELTA)
      .setName(appname)
      .setType(DataSource.TYPE_DERIVED)
      .build();

      DataSet distanceDataSet = DataSet.create(distanceSource);
      
      DataSource source = new DataSource.Builder()
      .setAppPackageName(getApplicationContext())
      .setDataType(DataType.TYPE_ACTIVITY_SEGMENT)
      .setName(appname)
      .setType(DataSource.TYPE_DERIVED)
      .build();
      
      DataSet activitySegments = DataSet.create(source);
      
      // With fewer than two GPS points there is nothing to split: one distance delta over the
      // whole session if the distance is positive, and one segment of the summary's sport over the
      // whole session.
      if (gpsData.size() < 2) {
         if (summary.getDistance() > 0) {
            distanceDataSet = DataSet.create(distanceSource);
            DataPoint distDelta = distanceDataSet.createDataPoint().setTimeInterval(summary.getStartTime(), summary.getEndTime(), TimeUnit.MILLISECONDS)
                  .setFloatValues(summary.getDistance());
            distanceDataSet.add(distDelta);
         }
         
         DataPoint segment = activitySegments.createDataPoint().setTimeInterval(summary.getStartTime(), summary.getEndTime(), TimeUnit.MILLISECONDS);
         segment.getValue(Field.FIELD_ACTIVITY).setActivity(SportTypeMapper.getSportTypeName(summary.getSportType()));
         activitySegments.add(segment);
      } else {
         SessionGpsData last = null;         
         String detectedActivity = SportTypeMapper.getSportTypeName(summary.getSportType());
         boolean isActivityStart = true;
         long startActivity = 0;
         boolean wasPause = false;
   
         for (SessionGpsData d : gpsData) {
            // distance
            if(last != null){
               // GPS distances are cumulative, so a delta is current minus previous, e.g. 1200 and
               // 1500 give 300 over the interval between the two timestamps.
               float distDelta = d.getDistance()-last.getDistance();
               DataPoint distDeltaP = distanceDataSet.createDataPoint().setTimeInterval(last.getSystemTimestamp(), d.getSystemTimestamp(), TimeUnit.MILLISECONDS)
                  .setFloatValues(distDelta);
               
               distanceDataSet.add(distDeltaP);
               LoggerFacade.info("FitnessAPISyncSessionsService", "DataDist time diff\t" + (d.getSystemTimestamp()-last.getSystemTimestamp()) + "\t distDelta\t" + distDelta);
            } else {
               // The first point's cumulative distance is booked from session start to its
               // timestamp, only when that interval is longer than zero.
               if(d.getSystemTimestamp()-summary.getStartTime() > 0){
                  float distDelta = d.getDistance();

                  DataPoint distDeltaP = distanceDataSet.createDataPoint().setTimeInterval(summary.getStartTime(), d.getSystemTimestamp(), TimeUnit.MILLISECONDS)
                  .setFloatValues(distDelta);
                  
                  distanceDataSet.add(distDeltaP);
                  LoggerFacade.info("FitnessAPISyncSessionsService", "DataDist time diff\t" + (d.getSystemTimestamp()-summary.getStartTime()) + "\t distDelta\t" + distDelta);
               }
            }
            // activity segment
            if(isActivityStart) {
               // The first point only opens the current activity at session start; no segment is
               // written yet.
               startActivity = summary.getStartTime();
               isActivityStart = false;
            } else {
               // Wall-clock gap against run-time gap; when run time grew less, the difference is
               // paused time.
               final long timeDurationDiff = d.getSystemTimestamp() - last.getSystemTimestamp();
               final long movingTimeDiff = d.getRunTime() - last.getRunTime();
               //pause workaround
               if(isPaused(timeDurationDiff, movingTimeDiff)) {
                  LoggerFacade.info("FitnessAPISyncSessionsService", "is pause");
                  long deltaPauseTime = timeDurationDiff - movingTimeDiff;

                  long pauseStart = d.getSystemTimestamp() - deltaPauseTime;
                  if (!wasPause) {
                     LoggerFacade.info("FitnessAPISyncSessionsService", "!was pause mode");
                     // Only the first pause in a row closes the running sport segment first; a
                     // pause straight after a pause writes just its own "unknown" segment from
                     // this point's time minus the pause length.
                     pauseStart = startActivity;
                     long pauseEnd = d.getSystemTimestamp() - deltaPauseTime;

                     DataPoint segment = activitySegments.createDataPoint().setTimeInterval(pauseStart, pauseEnd, TimeUnit.MILLISECONDS);
                     segment.getValue(Field.FIELD_ACTIVITY).setActivity(SportTypeMapper.getSportTypeName(summary.getSportType()));
                     activitySegments.add(segment);
                     pauseStart = pauseEnd;
                  }

                  //in each case add pause
                  long pauseEnd = d.getSystemTimestamp();
                  DataPoint pausePoint = activitySegments.createDataPoint().setTimeInterval(pauseStart, pauseEnd, TimeUnit.MILLISECONDS);
                  pausePoint.getValue(Field.FIELD_ACTIVITY).setActivity("unknown");
                  activitySegments.add(pausePoint);
                  startActivity = d.getSystemTimestamp();
                  // If the last GPS point ends a pause, the closing segment below is written as
                  // "unknown".
                  detectedActivity = "unknown";
                  wasPause = true;
               } else {
                  LoggerFacade.info("FitnessAPISyncSessionsService", "not paused change detectedActivity");
                  wasPause = false;
                  detectedActivity = SportTypeMapper.getSportTypeName(summary.getSportType());
               }
            }
            last = d;
         }
         
         if (last != null) {
            // distance
            if(summary.getEndTime()-last.getSystemTimestamp() > 0){
               float distDelta = summary.getDistance()-last.getDistance();
               
               DataPoint distDeltaP = distanceDataSet.createDataPoint().setTimeInterval(last.getSystemTimestamp(), summary.getEndTime(), TimeUnit.MILLISECONDS)
               .setFloatValues(distDelta);
               
               distanceDataSet.add(distDeltaP);
               LoggerFacade.info("FitnessAPISyncSessionsService", "DataDist time diff\t" + (summary.getEndTime()-last.getSystemTimestamp()) + "\t distDelta\t" + distDelta);
            }
         }
         // The closing segment runs from the last activity start to session end with the last
         // detected activity, and is skipped when it would have no length.
         if(startActivity < summary.getEndTime()){
            DataPoint segment = activitySegments.createDataPoint().setTimeInterval(startActivity, summary.getEndTime(), TimeUnit.MILLISECONDS);
            segment.getValue(Field.FIELD_ACTIVITY).setActivity(detectedActivity);
            activitySegments.add(segment);
         }
      }
      
      //just return datasets which contain datapoints
      if(distanceDataSet.getDataPoints().size() > 0){
         dataSets.add(distanceDataSet);
         LoggerFacade.info("FitnessAPISyncSessionsService", "DistDelta DataSet DataPoint size: " + distanceDataSet.getDataPoints().size());
      }
      if(activitySegments.getDataPoints().size() > 0){
         dataSets.add(activitySegments);
         LoggerFacade.info("FitnessAPISyncSessionsService", "ActivitySegment DataSet DataPoint size: " + activitySegments.getDataPoints().size());
      }
      
      return dataSets;
   }
   
   /**
    * Run time growing less than wall-clock time counts as a pause; equal or greater growth counts
    * as moving.
    */
   private boolean isPaused(final long timeDurationDiff, final long movingTimeDiff) {
      if (movingTimeDiff < timeDurationDiff) {
         LoggerFacade.info("FitnessAPISyncSessionsService", "Pause");
         LoggerFacade.info("FitnessAPISyncSessionsService", "delta: " + (timeDurationDiff - movingTimeDiff));
         return true;
      } else {
         return false;
      }
   }
}
