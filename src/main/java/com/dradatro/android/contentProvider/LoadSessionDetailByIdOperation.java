/*
 * Turns one stored session row into a HistoryViewModel.SessionDetailViewModel for the manager that
 * created the operation. The constructor only records the manager, the trace flag and the id, and
 * execute does all the work. Execute queries the sessions URI with the id as a path segment and
 * copies the scalar columns one by one. It then handles five traces in a fixed order (heart rate,
 * cadence, GPS, speed, elevation), each as an optional blob decode followed by a count and version
 * read. The model reaches setResult only once every read succeeds; a missing row or an unknown
 * column gives null instead.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.data.SportType;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.viewmodel.HistoryViewModel;

import java.util.List;

/**
 * Loads one session row by id into a SessionDetailViewModel; the decoded trace lists are filled
 * only when withTrace is set, but counts and versions are always read.
 */
class LoadSessionDetailByIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<HistoryViewModel.SessionDetailViewModel> {
    /**
     * Source of the Context used both for the content resolver query and for resolving the sport
     * type label; it is also the enclosing instance of this inner operation.
     */
    final ContentProviderManager manager;
    /**
     * Picks the projection and decides whether the five trace blobs are decoded; when false, the
     * trace lists in the model are not touched.
     */
    final boolean withTrace;
    /**
     * Local session id placed as the last URI path segment; it is not range-checked here, so any
     * long is sent as is, for example 42 becomes the segment "42".
     */
    final long workoutId;

    /**
     * Stores the arguments only; no query runs until execute is called.
     */
    LoadSessionDetailByIdOperation(ContentProviderManager manager, boolean withTrace, long workoutId) {
        // Qualified super call binds this operation to the given manager as its enclosing
        // instance.
        manager.super();
        this.manager = manager;
        this.withTrace = withTrace;
        this.workoutId = workoutId;
    }

