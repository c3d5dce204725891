/*
 * Loads one session row, joined with its route data, into a
 * HistoryViewModel.SessionDetailViewModel and returns it through setResult. The constructor
 * captures the manager, the session id and the loadTraces flag. execute then runs one query
 * against the session URI, copies each column into the matching field of the model, and closes the
 * cursor on every exit. The heart rate, GPS, speed and elevation blobs are deserialized only when
 * loadTraces is true, but their counts and versions are always read. A null cursor, a missing row
 * or a missing column ends with a null result instead of an exception.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.data.SportType;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.viewmodel.HistoryViewModel;

/**
 * The result type is SessionDetailViewModel. Every path through execute that returns normally sets
 * it, either to a filled model or to null.
 */
class ReadSessionDetailViewModelOperation extends BaseContentProviderManager.ContentProviderManagerOperation<HistoryViewModel.SessionDetailViewModel> {
    /**
     * Supplies the Context used both for the content resolver and for looking up the sport type
     * name.
     */
    final ContentProviderManager manager;

    final long sessionId;
    /**
     * When false, the four trace lists stay as constructed and only the trace counts and versions
     * are filled.
     */
    final boolean loadTraces;

    ReadSessionDetailViewModelOperation(ContentProviderManager contentProviderManager, long sessionId, boolean loadTraces) {
        // The qualified super call binds the inner ContentProviderManagerOperation to this manager
        // instance, and Java requires it to come first in the constructor.
        contentProviderManager.super();
        this.manager = contentProviderManager;
        this.sessionId = sessionId;
        this.loadTraces = loadTraces;
    }

