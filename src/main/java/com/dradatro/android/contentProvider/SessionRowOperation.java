/*
 * Builds one ContentValues set and applies it with a single update to the session row whose _ID
 * matches. Afterwards, when gradient data was passed, it saves that session's gradient zones
 * through the manager. Model values are read in execute, not in the constructor, so they reflect
 * the model as it stands when the queue runs the operation.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;

/**
 * Writes the current session view model's values onto its session row (the columns that
 * RestoreSessionModelOperation reads back when a session is resumed) with the given end time, the
 * completion flag when one is given, and the gradient zones when gradient data is given.
 */
class SessionRowOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final long sessionId;
    final long endTime;
    final CurrentSessionViewModel model;
    final Boolean isComplete;
    final GradientData gradientData;

    SessionRowOperation(ContentProviderManager manager, long sessionId, long endTime, CurrentSessionViewModel model,
            Boolean isComplete, GradientData gradientData) {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
        this.endTime = endTime;
        this.model = model;
        this.isComplete = isComplete;
        this.gradientData = gradientData;
    }

    @Override
    public final void execute() {
        ContentValues values = new ContentValues();
        // endTime is written on every call, even when no model is given, so an update of only the
        // end time is possible.
        values.put("endTime", Long.valueOf(this.endTime));
        // A null isComplete leaves the column untouched; true and false are stored as 1 and 0.
        if (this.isComplete != null) {
            values.put("isComplete", Integer.valueOf(this.isComplete.booleanValue() ? 1 : 0));
        }
        if (this.model != null) {
            // Heart-rate average and maximum are skipped when null, so the row keeps its stored
            // values when the model has none.
            if (this.model.avgHeartRate != null) {
                values.put("avgPulse", this.model.avgHeartRate);
            }
            if (this.model.maxHeartRate != null) {
                values.put("maxPulse", this.model.maxHeartRate);
            }
            values.put("avgSpeed", this.model.avgSpeed.get());
            values.put("calories", this.model.calories.get());
            values.put("distance", this.model.distance.get());
            values.put("runtime", this.model.duration.get());
            values.put("elevationGain", this.model.elevationGain.get());
            values.put("elevationLoss", this.model.elevationLoss.get());
            values.put("elevationGainGps", Double.valueOf(this.model.gpsElevationGain));
            values.put("elevationLossGps", Double.valueOf(this.model.gpsElevationLoss));
            // A null live flag counts as not live and is stored as 0, since Boolean.TRUE.equals is
            // false for null.
            values.put("isLiveTracking", Integer.valueOf(Boolean.TRUE.equals(this.model.isLiveSession.get()) ? 1 : 0));
            values.put("sportType", this.model.sportType.get());
            values.put("avgCadence", this.model.avgCadence.get());
            values.put("maxCadence", this.model.maxCadence.get());
            values.put("crankRevolutions", this.model.crankRevolutions.get());
            values.put("wheelCircumference", this.model.wheelCircumference.get());
            // An unknown condition leaves the stored weatherId as it is rather than clearing it.
            if (this.model.condition.get() != null) {
                values.put("weatherId", this.model.condition.get());
            }
        }
        // The update changes no row when the id matches none, and the returned row count is not
        // checked.
        this.manager.context.getContentResolver().update(DradatroContentProvider.sessionsUri, values, "_ID=?", new String[]{String.valueOf(this.sessionId)});
        if (this.gradientData != null) {
            ContentProviderManager.saveGradientZones(this.manager, this.gradientData, this.sessionId);
        }
    }
}
