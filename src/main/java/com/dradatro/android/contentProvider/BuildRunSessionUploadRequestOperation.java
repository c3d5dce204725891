/*
 * Reads one session row by its _ID and turns it into a RunSessionUploadRequest, which it hands
 * back through setResult. Plain columns are copied straight across. The heart-rate, cadence, GPS,
 * speed, elevation and gradient sections are built from trace blobs on the row and from the
 * manager's per-session lookups: sensor info, heart-rate zone statistics and gradient data. A
 * missing cursor, a missing row or an IllegalArgumentException while reading columns gives a null
 * result instead. Once a cursor has been returned, it is closed on each exit.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import at.dradatro.server.comm.resources.data.sportsession.ExtendedSportSessionData;
import at.dradatro.server.comm.resources.data.sportsession.StoryRunningData;
import at.dradatro.server.comm.resources.data.sportsession.part.AvgMaxTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.AvgMaxTraceDataFloat;
import at.dradatro.server.comm.resources.data.sportsession.part.CadenceTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.GpsTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.GradientTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.SensorInfo;
import at.dradatro.server.comm.resources.data.sportsession.part.TraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.Zone;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadRequest;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.GradientZoneData;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class BuildRunSessionUploadRequestOperation extends BaseContentProviderManager.ContentProviderManagerOperation<RunSessionUploadRequest> {
    final ContentProviderManager manager;
    /**
     * Local _ID of the session row to convert; the same value is the key passed to getSensorInfo,
     * getHeartRateStatistics and getGradientData.
     */
    final int rowId;

    BuildRunSessionUploadRequestOperation(ContentProviderManager manager, int rowId) {
        manager.super();
        this.manager = manager;
        this.rowId = rowId;
    }

    @Override
    public final void execute() {
        // A null projection fetches every column, and the selection is built by joining the int
        // row id into the text.
        Cursor query = this.manager.context.getContentResolver().query(DradatroContentProvider.SESSION_URI, null, "_ID=" + this.rowId, null, null);
        // A missing cursor or a row id that matches nothing yields null; in the second case the
        // open cursor is closed here.
        if (query == null || !query.moveToFirst()) {
            if (query != null) {
                query.close();
            }
            Log.e("ContentProviderDataMgr", "getRunSessionUploadHelper::getRequest, cursor error");
            setResult(null);
            return;
        }
        RunSessionUploadRequest runSessionUploadRequest = new RunSessionUploadRequest();
        try {
            // Unlike the lookups below, this one uses getColumnIndex, which returns -1 rather than
            // throwing when the column is absent.
            int calories = query.getInt(query.getColumnIndex("calories"));
            int distance = query.getInt(query.getColumnIndexOrThrow("distance"));
            int duration = query.getInt(query.getColumnIndexOrThrow("runtime"));
            int elevationGain = query.getInt(query.getColumnIndexOrThrow("elevationGain"));
            int elevationLoss = query.getInt(query.getColumnIndexOrThrow("elevationLoss"));
            int gpsElevationGain = query.getInt(query.getColumnIndexOrThrow("elevationGainGps"));
            int gpsElevationLoss = query.getInt(query.getColumnIndexOrThrow("elevationLossGps"));
            long endTime = query.getLong(query.getColumnIndexOrThrow("endTime"));
            // The stored long is cast to int, so a pause above 2,147,483,647 ms (about 24.8 days)
            // would wrap around.
            int pause = (int) query.getLong(query.getColumnIndexOrThrow("pauseInMillis"));
            int sportTypeId = query.getInt(query.getColumnIndexOrThrow("sportType"));
            long startTime = query.getLong(query.getColumnIndexOrThrow("startTime"));
            // The server id already stored on the row is sent as the old session id.
            int oldSessionId = query.getInt(query.getColumnIndexOrThrow("serverSessionId"));
            String routeId = query.getString(query.getColumnIndexOrThrow("routeId"));
            runSessionUploadRequest.setCalories(calories);
            runSessionUploadRequest.setDistance(distance);
            runSessionUploadRequest.setDuration(duration);
            runSessionUploadRequest.setElevationGain(elevationGain);
            runSessionUploadRequest.setElevationLoss(elevationLoss);
            runSessionUploadRequest.setGpsElevationGain(gpsElevationGain);
            runSessionUploadRequest.setGpsElevationLoss(gpsElevationLoss);
            runSessionUploadRequest.setEndTime(endTime);
            runSessionUploadRequest.setPause(pause);
            runSessionUploadRequest.setSportTypeId(sportTypeId);
            runSessionUploadRequest.setStartTime(startTime);
            runSessionUploadRequest.setOldSessionId(oldSessionId);
            runSessionUploadRequest.setRouteId(routeId);
            // Extended data is attached only for StoryRun workouts.
            Integer workoutType = Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("workoutType")));
            if (workoutType != null && WorkoutType.Type.getType(workoutType.intValue()) == WorkoutType.Type.StoryRun) {
                int workoutData2 = query.getInt(query.getColumnIndexOrThrow("workoutData2"));
                // workoutData2 is handed to getSessionName; if that returns null, the request
                // carries no extended data even for a story run.
                String sessionName = this.manager.getSessionName(workoutData2);
                if (sessionName != null) {
                    ExtendedSportSessionData extendedSportSessionData = new ExtendedSportSessionData();
                    StoryRunningData storyRunningData = new StoryRunningData();
                    storyRunningData.setStoryRunKey(sessionName);
                    extendedSportSessionData.setStoryRunning(storyRunningData);
                    runSessionUploadRequest.setExtendedData(extendedSportSessionData);
                }
            }
            // parseAdditionalInfo reads from the same cursor, so it has to run while the cursor is
            // still on the row, before the finally block closes it.
            runSessionUploadRequest.setAdditionalInfoData(ContentProviderManager.parseAdditionalInfo(query));
            // Fetched once and shared by the heart-rate and speed sections, both of which allow
            // for a null map.
            Map sensorInfos = this.manager.getSensorInfo(this.rowId);
            AvgMaxTraceData avgMaxTraceData = new AvgMaxTraceData();
            int avgPulse = query.getInt(query.getColumnIndexOrThrow("avgPulse"));
            int maxPulse = query.getInt(query.getColumnIndexOrThrow("maxPulse"));
            avgMaxTraceData.setAvg(avgPulse);
            avgMaxTraceData.setMax(maxPulse);
            // Heart-rate data is attached only when both avg and max pulse are non-zero, so avg
            // 142 with max 0 leaves heartRateData unset. Inside this branch the trace and zones
            // need a non-empty hrTrace, while the sensor info is attached whether or not a trace
            // exists.
            if (!(avgMaxTraceData.getAvg().intValue() == 0 || avgMaxTraceData.getMax().intValue() == 0)) {
                // A null string and an empty string both count as no trace.
                String hrTrace = StringUtil.fromBytes(query.getBlob(query.getColumnIndexOrThrow("hrTrace")));
                if (!(hrTrace == null || hrTrace.equals(""))) {
                    int hrTraceCount = query.getInt(query.getColumnIndexOrThrow("hrTraceCount"));
                    int hrTraceVersion = query.getInt(query.getColumnIndexOrThrow("hrTraceVersion"));
                    avgMaxTraceData.setCount(hrTraceCount);
                    avgMaxTraceData.setVersion(hrTraceVersion);
                    avgMaxTraceData.setTrace(hrTrace);
                    // Zone statistics are only looked up when a trace exists, and a null result
                    // leaves zones unset while the trace is still sent.
                    HeartRateZoneStatistics heartRateStatistics = this.manager.getHeartRateStatistics(this.rowId);
                    if (heartRateStatistics != null) {
                        // Zones go in the order 1 to 5, followed by one "nozone" entry, giving six
                        // entries.
                        List<Zone> arrayList = new ArrayList<>();
                        arrayList.add(heartRateStatistics.getZone1());
                        arrayList.add(heartRateStatistics.getZone2());
                        arrayList.add(heartRateStatistics.getZone3());
                        arrayList.add(heartRateStatistics.getZone4());
                        arrayList.add(heartRateStatistics.getZone5());
                        // time and distance outside of all heart rate zones
                        Zone zone = new Zone();
                        zone.setName("nozone");
                        // Time outside the zones is the sum of the below-zone-1 and above-zone-5
                        // parts; for example, 200 m below plus 50 m above gives a nozone distance
                        // of 250.
                        zone.setDistance(heartRateStatistics.getBelowZone1().getDistance().intValue() + heartRateStatistics.getAboveZone5().getDistance().intValue());
                        zone.setDuration(heartRateStatistics.getBelowZone1().getDuration() + heartRateStatistics.getAboveZone5().getDuration().intValue());
                        arrayList.add(zone);
                        avgMaxTraceData.setZones(arrayList);
                    }
                }
                if (sensorInfos != null && sensorInfos.containsKey(Sensor.SourceCategory.HEART_RATE)) {
                    avgMaxTraceData.setSensor((SensorInfo) sensorInfos.get(Sensor.SourceCategory.HEART_RATE));
                }
                runSessionUploadRequest.setHeartRateData(avgMaxTraceData);
            }
            CadenceTraceData cadenceTraceData = new CadenceTraceData();
            int avgCadence = query.getInt(query.getColumnIndexOrThrow("avgCadence"));
            int maxCadence = query.getInt(query.getColumnIndexOrThrow("maxCadence"));
            int crankRevolutions = query.getInt(query.getColumnIndexOrThrow("crankRevolutions"));
            cadenceTraceData.setAvg(avgCadence);
            cadenceTraceData.setMax(maxCadence);
            // The crank total is set before the checks below, but it only reaches the request when
            // cadenceData is attached.
            cadenceTraceData.setTotalCrankRevolutions(crankRevolutions);
            // Cadence data needs non-zero avg and max and a non-empty trace; for example, avg 80,
            // max 95 and an empty trace sends no cadence data.
            if (!(cadenceTraceData.getAvg().intValue() == 0 || cadenceTraceData.getMax().intValue() == 0)) {
                String cadenceTrace = StringUtil.fromBytes(query.getBlob(query.getColumnIndexOrThrow("cadenceTrace")));
                if (!(cadenceTrace == null || cadenceTrace.equals(""))) {
                    int cadenceTraceCount = query.getInt(query.getColumnIndexOrThrow("cadenceTraceCount"));
                    int cadenceTraceVersion = query.getInt(query.getColumnIndexOrThrow("cadenceTraceVersion"));
                    cadenceTraceData.setCount(cadenceTraceCount);
                    cadenceTraceData.setVersion(cadenceTraceVersion);
                    cadenceTraceData.setTrace(cadenceTrace);
                    runSessionUploadRequest.setCadenceData(cadenceTraceData);
                }
            }
            // Copied on every successful read, whatever the cadence or speed data holds.
            runSessionUploadRequest.setWheelCircumference(query.getInt(query.getColumnIndexOrThrow("wheelCircumference")));
            String gpsTrace = StringUtil.fromBytes(query.getBlob(query.getColumnIndexOrThrow("gpsTrace")));
            // GPS data is attached only with a non-empty trace, and the stored first latitude and
            // longitude travel with it.
            if (!(gpsTrace == null || gpsTrace.equals(""))) {
                GpsTraceData gpsTraceData = new GpsTraceData();
                int gpsTraceCount = query.getInt(query.getColumnIndexOrThrow("gpsTraceCount"));
                float firstLatitude = query.getFloat(query.getColumnIndexOrThrow("firstLatitude"));
                float firstLongitude = query.getFloat(query.getColumnIndexOrThrow("firstLongitude"));
                int gpsTraceVersion = query.getInt(query.getColumnIndexOrThrow("gpsTraceVersion"));
                gpsTraceData.setCount(gpsTraceCount);
                gpsTraceData.setLatitude(firstLatitude);
                gpsTraceData.setLongitude(firstLongitude);
                gpsTraceData.setTrace(gpsTrace);
                gpsTraceData.setVersion(gpsTraceVersion);
                runSessionUploadRequest.setGpsData(gpsTraceData);
            }
            // Unlike heart rate and cadence, speed data is set on the request every time, even
            // when the averages are zero and no trace exists.
            AvgMaxTraceDataFloat avgMaxTraceDataFloat = new AvgMaxTraceDataFloat();
            float avgSpeed = query.getFloat(query.getColumnIndexOrThrow("avgSpeed"));
            float maxSpeed = query.getFloat(query.getColumnIndexOrThrow("maxSpeed"));
            avgMaxTraceDataFloat.setAvg(avgSpeed);
            avgMaxTraceDataFloat.setMax(maxSpeed);
            String speedTrace = StringUtil.fromBytes(query.getBlob(query.getColumnIndexOrThrow("speedTrace")));
            // Trace, version, count and sensor are added only for a non-empty speed trace; the
            // sensor comes from the CADENCE entry of the shared map.
            if (!(speedTrace == null || speedTrace.equals(""))) {
                avgMaxTraceDataFloat.setTrace(speedTrace);
                avgMaxTraceDataFloat.setVersion(query.getInt(query.getColumnIndexOrThrow("speedTraceVersion")));
                avgMaxTraceDataFloat.setCount(query.getInt(query.getColumnIndexOrThrow("speedTraceCount")));
                if (sensorInfos != null && sensorInfos.containsKey(Sensor.SourceCategory.CADENCE)) {
                    avgMaxTraceDataFloat.setSensor((SensorInfo) sensorInfos.get(Sensor.SourceCategory.CADENCE));
                }
            }
            runSessionUploadRequest.setSpeedData(avgMaxTraceDataFloat);
            String elevationTrace = StringUtil.fromBytes(query.getBlob(query.getColumnIndexOrThrow("elevationTrace")));
            // Elevation data is attached only when the elevation trace is non-empty.
            if (!(elevationTrace == null || elevationTrace.equals(""))) {
                TraceData elevationTraceData = new TraceData();
                int elevationTraceCount = query.getInt(query.getColumnIndexOrThrow("elevationTraceCount"));
                int elevationTraceVersion = query.getInt(query.getColumnIndexOrThrow("elevationTraceVersion"));
                elevationTraceData.setCount(elevationTraceCount);
                elevationTraceData.setTrace(elevationTrace);
                elevationTraceData.setVersion(elevationTraceVersion);
                runSessionUploadRequest.setElevationData(elevationTraceData);
            }
            // The gradient section is skipped when the manager returns no gradient data for this
            // row.
            GradientData gradientData = this.manager.getGradientData(this.rowId);
            if (gradientData != null) {
                Zone upwardGradientZone;
                GradientTraceData gradientTraceData = new GradientTraceData();
                GradientZoneData downwardZone = gradientData.getDownwardZone();
                // Down and up averages and maxima are set only for zones that pass isValid(true);
                // the flat zone contributes no avg or max.
                if (downwardZone.isValid(true)) {
                    gradientTraceData.setAvgDown(downwardZone.getAverage());
                    gradientTraceData.setMaxDown(downwardZone.getMax());
                }
                GradientZoneData upwardZone = gradientData.getUpwardZone();
                if (upwardZone.isValid(true)) {
                    gradientTraceData.setAvgUp(upwardZone.getAverage());
                    gradientTraceData.setMaxUp(upwardZone.getMax());
                }
                // Holds up to three zones in the order downward, flat, upward, leaving out any
                // zone for which toZone returns null.
                List<Zone> gradientZones = new LinkedList<>();
                Zone gradientZone = ContentProviderManager.toZone(gradientData.getDownwardZone());
                if (gradientZone != null) {
                    gradientZones.add(gradientZone);
                }
                gradientZone = ContentProviderManager.toZone(gradientData.getFlatZone());
                if (gradientZone != null) {
                    gradientZones.add(gradientZone);
                }
                upwardGradientZone = ContentProviderManager.toZone(gradientData.getUpwardZone());
                if (upwardGradientZone != null) {
                    gradientZones.add(upwardGradientZone);
                }
                gradientTraceData.setZones(gradientZones);
                runSessionUploadRequest.setGradientData(gradientTraceData);
            }
        } catch (IllegalArgumentException e) {
            // Raised by getColumnIndexOrThrow for a missing column; the partly built request is
            // dropped and the result is null.
            Log.e("ContentProviderDataMgr", "getRunSessionUPloadHelper::getRequest, IllegalArgumentEx", e);
            setResult(null);
            return;
        } finally {
            // Runs after success and after the caught exception alike, so the cursor is closed
            // before either setResult runs.
            ContentProviderManager.closeCursor(query);
        }
        // Reached only when the try block finished without an exception.
        setResult(runSessionUploadRequest);
    }
}