    @Override
    public final void execute() {
        // The full projection carries the trace blob columns read below; the short one must not be
        // used when withTrace is true or those reads throw.
        String[] projection;
        if (this.withTrace) {
            projection = SQLiteTables.SessionTable.fullProjection;
        } else {
            projection = SQLiteTables.SessionTable.projection;
        }
        // The id goes into the URI path, so no selection string is passed.
        Cursor cursor = this.manager.context.getContentResolver().query(DradatroContentProvider.sessionsUri.buildUpon().appendPath(String.valueOf(this.workoutId)).build(), projection, null, null, null);
        try {
            // A null cursor or an empty result yields a null result rather than a partly filled
            // model.
            if (cursor == null || !cursor.moveToFirst()) {
                Log.log("sportsapp", "getRunSessionUploadHelper::getRequest, cursor error");
                setResult(null);
                return;
            }
            // A new model is built on each call.
            HistoryViewModel.SessionDetailViewModel sessionDetailViewModel = new HistoryViewModel.SessionDetailViewModel();
            // Each getColumnIndexOrThrow below throws IllegalArgumentException for a column absent
            // from the chosen projection; that is caught at the end, so one missing column
            // discards the whole model and yields null.
            sessionDetailViewModel.Id.set(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("_ID"))));
            sessionDetailViewModel.calories.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("calories"))));
            sessionDetailViewModel.distance.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("distance"))));
            // Runtime is read as int and widened to long, so values beyond the int range are not
            // kept.
            sessionDetailViewModel.duration.set(Long.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("runtime"))));
            // Elevation gain and loss are read as 16-bit shorts, so the model holds them only
            // within -32768 to 32767.
            sessionDetailViewModel.elevationGain.set(Short.valueOf(cursor.getShort(cursor.getColumnIndexOrThrow("elevationGain"))));
            sessionDetailViewModel.elevationLoss.set(Short.valueOf(cursor.getShort(cursor.getColumnIndexOrThrow("elevationLoss"))));
            sessionDetailViewModel.endTime.set(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("endTime"))));
            // The stored long is narrowed to int; pauses longer than about 24.8 days in
            // milliseconds would wrap.
            sessionDetailViewModel.pause.set(Integer.valueOf((int) cursor.getLong(cursor.getColumnIndexOrThrow("pauseInMillis"))));
            sessionDetailViewModel.sportType.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("sportType"))));
            // Depends on sportType having been set on the line above.
            sessionDetailViewModel.sportTypeString.set(SportType.getSportTypeLabel(this.manager.context, sessionDetailViewModel.sportType.get().intValue()));
            // startTime is read as a long, like endTime and unlike runtime, so it keeps the full
            // long range.
            sessionDetailViewModel.startTime.set(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("startTime"))));
            sessionDetailViewModel.serverSessionId.set(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("serverSessionId"))));
            // Online and sharing flags are copied as raw ints; no mapping to boolean is done, so
            // whatever number the column holds reaches the model.
            sessionDetailViewModel.isOnline.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("isOnline"))));
            sessionDetailViewModel.isSharedOnFb.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("isSharedOnFb"))));
            sessionDetailViewModel.isSharedOnTwitter.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("isSharedOnTwitter"))));
            sessionDetailViewModel.isSharedOnGPlus.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("isSharedOnGPlus"))));
            sessionDetailViewModel.workoutType.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("workoutType"))));
            sessionDetailViewModel.workoutSubType.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("workoutSubType"))));
            // The two workout data slots differ in type: the first is read as a float, the second
            // as an int.
            sessionDetailViewModel.workoutData1.set(Float.valueOf(cursor.getFloat(cursor.getColumnIndexOrThrow("workoutData1"))));
            sessionDetailViewModel.workoutData2.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("workoutData2"))));
            sessionDetailViewModel.isLiveTracking.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("isLiveTracking"))));
            sessionDetailViewModel.isHeartRateAvailable.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("isHrAvailable"))));
            sessionDetailViewModel.isGradientAvailable.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("isGradientZonesAvailable"))));
            // These availability flags are read on their own, apart from the trace count columns
            // checked further down; nothing here makes the two agree.
            sessionDetailViewModel.isAltitudeAvailable.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("isElevationAvailable"))));
            sessionDetailViewModel.isSpeedAvailable.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("isSpeedAvailable"))));
            sessionDetailViewModel.isGpsAvailable.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("isGpsAvailable"))));
            sessionDetailViewModel.isIndoor.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("isIndoor"))));
            // Several model fields take names that differ from their columns, such as cheerings
            // from numberOfCheeringsReceived, feeling from feelingId and isHeartRateAvailable from
            // isHrAvailable.
            sessionDetailViewModel.cheerings.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("numberOfCheeringsReceived"))));
            sessionDetailViewModel.numberOfGeoTaggedPhotos.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("numberOfGeoTaggedPhotos"))));
            sessionDetailViewModel.feeling.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("feelingId"))));
            // The note is copied as the cursor returns it, with no trimming or default.
            sessionDetailViewModel.note.set(cursor.getString(cursor.getColumnIndexOrThrow("note")));
            sessionDetailViewModel.surface.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("surfaceId"))));
            sessionDetailViewModel.temperature.set(Float.valueOf(cursor.getFloat(cursor.getColumnIndexOrThrow("temperature"))));
            sessionDetailViewModel.weather.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("weatherId"))));
            sessionDetailViewModel.avgHeartRate.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("avgPulse"))));
            sessionDetailViewModel.maxHeartRate.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("maxPulse"))));
            sessionDetailViewModel.isGpsTraceSpeedInKmh.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("isGpsTraceSpeedInKmh"))));
            sessionDetailViewModel.isHrZoneStatAvailable.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("isHrZoneStatAvailable"))));
            // Trace blobs exist only in the full projection, so every decode below is guarded by
            // withTrace.
            if (this.withTrace) {
                // Decoded heart rate points are appended with addAll to the model's list, in the
                // order the decoder returns them.
                List<HeartRateDataNew> heartRates = DradatroUtils.decodeHeartRateTrace(cursor.getBlob(cursor.getColumnIndexOrThrow("hrTrace")));
                sessionDetailViewModel.heartRateTrace.addAll(heartRates);
            }
            // The count column is read whether or not withTrace is set, so it must also be present
            // in the short projection; otherwise the lookup throws and the result is null.
            int count = cursor.getInt(cursor.getColumnIndexOrThrow("hrTraceCount"));
            // With no recorded points, count is forced to 0 and version to 1 instead of trusting
            // the stored version column.
            if (count > 0) {
                sessionDetailViewModel.heartRateTraceCount.set(Integer.valueOf(count));
                // The version comes from its column only when points exist: for example, an
                // hrTraceCount of 120 keeps the stored version, while 0 or a negative count sets
                // count 0 and version 1.
                sessionDetailViewModel.heartRateTraceVersion.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("hrTraceVersion"))));
            } else {
                sessionDetailViewModel.heartRateTraceCount.set(Integer.valueOf(0));
                sessionDetailViewModel.heartRateTraceVersion.set(Integer.valueOf(1));
            }
            // Cadence summary values are read for every session, whatever its sport type, before
            // the optional cadence trace.
            sessionDetailViewModel.avgCadence.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("avgCadence"))));
            sessionDetailViewModel.maxCadence.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("maxCadence"))));
            sessionDetailViewModel.crankRevolutions.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("crankRevolutions"))));
            sessionDetailViewModel.wheelCircumference.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("wheelCircumference"))));
            if (this.withTrace) {
                // Cadence points are decoded from the cadenceTrace blob into BikeDataNew entries
                // and appended to the model list.
                List<BikeDataNew> cadenceList = DradatroUtils.decodeCadenceTrace(cursor.getBlob(cursor.getColumnIndexOrThrow("cadenceTrace")));
                sessionDetailViewModel.cadenceTrace.addAll(cadenceList);
            }
            // The same count variable is reused for each trace; it is overwritten right before its
            // own check, so no value carries over from the previous trace.
            count = cursor.getInt(cursor.getColumnIndexOrThrow("cadenceTraceCount"));
            if (count > 0) {
                sessionDetailViewModel.cadenceTraceCount.set(Integer.valueOf(count));
                sessionDetailViewModel.cadenceTraceVersion.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("cadenceTraceVersion"))));
            } else {
                sessionDetailViewModel.cadenceTraceCount.set(Integer.valueOf(0));
                sessionDetailViewModel.cadenceTraceVersion.set(Integer.valueOf(1));
            }
            if (this.withTrace) {
                // GPS points are decoded from the gpsTrace blob and appended like the other
                // traces; this runs before the GPS count is checked.
                List<SessionGpsData> gpsList = DradatroUtils.decodeGpsTrace(cursor.getBlob(cursor.getColumnIndexOrThrow("gpsTrace")));
                sessionDetailViewModel.gpsTrace.addAll(gpsList);
            }
            count = cursor.getInt(cursor.getColumnIndexOrThrow("gpsTraceCount"));
            // First coordinates are read only when a GPS trace exists, otherwise they keep the
            // model's defaults.
            if (count > 0) {
                // Latitude and longitude of the first point are read as floats, so they carry
                // float precision only.
                sessionDetailViewModel.firstLatitude.set(Float.valueOf(cursor.getFloat(cursor.getColumnIndexOrThrow("firstLatitude"))));
                sessionDetailViewModel.firstLongitude.set(Float.valueOf(cursor.getFloat(cursor.getColumnIndexOrThrow("firstLongitude"))));
                sessionDetailViewModel.gpsTraceCount.set(Integer.valueOf(count));
                sessionDetailViewModel.gpsTraceVersion.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("gpsTraceVersion"))));
            } else {
                sessionDetailViewModel.gpsTraceCount.set(Integer.valueOf(0));
                sessionDetailViewModel.gpsTraceVersion.set(Integer.valueOf(1));
            }
            if (this.withTrace) {
                List<SpeedData> speedList = DradatroUtils.decodeSpeedTrace(cursor.getBlob(cursor.getColumnIndexOrThrow("speedTrace")));
                sessionDetailViewModel.speedTrace.addAll(speedList);
            }
            count = cursor.getInt(cursor.getColumnIndexOrThrow("speedTraceCount"));
            // Without speed points, average and maximum speed are set to -1 to mark them as
            // unknown rather than zero.
            if (count > 0) {
                // Example: a speedTraceCount of 300 copies avgSpeed and maxSpeed from their
                // columns, while a speedTraceCount of 0 sets both to -1.0 even if the columns hold
                // other numbers.
                sessionDetailViewModel.avgSpeed.set(Float.valueOf(cursor.getFloat(cursor.getColumnIndexOrThrow("avgSpeed"))));
                sessionDetailViewModel.maxSpeed.set(Float.valueOf(cursor.getFloat(cursor.getColumnIndexOrThrow("maxSpeed"))));
                sessionDetailViewModel.speedTraceCount.set(Integer.valueOf(count));
                sessionDetailViewModel.speedTraceVersion.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("speedTraceVersion"))));
            } else {
                sessionDetailViewModel.avgSpeed.set(Float.valueOf(-1.0f));
                sessionDetailViewModel.maxSpeed.set(Float.valueOf(-1.0f));
                sessionDetailViewModel.speedTraceCount.set(Integer.valueOf(0));
                sessionDetailViewModel.speedTraceVersion.set(Integer.valueOf(1));
            }
            if (this.withTrace) {
                // Elevation points come from the elevationTrace blob but are decoded into
                // AltitudeData entries.
                List<AltitudeData> altitudes = DradatroUtils.decodeAltitudeTrace(cursor.getBlob(cursor.getColumnIndexOrThrow("elevationTrace")));
                sessionDetailViewModel.elevationTrace.addAll(altitudes);
            }
            count = cursor.getInt(cursor.getColumnIndexOrThrow("elevationTraceCount"));
            if (count > 0) {
                sessionDetailViewModel.elevationTraceCount.set(Integer.valueOf(count));
                sessionDetailViewModel.elevationTraceVersion.set(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("elevationTraceVersion"))));
            } else {
                sessionDetailViewModel.elevationTraceCount.set(Integer.valueOf(0));
                sessionDetailViewModel.elevationTraceVersion.set(Integer.valueOf(1));
            }
            // Route id and name are the last reads; a failure here still voids the whole model,
            // because setResult comes after them.
            sessionDetailViewModel.serverRouteId.set(cursor.getString(cursor.getColumnIndexOrThrow("routeId")));
            sessionDetailViewModel.routeName.set(cursor.getString(cursor.getColumnIndexOrThrow("routeName")));
            // Reached only when every read above succeeded, so callers never get a partly filled
            // model.
            setResult(sessionDetailViewModel);
        } catch (IllegalArgumentException illegalArgumentEx) {
            // Only IllegalArgumentException, which getColumnIndexOrThrow throws for an unknown
            // column, is caught; any other exception leaves execute after the finally block closes
            // the cursor.
            Log.log("sportsapp", "getSessionModelFromId::getRequest, IllegalArgumentEx", illegalArgumentEx);
            setResult(null);
        } finally {
            // Runs on every path, including the early return; closeCursor receives null when the
            // query returned none.
            ContentProviderManager.closeCursor(cursor);
        }
    }
}