    @Override
    public final void execute() {
        // the provider reads the query type from the selection arguments
        Cursor query = this.manager.context.getContentResolver().query(DradatroContentProvider.sessionUri, null, "session._ID=" + this.sessionId, new String[]{"sessionJoinRoutes"}, null);
        try {
            // A null cursor or an empty result, meaning no session with this id, produces a null
            // result. The finally block below still runs.
            if (query == null || !query.moveToFirst()) {
                Log.debug("dradatro", "getRunSessionUploadHelper::getRequest, cursor error");
                setResult(null);
                return;
            }
            // Columns are read by name with getColumnIndexOrThrow, so a column absent from the
            // cursor throws IllegalArgumentException and lands in the catch below.
            HistoryViewModel.SessionDetailViewModel uploadHelper = new HistoryViewModel.SessionDetailViewModel();
            try {
                uploadHelper.Id.set(Long.valueOf(query.getLong(query.getColumnIndexOrThrow("_ID"))));
                uploadHelper.calories.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("calories"))));
                uploadHelper.distance.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("distance"))));
                uploadHelper.duration.set(Long.valueOf((long) query.getInt(query.getColumnIndexOrThrow("runtime"))));
                uploadHelper.elevationGain.set(Short.valueOf(query.getShort(query.getColumnIndexOrThrow("elevationGain"))));
                uploadHelper.elevationLoss.set(Short.valueOf(query.getShort(query.getColumnIndexOrThrow("elevationLoss"))));
                uploadHelper.endTime.set(Long.valueOf(query.getLong(query.getColumnIndexOrThrow("endTime"))));
                uploadHelper.pause.set(Integer.valueOf((int) query.getLong(query.getColumnIndexOrThrow("pauseInMillis"))));
                uploadHelper.sportType.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("sportType"))));
                // The sport name is looked up from sportType, so this line must stay after the
                // line that sets sportType.
                uploadHelper.sportTypeString.set(SportType.getSportTypeName(this.manager.context, uploadHelper.sportType.get()));
                uploadHelper.startTime.set(Long.valueOf(query.getLong(query.getColumnIndexOrThrow("startTime"))));
                uploadHelper.serverSessionId.set(Long.valueOf(query.getLong(query.getColumnIndexOrThrow("serverSessionId"))));
                uploadHelper.isOnline.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("isOnline"))));
                uploadHelper.isSharedOnFb.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("isSharedOnFb"))));
                uploadHelper.isSharedOnTwitter.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("isSharedOnTwitter"))));
                uploadHelper.isSharedOnGPlus.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("isSharedOnGPlus"))));
                uploadHelper.workoutType.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("workoutType"))));
                uploadHelper.workoutSubType.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("workoutSubType"))));
                uploadHelper.workoutData1.set(Float.valueOf(query.getFloat(query.getColumnIndexOrThrow("workoutData1"))));
                uploadHelper.workoutData2.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("workoutData2"))));
                uploadHelper.isLiveTracking.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("isLiveTracking"))));
                uploadHelper.isHeartRateAvailable.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("isHrAvailable"))));
                uploadHelper.isGradientAvailable.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("isGradientZonesAvailable"))));
                uploadHelper.isAltitudeAvailable.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("isElevationAvailable"))));
                uploadHelper.isSpeedAvailable.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("isSpeedAvailable"))));
                uploadHelper.isGpsAvailable.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("isGpsAvailable"))));
                uploadHelper.isIndoor.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("isIndoor"))));
                uploadHelper.cheerings.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("numberOfCheeringsReceived"))));
                uploadHelper.numberOfGeoTaggedPhotos.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("numberOfGeoTaggedPhotos"))));
                uploadHelper.feeling.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("feelingId"))));
                uploadHelper.note.set(query.getString(query.getColumnIndexOrThrow("note")));
                uploadHelper.surface.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("surfaceId"))));
                uploadHelper.temperature.set(Float.valueOf(query.getFloat(query.getColumnIndexOrThrow("temperature"))));
                uploadHelper.weather.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("weatherId"))));
                uploadHelper.avgHeartRate.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("avgPulse"))));
                uploadHelper.maxHeartRate.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("maxPulse"))));
                uploadHelper.isGpsTraceSpeedInKmh.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("isGpsTraceSpeedInKmh"))));
                uploadHelper.isHrZoneStatAvailable.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("isHrZoneStatAvailable"))));
                // The heart-rate blob is decoded only when traces were requested; otherwise
                // heartRateTrace gets no entries here.
                if (this.loadTraces) {
                    uploadHelper.heartRateTrace.addAll(DradatroUtils.decodeHeartRateTrace(query.getBlob(query.getColumnIndexOrThrow("hrTrace"))));
                }
                int hrTraceCount = query.getInt(query.getColumnIndexOrThrow("hrTraceCount"));
                // With no samples, the count is forced to 0 and the version to 1 instead of
                // reading hrTraceVersion. For example, an hrTraceCount of 0 or below gives count 0
                // and version 1.
                if (hrTraceCount > 0) {
                    uploadHelper.heartRateTraceCount.set(Integer.valueOf(hrTraceCount));
                    uploadHelper.heartRateTraceVersion.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("hrTraceVersion"))));
                } else {
                    uploadHelper.heartRateTraceCount.set(Integer.valueOf(0));
                    uploadHelper.heartRateTraceVersion.set(Integer.valueOf(1));
                }
                if (this.loadTraces) {
                    uploadHelper.gpsTrace.addAll(DradatroUtils.decodeGpsTrace(query.getBlob(query.getColumnIndexOrThrow("gpsTrace"))));
                }
                int gpsTraceCount = query.getInt(query.getColumnIndexOrThrow("gpsTraceCount"));
                // firstLatitude and firstLongitude are read only when at least one GPS point
                // exists; otherwise these two fields are never set.
                if (gpsTraceCount > 0) {
                    uploadHelper.firstLatitude.set(Float.valueOf(query.getFloat(query.getColumnIndexOrThrow("firstLatitude"))));
                    uploadHelper.firstLongitude.set(Float.valueOf(query.getFloat(query.getColumnIndexOrThrow("firstLongitude"))));
                    uploadHelper.gpsTraceCount.set(Integer.valueOf(gpsTraceCount));
                    uploadHelper.gpsTraceVersion.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("gpsTraceVersion"))));
                } else {
                    uploadHelper.gpsTraceCount.set(Integer.valueOf(0));
                    uploadHelper.gpsTraceVersion.set(Integer.valueOf(1));
                }
                if (this.loadTraces) {
                    uploadHelper.speedTrace.addAll(DradatroUtils.decodeSpeedTrace(query.getBlob(query.getColumnIndexOrThrow("speedTrace"))));
                }
                int speedTraceCount = query.getInt(query.getColumnIndexOrThrow("speedTraceCount"));
                if (speedTraceCount > 0) {
                    uploadHelper.avgSpeed.set(Float.valueOf(query.getFloat(query.getColumnIndexOrThrow("avgSpeed"))));
                    uploadHelper.maxSpeed.set(Float.valueOf(query.getFloat(query.getColumnIndexOrThrow("maxSpeed"))));
                    uploadHelper.speedTraceCount.set(Integer.valueOf(speedTraceCount));
                    uploadHelper.speedTraceVersion.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("speedTraceVersion"))));
                } else {
                    // -1.0f marks missing speed statistics. A session with a speedTraceCount of 0
                    // reports avgSpeed and maxSpeed as -1 and ignores the stored column values.
                    uploadHelper.avgSpeed.set(Float.valueOf(-1.0f));
                    uploadHelper.maxSpeed.set(Float.valueOf(-1.0f));
                    uploadHelper.speedTraceCount.set(Integer.valueOf(0));
                    uploadHelper.speedTraceVersion.set(Integer.valueOf(1));
                }
                if (this.loadTraces) {
                    uploadHelper.elevationTrace.addAll(DradatroUtils.decodeAltitudeTrace(query.getBlob(query.getColumnIndexOrThrow("elevationTrace"))));
                }
                int elevationTraceCount = query.getInt(query.getColumnIndexOrThrow("elevationTraceCount"));
                if (elevationTraceCount > 0) {
                    uploadHelper.elevationTraceCount.set(Integer.valueOf(elevationTraceCount));
                    uploadHelper.elevationTraceVersion.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("elevationTraceVersion"))));
                } else {
                    uploadHelper.elevationTraceCount.set(Integer.valueOf(0));
                    uploadHelper.elevationTraceVersion.set(Integer.valueOf(1));
                }
                // routeId and routeName come from the sessionJoinRoutes data and are stored as
                // strings.
                uploadHelper.serverRouteId.set(query.getString(query.getColumnIndexOrThrow("routeId")));
                uploadHelper.routeName.set(query.getString(query.getColumnIndexOrThrow("routeName")));
                // The model is published only after every field is filled, so a failure partway
                // through never exposes a half-built result.
                setResult(uploadHelper);
            } catch (IllegalArgumentException e) {
                Log.debugException("dradatro", "getRunSessionUPloadHelper::getRequest, IllegalArgumentEx", e);
                setResult(null);
            }
        } finally {
            // Runs on every exit, including the early return and the catch, so the cursor is
            // always passed to closeCursor.
            ContentProviderManager.closeCursor(query);
        }
    }
}
