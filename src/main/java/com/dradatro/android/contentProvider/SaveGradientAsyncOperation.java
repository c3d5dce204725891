/*
 * Writes the current state of a running or stopping session onto its session row, keyed by _ID.
 * Base columns come from ContentValuesAndCursorHelper.createSessionValues. This operation adds the
 * end time, availability flags for heart-rate zone, cadence zone and gradient zone statistics, a
 * photo count and step metrics taken from the session model. A stop marks the row complete with
 * traces loaded and writes through sessionsUri, while any other update goes through
 * sessionsNoNotifyUri.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.logging.LoggerFacade;

class SaveGradientAsyncOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{
    final long endTime;
    final GradientData gradientData;
    final boolean isStopSession;
    final CurrentSessionModel sessionModel;
    final long sessionId;
    final ContentProviderDataManager manager;

    SaveGradientAsyncOperation(ContentProviderDataManager manager, boolean isStopSession, CurrentSessionModel sessionModel, long endTime, GradientData gradientData, long sessionId)
    {
        manager.super();
        this.manager = manager;
        this.isStopSession = isStopSession;
        this.sessionModel = sessionModel;
        this.endTime = endTime;
        this.gradientData = gradientData;
        this.sessionId = sessionId;
    }

    @Override
    public void execute()
    {
        LoggerFacade.warning("ContentProviderDataMgr", (new StringBuilder()).append("updateSession: isStopSession ").append(isStopSession).toString());
        ContentValues contentValues = ContentValuesAndCursorHelper.createSessionValues(sessionModel, isStopSession);
        // endTime is put after createSessionValues, so it replaces any endTime that helper may
        // have put.
        contentValues.put("endTime", Long.valueOf(endTime));
        boolean statisticsAvailable;
        boolean hasGradientZone;
        int gradientZonesFlag;
        // A statistics object counts only when it is non-null and reports valid values. The same
        // boolean is reused for the cadence flag below.
        if (sessionModel.getHeartRateZoneStatistics() != null && sessionModel.getHeartRateZoneStatistics().hasValidValues())
        {
            statisticsAvailable = true;
        } else
        {
            statisticsAvailable = false;
        }
        // The two zone statistic flags are stored as Boolean values, while the gradient flag is
        // stored as an Integer 0 or 1.
        contentValues.put("isHrZoneStatAvailable", Boolean.valueOf(statisticsAvailable));
        if (sessionModel.getCadenceZoneStatistics() != null && sessionModel.getCadenceZoneStatistics().hasValidValues())
        {
            statisticsAvailable = true;
        } else
        {
            statisticsAvailable = false;
        }
        contentValues.put("isCadenceZoneStatAvailable", Boolean.valueOf(statisticsAvailable));
        // gradientData itself is not written by this operation. Only whether any of its zones is
        // valid decides the 0/1 flag.
        hasGradientZone = ContentProviderDataManager.anyGradientZoneValid(manager, gradientData);
        if (hasGradientZone)
        {
            gradientZonesFlag = 1;
        } else
        {
            gradientZonesFlag = 0;
        }
        contentValues.put("isGradientZonesAvailable", Integer.valueOf(gradientZonesFlag));
        // The numberOfGeoTaggedPhotos column takes the model's update count.
        contentValues.put("numberOfGeoTaggedPhotos", Integer.valueOf(sessionModel.getUpdateCount()));
        contentValues.put("stepLength", Integer.valueOf(sessionModel.stepLength));
        contentValues.put("avgStepsPerMinute", Integer.valueOf(sessionModel.avgStepsPerMinute));
        contentValues.put("maxStepsPerMinute", Integer.valueOf(sessionModel.maxStepsPerMinute));
        contentValues.put("stepCount", Integer.valueOf(sessionModel.stepCount));
        String selection = (new StringBuilder()).append("_ID=").append(sessionId).toString();
        // Stopping also sets isComplete and tracesLoaded to 1. A running update leaves those
        // columns to whatever createSessionValues put.
        if (isStopSession)
        {
            contentValues.put("isComplete", Integer.valueOf(1));
            contentValues.put("tracesLoaded", Integer.valueOf(1));
            manager.context.getContentResolver().update(com.dradatro.android.contentProvider.DradatroContentProvider.sessionsUri, contentValues, selection, null);
            return;
        } else
        {
            manager.context.getContentResolver().update(com.dradatro.android.contentProvider.DradatroContentProvider.sessionsNoNotifyUri, contentValues, selection, null);
            return;
        }
    }
}
