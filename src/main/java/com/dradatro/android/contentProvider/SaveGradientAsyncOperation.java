package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.logging.LoggerFacade;

/**
 * Writes the current session state to its row, either as a running update or as the final update
 * when the session stops.
 */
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
        // endTime is put after the helper's values, so it replaces any endTime the helper set.
        ContentValues contentvalues = ContentValuesAndCursorHelper.createSessionValues(sessionModel, isStopSession);
        contentvalues.put("endTime", Long.valueOf(endTime));
        boolean flag1;
        boolean flag2;
        int i;
        // The flag is set only when statistics exist and report valid values; a null statistics
        // object counts as not available.
        if (sessionModel.getHeartRateZoneStatistics() != null && sessionModel.getHeartRateZoneStatistics().hasValidValues())
        {
            flag1 = true;
        } else
        {
            flag1 = false;
        }
        // The zone flags are stored in two forms, booleans here and the integers 0 and 1 for the
        // gradient flag below.
        contentvalues.put("isHrZoneStatAvailable", Boolean.valueOf(flag1));
        if (sessionModel.getCadenceZoneStatistics() != null && sessionModel.getCadenceZoneStatistics().hasValidValues())
        {
            flag1 = true;
        } else
        {
            flag1 = false;
        }
        contentvalues.put("isCadenceZoneStatAvailable", Boolean.valueOf(flag1));
        flag2 = ContentProviderDataManager.anyGradientZoneValid(manager, gradientData);
        if (flag2)
        {
            i = 1;
        } else
        {
            i = 0;
        }
        contentvalues.put("isGradientZonesAvailable", Integer.valueOf(i));
        contentvalues.put("numberOfGeoTaggedPhotos", Integer.valueOf(sessionModel.getUpdateCount()));
        contentvalues.put("stepLength", Integer.valueOf(sessionModel.stepLength));
        contentvalues.put("avgStepsPerMinute", Integer.valueOf(sessionModel.avgStepsPerMinute));
        contentvalues.put("maxStepsPerMinute", Integer.valueOf(sessionModel.maxStepsPerMinute));
        contentvalues.put("stepCount", Integer.valueOf(sessionModel.stepCount));
        String s = (new StringBuilder()).append("_ID=").append(sessionId).toString();
        // Only the final update marks the session complete with traces loaded and notifies
        // observers through sessionsUri.
        if (isStopSession)
        {
            contentvalues.put("isComplete", Integer.valueOf(1));
            contentvalues.put("tracesLoaded", Integer.valueOf(1));
            manager.context.getContentResolver().update(com.dradatro.android.contentProvider.DradatroContentProvider.sessionsUri, contentvalues, s, null);
            return;
        } else
        {
            // Running updates use the no-notify Uri so frequent writes during a session do not
            // trigger observers each time.
            manager.context.getContentResolver().update(com.dradatro.android.contentProvider.DradatroContentProvider.sessionsNoNotifyUri, contentvalues, s, null);
            return;
        }
    }
}
