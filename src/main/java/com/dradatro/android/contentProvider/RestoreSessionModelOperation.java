/*
 * Fills a CurrentSessionViewModel in place from the stored session row with the given _ID, so that
 * a session can be resumed. Most observable fields are overwritten directly from their columns,
 * but condition and temperature are set only under conditions. The route is fetched through the
 * manager by its server id, and avgPace is derived last from distance and runtime. A null cursor
 * or a missing row leaves the view model untouched, and the cursor is closed in finally on every
 * path.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.ComputationUtil;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;

class RestoreSessionModelOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final int sessionId;
    final CurrentSessionViewModel sessionViewModel;

    RestoreSessionModelOperation(ContentProviderManager manager, int sessionId, CurrentSessionViewModel sessionViewModel) {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
        this.sessionViewModel = sessionViewModel;
    }

    @Override
    public final void execute() {
        // The null projection fetches every column. If a needed column is absent,
        // getColumnIndexOrThrow throws IllegalArgumentException, which leaves the view model
        // partly filled; the exception propagates after the cursor is closed.
        Cursor c = this.manager.context.getContentResolver().query(DradatroContentProvider.SESSIONS_URI, null, "_ID=" + String.valueOf(this.sessionId), null, null);
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    // avgPulse seeds both avgHeartRate here and the heartRate field further down.
                    this.sessionViewModel.avgHeartRate = c.getInt(c.getColumnIndexOrThrow("avgPulse"));
                    this.sessionViewModel.avgSpeed.set(Float.valueOf(c.getFloat(c.getColumnIndexOrThrow("avgSpeed"))));
                    this.sessionViewModel.calories.set(Integer.valueOf(c.getInt(c.getColumnIndexOrThrow("calories"))));
                    // caloriesOld is copied from the value just set, so both fields start out
                    // equal.
                    this.sessionViewModel.caloriesOld = this.sessionViewModel.calories.get().intValue();
                    // distance and duration are kept in locals because the avgPace computation at
                    // the end uses them.
                    int distance = c.getInt(c.getColumnIndexOrThrow("distance"));
                    this.sessionViewModel.distance.set(Float.valueOf((float) distance));
                    long duration = c.getLong(c.getColumnIndexOrThrow("runtime"));
                    this.sessionViewModel.duration.set(Long.valueOf(duration));
                    this.sessionViewModel.elevationGain.set(Float.valueOf(c.getFloat(c.getColumnIndexOrThrow("elevationGain"))));
                    this.sessionViewModel.elevationLoss.set(Float.valueOf(c.getFloat(c.getColumnIndexOrThrow("elevationLoss"))));
                    this.sessionViewModel.gpsElevationGain = c.getInt(c.getColumnIndexOrThrow("elevationGainGps"));
                    this.sessionViewModel.gpsElevationLoss = c.getInt(c.getColumnIndexOrThrow("elevationLossGps"));
                    this.sessionViewModel.heartRate.set(Integer.valueOf(c.getInt(c.getColumnIndexOrThrow("avgPulse"))));
                    this.sessionViewModel.internalSessionId.set(Integer.valueOf(this.sessionId));
                    // Only a stored value of exactly 1 counts as live; 0 and any other value set
                    // false.
                    this.sessionViewModel.isLiveSession.set(Boolean.valueOf(c.getInt(c.getColumnIndexOrThrow("isLiveTracking")) == 1));
                    this.sessionViewModel.setServerSessionId(c.getInt(c.getColumnIndexOrThrow("serverSessionId")));
                    this.sessionViewModel.maxHeartRate = c.getInt(c.getColumnIndexOrThrow("maxPulse"));
                    this.sessionViewModel.sportType.set(Integer.valueOf(c.getInt(c.getColumnIndexOrThrow("sportType"))));
                    this.sessionViewModel.setStartTime(c.getLong(c.getColumnIndexOrThrow("startTime")));
                    this.sessionViewModel.setEndTime(c.getLong(c.getColumnIndexOrThrow("endTime")));
                    this.sessionViewModel.avgCadence.set(Integer.valueOf(c.getInt(c.getColumnIndexOrThrow("avgCadence"))));
                    this.sessionViewModel.maxCadence.set(Integer.valueOf(c.getInt(c.getColumnIndexOrThrow("maxCadence"))));
                    // cadence is seeded from avgCadence, in the same way that heartRate is seeded
                    // from avgPulse.
                    this.sessionViewModel.cadence.set(Integer.valueOf(c.getInt(c.getColumnIndexOrThrow("avgCadence"))));
                    this.sessionViewModel.crankRevolutions.set(Integer.valueOf(c.getInt(c.getColumnIndexOrThrow("crankRevolutions"))));
                    this.sessionViewModel.wheelCircumference.set(Integer.valueOf(c.getInt(c.getColumnIndexOrThrow("wheelCircumference"))));
                    // The stored weatherId is applied only when the view model holds no condition
                    // yet, so a value that is already present wins over the stored one.
                    if (this.sessionViewModel.condition.get() == null) {
                        this.sessionViewModel.condition.set(Integer.valueOf(c.getInt(c.getColumnIndexOrThrow("weatherId"))));
                    }
                    // The stored temperature replaces the current one when it is unset or at most
                    // 300.0. For example, a current 21.5 is replaced, while a current 301.0 is
                    // kept.
                    if (this.sessionViewModel.temperature.get() == null || this.sessionViewModel.temperature.get().floatValue() <= 300.0f) {
                        this.sessionViewModel.temperature.set(Float.valueOf(c.getFloat(c.getColumnIndexOrThrow("temperature"))));
                    }
                    Integer workoutType = c.getInt(c.getColumnIndexOrThrow("workoutType"));
                    if (workoutType != null) {
                        this.sessionViewModel.workoutType.set(WorkoutType.Type.getType(workoutType.intValue()));
                    }
                    Integer workoutSubType = c.getInt(c.getColumnIndexOrThrow("workoutSubType"));
                    if (workoutSubType != null) {
                        this.sessionViewModel.workoutSubType.set(WorkoutType.SubType.getSubType(workoutSubType.intValue()));
                    }
                    Float workoutSubTypeData1 = c.getFloat(c.getColumnIndexOrThrow("workoutData1"));
                    if (workoutSubTypeData1 != null) {
                        this.sessionViewModel.workoutSubTypeData1.set(workoutSubTypeData1);
                    }
                    Integer workoutSubTypeData2 = c.getInt(c.getColumnIndexOrThrow("workoutData2"));
                    if (workoutSubTypeData2 != null) {
                        this.sessionViewModel.workoutSubTypeData2.set(workoutSubTypeData2);
                    }
                    // A null or empty routeId skips the lookup and leaves any route view model
                    // already set in place. Otherwise the route is fetched by server id through
                    // the manager.
                    String routeId = c.getString(c.getColumnIndexOrThrow("routeId"));
                    if (routeId != null && routeId.length() > 0) {
                        this.sessionViewModel.setRouteViewModel(this.manager.getRouteByServerId(routeId));
                    }
                    // avgPace is computed from the raw int distance and long runtime read above,
                    // not from the view model fields.
                    this.sessionViewModel.avgPace.set(Float.valueOf(ComputationUtil.getAveragePace(distance, duration)));
                }
            }
        } finally {
            ContentProviderManager.closeCursor(c);
        }
    }
}
