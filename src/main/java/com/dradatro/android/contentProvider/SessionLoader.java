/*
 * Fills a caller-supplied CurrentSessionModel from one stored session row so the session can be
 * shown or resumed from saved data. The session row is read by its _ID; when it names a route, the
 * manager's getRouteByName result goes to the model, and when it names a story run, the story-run
 * row and its progress item in the selected language are read to restore story playback details.
 * All three cursors are closed in one finally block, and any exception is printed and swallowed,
 * so the model may end up only partly filled. The operation sets no result; its effect is the
 * change to the model.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;
import android.location.Location;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.CommonConstants;
import com.dradatro.android.contentProvider.storyrunning.StoryRunningFacade;
import com.dradatro.android.data.LocationData;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.util.StoryRunHelper;
import com.dradatro.android.util.LocationUtil;

class SessionLoader extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderDataManager manager;
    final int sessionId;
    final CurrentSessionModel sessionModel;

    SessionLoader(ContentProviderDataManager contentProviderDataManager, int sessionId, CurrentSessionModel currentSessionModel) {
        contentProviderDataManager.super();
        this.manager = contentProviderDataManager;
        this.sessionId = sessionId;
        this.sessionModel = currentSessionModel;
    }

    @Override
    public void execute() {
        // No matching row, or a null cursor, leaves the model untouched.
        Cursor query = this.manager.context.getContentResolver().query(DradatroContentProvider.CONTENT_URI_SESSIONS, null, "_ID=" + String.valueOf(this.sessionId), null, null);
        // Both follow-up cursors are declared outside the try so the finally block can close
        // whichever were opened; they stay null when no story run is read.
        Cursor cursor = null;
        Cursor progressCursor = null;
        try {
            if (query != null && query.moveToFirst()) {
                this.sessionModel.avgHeartRate = query.getInt(query.getColumnIndexOrThrow("avgPulse"));
                this.sessionModel.avgSpeed.set(Float.valueOf(query.getFloat(query.getColumnIndexOrThrow("avgSpeed"))));
                this.sessionModel.calories.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("calories"))));
                // The distance is kept in i because pace is later computed from it together with
                // runtime; i is afterwards reused for the wind direction.
                int i = query.getInt(query.getColumnIndexOrThrow("distance"));
                this.sessionModel.distance.set(Float.valueOf(i));
                long runtime = query.getLong(query.getColumnIndexOrThrow("runtime"));
                this.sessionModel.duration.set(Long.valueOf(runtime));
                this.sessionModel.elevationGainValue.set(Float.valueOf(query.getFloat(query.getColumnIndexOrThrow("elevationGain"))));
                this.sessionModel.elevationLossValue.set(Float.valueOf(query.getFloat(query.getColumnIndexOrThrow("elevationLoss"))));
                this.sessionModel.avgSpeedRaw = query.getDouble(query.getColumnIndexOrThrow("elevationGainGps"));
                this.sessionModel.maxSpeedRaw = query.getDouble(query.getColumnIndexOrThrow("elevationLossGps"));
                this.sessionModel.avgHeartRate = Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("avgPulse")));
                // sessionIndex takes the requested id instead of a column value.
                this.sessionModel.sessionIndex.set(Integer.valueOf(this.sessionId));
                // The stored flag counts as live only when it equals exactly 1.
                this.sessionModel.liveSession.set(Boolean.valueOf(query.getInt(query.getColumnIndexOrThrow("isLiveTracking")) == 1));
                this.sessionModel.setLastUpdateTime(query.getLong(query.getColumnIndexOrThrow("serverSessionId")));
                this.sessionModel.maxHeartRate = query.getInt(query.getColumnIndexOrThrow("maxPulse"));
                this.sessionModel.sportType.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("sportType"))));
                this.sessionModel.setStartTime(query.getLong(query.getColumnIndexOrThrow("startTime")));
                this.sessionModel.setEndTime(query.getLong(query.getColumnIndexOrThrow("endTime")));
                this.sessionModel.maxSpeed.set(Float.valueOf(query.getFloat(query.getColumnIndexOrThrow("maxSpeed"))));
                this.sessionModel.avgCadenceValue.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("avgCadence"))));
                this.sessionModel.maxCadence.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("maxCadence"))));
                this.sessionModel.avgPower.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("avgCadence"))));
                this.sessionModel.crankRevolutions.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("crankRevolutions"))));
                this.sessionModel.wheelCircumference.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("wheelCircumference"))));
                // The stored weather id fills the condition only when the model has none or zero,
                // so a condition already set in the model is kept.
                if (this.sessionModel.conditionValue.get() == null || this.sessionModel.conditionValue.get().intValue() == 0) {
                    this.sessionModel.conditionValue.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("weatherId"))));
                }
                // The stored temperature replaces the model's value unless that value exists and
                // is above 300, e.g. 305 is kept while 20 is replaced.
                if (this.sessionModel.temperatureValue.get() == null || this.sessionModel.temperatureValue.get().floatValue() <= 300.0f) {
                    this.sessionModel.temperatureValue.set(Float.valueOf(query.getFloat(query.getColumnIndexOrThrow("temperature"))));
                }
                // Stored int codes are mapped to workout values through WorkoutType.Type.getType
                // and WorkoutType.SubType.getSubType.
                Integer num = query.getInt(query.getColumnIndexOrThrow("workoutType"));
                if (num != null) {
                    this.sessionModel.workoutType.set(WorkoutType.Type.getType(num.intValue()));
                }
                num = query.getInt(query.getColumnIndexOrThrow("workoutSubType"));
                if (num != null) {
                    this.sessionModel.workoutSubType.set(WorkoutType.SubType.getSubType(num.intValue()));
                }
                Double d = query.getDouble(query.getColumnIndexOrThrow("workoutData1"));
                if (d != null) {
                    this.sessionModel.subTypeData1.set(d);
                }
                num = query.getInt(query.getColumnIndexOrThrow("workoutData2"));
                if (num != null) {
                    this.sessionModel.subTypeData2.set(num);
                }
                num = query.getInt(query.getColumnIndexOrThrow("workoutData3"));
                if (num != null) {
                    this.sessionModel.subTypeData3.set(num);
                }
                // A null or empty routeId leaves the model's session state unchanged; otherwise
                // the route found by getRouteByName is passed to setSessionState.
                String routeId = query.getString(query.getColumnIndexOrThrow("routeId"));
                if (routeId != null && routeId.length() > 0) {
                    this.sessionModel.setSessionState(this.manager.getRouteByName(routeId));
                }
                // Pace is derived from the distance and runtime read above via
                // LocationUtil.calculatePace.
                this.sessionModel.pace.set(Float.valueOf(LocationUtil.calculatePace(i, runtime)));
                this.sessionModel.humidityValue.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("humidity"))));
                i = query.getInt(query.getColumnIndexOrThrow("windDirection"));
                this.sessionModel.windDirectionValue.set(Integer.valueOf(i));
                // The same degree value is also converted to a CommonConstants.Direction with
                // fromDegrees.
                this.sessionModel.unitSystem.set(CommonConstants.Direction.fromDegrees(i));
                this.sessionModel.windSpeedValue.set(Float.valueOf(query.getFloat(query.getColumnIndexOrThrow("windSpeed"))));
                this.sessionModel.maxHeartRateLimitValue.set(Short.valueOf(query.getShort(query.getColumnIndexOrThrow("minElevation"))));
                this.sessionModel.minHeartRateValue.set(Short.valueOf(query.getShort(query.getColumnIndexOrThrow("maxElevation"))));
                int storyRunId = query.getInt(query.getColumnIndexOrThrow("storyRunId"));
                this.sessionModel.lapCounter.set(Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("ghostRunSessionId"))));
                float lastLatitude = query.getFloat(query.getColumnIndexOrThrow("lastLatitude"));
                float lastLongitude = query.getFloat(query.getColumnIndexOrThrow("lastLongitude"));
                // A stored position of exactly 0,0 counts as none; otherwise a "gps" Location
                // stamped with the current time, not a stored time, is wrapped in LocationData and
                // the same object becomes both lastLocation and startLocation.
                if (lastLatitude != 0.0f || lastLongitude != 0.0f) {
                    long currentTimeMillis = System.currentTimeMillis();
                    Location location = new Location("gps");
                    location.setLatitude((double) lastLatitude);
                    location.setLongitude((double) lastLongitude);
                    this.sessionModel.locationData = new LocationData(currentTimeMillis, location, Sensor.SourceType.LOCATION_GPS);
                    this.sessionModel.lastLocation = location;
                    this.sessionModel.startLocation = location;
                }
                // A storyRunId of 0 means the session has no story run, so no further cursors are
                // opened.
                if (storyRunId != 0) {
                    cursor = this.manager.context.getContentResolver().query(StoryRunningFacade.CONTENT_URI_STORY_RUN.buildUpon().appendPath(String.valueOf(String.valueOf(storyRunId))).build(), null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String selectedLanguage = cursor.getString(cursor.getColumnIndex("selected_language"));
                        // Progress is looked up by story run id and the selected_language stored
                        // in the story-run row, so only the item for that language is read.
                        progressCursor = this.manager.context.getContentResolver().query(StoryRunningFacade.CONTENT_URI_STORY_RUN_ITEMS_ANY, null, "story_run_id = ? AND language= ?", new String[]{String.valueOf(storyRunId), selectedLanguage}, null, null);
                        if (progressCursor != null && progressCursor.moveToFirst()) {
                            String storyRunKey = cursor.getString(cursor.getColumnIndex("story_run_key"));
                            int storyDuration = cursor.getInt(cursor.getColumnIndex("duration"));
                            long lastProgress = progressCursor.getLong(progressCursor.getColumnIndex("last_progress"));
                            String absolutePath = StoryRunHelper.getStoryAudioFile(this.manager.context, storyRunKey, selectedLanguage).getAbsolutePath();
                            // The title is the string resource named by the story-run key plus
                            // "_title"; if no such resource exists, getIdentifier returns 0 and
                            // getString throws, which the catch below swallows, leaving story info
                            // unset.
                            String title = this.manager.context.getString(this.manager.context.getResources().getIdentifier(storyRunKey + "_title", "string", this.manager.context.getPackageName()));
                            // The story duration is multiplied by 1000 before being passed on,
                            // e.g. 300 becomes 300000.
                            this.sessionModel.setSessionInfo(storyRunId, title, storyDuration * 1000, lastProgress, storyRunKey, selectedLanguage, absolutePath);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a column missing for getColumnIndexOrThrow, is printed and
            // dropped; fields set before it stay in the model.
            e.printStackTrace();
        } finally {
            // Closing here releases every cursor opened above on both success and failure.
            ContentProviderDataManager.closeCursor(query);
            ContentProviderDataManager.closeCursor(cursor);
            ContentProviderDataManager.closeCursor(progressCursor);
        }
    }
}
