/*
 * Converts between the app's session, sensor-sample, zone, workout, record, route and photo
 * objects and the rows of its content provider tables. The create methods build ContentValues
 * keyed by fixed column names. The read methods take a Cursor and fill objects from those same
 * columns, so most writers have a matching reader, for example createHeartRateZoneSettingsValues
 * and readHeartRateZoneSettings. Session writers stamp month and year from the start time and take
 * userId from UserSettings2 at call time. No method here closes a cursor, so the caller keeps it
 * open or closes it. Row readers usually turn a failed read into null rather than throwing, which
 * means list readers can return lists with null elements.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import at.dradatro.server.comm.resources.data.routes.RouteInfo;
import at.dradatro.server.comm.resources.data.sportsession.AdditionalInfoRequest;
import at.dradatro.server.comm.resources.data.sportsession.ExtendedSportSessionData;
import at.dradatro.server.comm.resources.data.sportsession.RecordsData;
import at.dradatro.server.comm.resources.data.sportsession.RecordsEntryData;
import at.dradatro.server.comm.resources.data.sportsession.part.SensorInfo;
import at.dradatro.server.comm.resources.data.sportsession.part.Zone;
import at.dradatro.server.comm.resources.data.sportsession.part.v2.StepTraceData;
import at.dradatro.server.comm.resources.data.sportsession.v2.Photos;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetails;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.common.data.AppBrandableElement;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.CadenceZoneStatistics;
import com.dradatro.android.data.GeotaggedPhoto;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.data.GradientZoneData;
import com.dradatro.android.data.HeartRateZoneSettings;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.data.bolt.ManualSessionData;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.FormulaHeartRateZones;
import com.dradatro.android.heartratezones.RouteData;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.settings.PositiveIntList;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.FastestSplitUtils;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.StoryRunHelper;
import com.dradatro.android.util.StreamUtils;
import com.dradatro.android.util.UpsellConfig;
import com.dradatro.android.viewmodel.AdditionalInfoViewModel;
import com.dradatro.android.viewmodel.HistoryViewModel;
import com.dradatro.android.viewmodel.RouteViewModel;

import minezo.binding.cursor.CursorField;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ContentValuesAndCursorHelper {
  /**
   * Builds the session row for a manual entry. The row is marked complete, not live tracking, and
   * not yet synced (serverUpdatedAt 0). isIndoor is derived from the sport type through
   * isIndoorSportType.
   */
  public static ContentValues createManualSessionValues(ManualSessionData data) {
    ContentValues values = new ContentValues();
    values.put("avgSpeed", Float.valueOf(data.getAvgSpeed()));
    values.put("calories", Integer.valueOf(data.getCalories()));
    values.put("distance", Float.valueOf(data.getDistance()));
    values.put("startTime", Long.valueOf(data.getStartTime()));
    values.put("endTime", Long.valueOf(data.getEndTime()));
    values.put("runtime", Long.valueOf(data.getDuration()));
    values.put("workoutType", Integer.valueOf(data.getWorkoutType()));
    values.put("sportType", Integer.valueOf(data.getSportType()));
    values.put("isLiveTracking", Integer.valueOf(0));
    values.put("isComplete", Integer.valueOf(1));
    values.put("isIndoor", Integer.valueOf(isIndoorSportType(data.getSportType())?1:0));
    // Calendar.MONTH is zero based, so one is added: a start time in March gives MONTH 2 and
    // stores month 3. Calendar.getInstance uses the device's default time zone, so a start shortly
    // after midnight can land in a different month or year than in UTC.
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(data.getStartTime());
    values.put("month", Integer.valueOf(calendar.get(Calendar.MONTH) + 1));
    values.put("year", Integer.valueOf(calendar.get(Calendar.YEAR)));
    values.put("serverUpdatedAt", Integer.valueOf(0));
    values.put("userId", UserSettings2.getInstance().userId.get());
    return values;
  }

  /**
   * Builds the row of a session entered in the detail view (e.g. a manual entry). Like a manual
   * session it is stored as complete and never live; month and year come from the start time.
   */
  public static ContentValues createSessionDetailValues(HistoryViewModel.SessionDetailViewModel model) {
    // Model fields are put as their boxed values. A field holding null therefore becomes a NULL
    // column instead of being left out, unlike in createAdditionalInfoValues.
    ContentValues values = new ContentValues();
    values.put("startTime", model.startTime.get());
    values.put("endTime", model.endTime.get());
    values.put("runtime", model.duration.get());
    values.put("distance", model.distance.get());
    values.put("avgSpeed", model.avgSpeed.get());
    values.put("calories", model.calories.get());
    values.put("avgPulse", model.avgHeartRate.get());
    values.put("maxPulse", model.maxHeartRate.get());
    values.put("feelingId", model.feeling.get());
    values.put("surfaceId", model.surface.get());
    values.put("weatherId", model.weather.get());
    values.put("temperature", model.temperature.get());
    values.put("note", model.note.get());
    values.put("sportType", model.sportType.get());
    values.put("workoutType", model.workoutType.get());
    values.put("isLiveTracking", Integer.valueOf(0));
    values.put("isComplete", Integer.valueOf(1));
    // Without a sport type, isIndoor is left out, because unboxing null would throw a
    // NullPointerException.
    if (model.sportType.get() != null) {
      values.put("isIndoor", Integer.valueOf(isIndoorSportType(model.sportType.get().intValue())?1:0));
    }
    // Month and year need a start time; without one, both columns are left out of the row.
    if (model.startTime.get() != null) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(model.startTime.get().longValue());
      values.put("month", Integer.valueOf(calendar.get(Calendar.MONTH) + 1));
      values.put("year", Integer.valueOf(calendar.get(Calendar.YEAR)));
    }
    values.put("serverUpdatedAt", Integer.valueOf(0));
    values.put("userId", UserSettings2.getInstance().userId.get());
    return values;
  }

  /** One brandable element row: its key and value. */
  public static ContentValues getBrandableElementContentValues(AppBrandableElement element) {
    ContentValues values = new ContentValues();
    values.put("key", element.getKey());
    values.put("value", element.getValue());
    return values;
  }

  /** Reads every row of the cursor as a brandable element; a null cursor gives an empty list. */
  public static List<AppBrandableElement> readBrandableElements(Cursor cursor) {
    // Rows are read from the cursor's current position using moveToNext. A freshly queried cursor
    // sits before the first row, so every row is read; a cursor that has already been moved yields
    // only the rows after its position. A missing key or value column throws
    // IllegalArgumentException from getColumnIndexOrThrow.
    List<AppBrandableElement> elements = new ArrayList<AppBrandableElement>();
    if (cursor == null) {
      return elements;
    }
    int keyIndex = cursor.getColumnIndexOrThrow("key");
    int valueIndex = cursor.getColumnIndexOrThrow("value");
    while (cursor.moveToNext()) {
      elements.add(new AppBrandableElement(cursor.getString(keyIndex), cursor.getString(valueIndex)));
    }
    return elements;
  }

  /**
   * Builds the session row from the live CurrentSessionModel. sportType, liveSession and
   * workoutType are unboxed or dereferenced without a check, so they must hold values, or a
   * NullPointerException is thrown. The workout subtype, its three data values, heart rate,
   * temperature, weather and last location are only put when present.
   */
  public static ContentValues createSessionValues(CurrentSessionModel sessionModel, boolean isMetric) {
    ContentValues values = new ContentValues();
    // An average or maximum heart rate of 25 or below counts as no reading and is left out: an
    // average of 20 leaves avgPulse unset, while 26 is stored.
    if(sessionModel.avgHeartRate != null && sessionModel.avgHeartRate.intValue() > 25) {
      values.put("avgPulse", sessionModel.avgHeartRate);
    }
    if(sessionModel.maxHeartRate != null && sessionModel.maxHeartRate.intValue() > 25) {
      values.put("maxPulse", sessionModel.maxHeartRate);
    }
    // The check is on the holder, not on its content, so a holder that is present but holds null
    // still writes a NULL temperature or weather column.
    if(sessionModel.temperatureValue != null) {
      values.put("temperature", sessionModel.temperatureValue.get());
    }
    if(sessionModel.conditionValue != null) {
      values.put("weatherId", sessionModel.conditionValue.get());
    }
    values.put("avgSpeed", sessionModel.avgSpeed.get());
    values.put("maxSpeed", sessionModel.maxSpeed.get());
    values.put("calories", sessionModel.calories.get());
    values.put("distance", sessionModel.distance.get());
    values.put("elevationGain", sessionModel.elevationGainValue.get());
    values.put("elevationLoss", sessionModel.elevationLossValue.get());
    values.put("elevationGainGps", Double.valueOf(sessionModel.avgSpeedRaw));
    values.put("elevationLossGps", Double.valueOf(sessionModel.maxSpeedRaw));
    values.put("isIndoor", Integer.valueOf(isIndoorSportType(sessionModel.sportType.get().intValue())?1:0));
    // Boolean state is stored in integer columns as 1 or 0, the same encoding the readers compare
    // against.
    values.put("isLiveTracking", Integer.valueOf(sessionModel.liveSession.get().booleanValue()?1:0));
    values.put("serverSessionId", Long.valueOf(sessionModel.getLastUpdateTime()));
    values.put("avgCadence", sessionModel.avgCadenceValue.get());
    values.put("maxCadence", sessionModel.maxCadence.get());
    values.put("crankRevolutions", sessionModel.crankRevolutions.get());
    values.put("wheelCircumference", sessionModel.wheelCircumference.get());
    values.put("numberOfGeoTaggedPhotos", Integer.valueOf(sessionModel.getUpdateCount()));
    values.put("pauseInMillis", Integer.valueOf(sessionModel.getLapIndex()));
    values.put("runtime", sessionModel.duration.get());
    values.put("workoutType", Integer.valueOf(sessionModel.workoutType.get().getCode()));
    // Subtype and data values are optional. A row written without them carries no value for those
    // columns, so an update made with it leaves the stored columns as they were.
    if(sessionModel.workoutSubType.get() != null) {
      values.put("workoutSubType", Integer.valueOf(sessionModel.workoutSubType.get().getCode()));
    }
    if(sessionModel.subTypeData1.get() != null) {
      values.put("workoutData1", sessionModel.subTypeData1.get());
    }
    if(sessionModel.subTypeData2.get() != null) {
      values.put("workoutData2", sessionModel.subTypeData2.get());
    }
    if(sessionModel.subTypeData3.get() != null) {
      values.put("workoutData3", sessionModel.subTypeData3.get());
    }
    values.put("sportType", sessionModel.sportType.get());
    values.put("startTime", Long.valueOf(sessionModel.getStartTime()));
    // Month and year are derived from the start time as in createManualSessionValues.
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(sessionModel.getStartTime());
    values.put("month", Integer.valueOf(calendar.get(Calendar.MONTH) + 1));
    values.put("year", Integer.valueOf(calendar.get(Calendar.YEAR)));
    values.put("serverUpdatedAt", Integer.valueOf(0));
    values.put("userId", UserSettings2.getInstance().userId.get());
    values.put("windDirection", sessionModel.windDirectionValue.get());
    values.put("windSpeed", sessionModel.windSpeedValue.get());
    values.put("humidity", sessionModel.humidityValue.get());
    // updateElevationData keeps the session's max elevation in minHeartRateValue and its min
    // elevation in maxHeartRateLimitValue.
    values.put("maxElevation", sessionModel.minHeartRateValue.get());
    values.put("minElevation", sessionModel.maxHeartRateLimitValue.get());

    // The dehydration column receives the int result of calculateScore.
    values.put("dehydration", Integer.valueOf(sessionModel.calculateScore()));
    // The last position is written only when location data exists, and getLocation() must then be
    // non-null.
    if (sessionModel.locationData != null) {
      values.put("lastLatitude", sessionModel.locationData.getLocation().getLatitude());
      values.put("lastLongitude", sessionModel.locationData.getLocation().getLongitude());
    }
    values.put("locationName", sessionModel.sessionName);
    values.put("storyRunId", sessionModel.sessionCount.get());
    values.put("ghostRunSessionId", sessionModel.lapCounter.get());
    return values;
  }

  /**
   * Builds a completed, valid session row from a SessionSummary. Unlike the other session writers,
   * it carries the encoded trace and the tracesLoaded flag, sets isInvalid to 0 and leaves
   * serverUpdatedAt out.
   */
  public static ContentValues createSessionSummaryValues(SessionSummary sessionSummary) {
    ContentValues values = new ContentValues();
    values.put("startTime", Long.valueOf(sessionSummary.getStartTime()));
    values.put("endTime", Long.valueOf(sessionSummary.getEndTime()));
    values.put("runtime", Long.valueOf(sessionSummary.getDuration()));
    values.put("avgPulse", Integer.valueOf(sessionSummary.getAvgHeartRate()));
    values.put("maxPulse", Integer.valueOf(sessionSummary.getMaxHeartRate()));
    values.put("avgSpeed", Float.valueOf(sessionSummary.getAvgSpeed()));
    values.put("maxSpeed", Float.valueOf(sessionSummary.getMaxSpeed()));
    values.put("maxElevation", Short.valueOf(sessionSummary.getMaxElevation()));
    values.put("elevationGain", Float.valueOf(sessionSummary.getElevationGain()));
    values.put("elevationLoss", Float.valueOf(sessionSummary.getElevationLoss()));
    values.put("serverSessionId", Long.valueOf(sessionSummary.getServerSessionId()));
    // A Boolean put into ContentValues is bound by SQLite as the integer 1 or 0.
    values.put("tracesLoaded", Boolean.valueOf(sessionSummary.hasTracesLoaded()));
    values.put("note", sessionSummary.getAdditionalInfoNote());
    values.put("pauseInMillis", Long.valueOf(sessionSummary.getPause()));
    values.put("sportType", Integer.valueOf(sessionSummary.getSportType()));
    values.put("encodedTrace", sessionSummary.getEncodedTrace());
    values.put("distance", Float.valueOf(sessionSummary.getDistance()));
    values.put("calories", Integer.valueOf(sessionSummary.getCalories()));
    values.put("workoutType", Integer.valueOf(sessionSummary.getWorkoutType()));
    values.put("isLiveTracking", Integer.valueOf(0));
    values.put("isComplete", Integer.valueOf(1));
    values.put("isInvalid", Integer.valueOf(0));
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(sessionSummary.getStartTime());
    values.put("month", Integer.valueOf(calendar.get(Calendar.MONTH) + 1));
    values.put("year", Integer.valueOf(calendar.get(Calendar.YEAR)));
    values.put("userId", UserSettings2.getInstance().userId.get());
    return values;
  }

  /**
   * Builds one GPS sample row keyed by internalSessionId. readSessionGpsData reads back the same
   * twelve columns.
   */
  public static ContentValues createSessionGpsValues(SessionGpsData sessionGpsData) {
    ContentValues values = new ContentValues();
    values.put("internalSessionId", Long.valueOf(sessionGpsData.getInternalSessionId()));
    values.put("altitude", Float.valueOf(sessionGpsData.getAltitude()));
    values.put("longitude", Float.valueOf(sessionGpsData.getLongitude()));
    values.put("latitude", Float.valueOf(sessionGpsData.getLatitude()));
    values.put("accuracy", Integer.valueOf(sessionGpsData.getAccuracy()));
    values.put("distance", Float.valueOf(sessionGpsData.getDistance()));
    values.put("elevationGain", Float.valueOf(sessionGpsData.getElevationGain()));
    values.put("elevationLoss", Float.valueOf(sessionGpsData.getElevationLoss()));
    values.put("runtime", Integer.valueOf(sessionGpsData.getRunTime()));
    values.put("speed", Float.valueOf(sessionGpsData.getSpeed()));
    values.put("systemTimeStamp", Long.valueOf(sessionGpsData.getSystemTimestamp()));
    values.put("locationTimeStamp", Long.valueOf(sessionGpsData.getLocationTimestamp()));
    return values;
  }

  /**
   * Builds one heart-rate sample row; readHeartRateData reads back the same five columns.
   */
  public static ContentValues createHeartRateValues(HeartRateDataNew heartRateData) {
    ContentValues values = new ContentValues();
    values.put("internalSessionId", Long.valueOf(heartRateData.getInternalSessionId()));
    values.put("heartRate", Integer.valueOf(heartRateData.getHeartRate()));
    values.put("timestamp", Long.valueOf(heartRateData.getTimestamp()));
    values.put("duration", Integer.valueOf(heartRateData.getDuration()));
    values.put("distance", Float.valueOf(heartRateData.getDistance()));
    return values;
  }

  /**
   * Builds one bike sensor sample row. The total distance goes under distance and the crank
   * revolutions under totalRevs, the names readBikeData reads.
   */
  public static ContentValues createBikeDataValues(BikeDataNew bikeData) {
    ContentValues values = new ContentValues();
    values.put("internalSessionId", Long.valueOf(bikeData.getInternalSessionId()));
    values.put("cadence", Integer.valueOf(bikeData.getCadence()));
    values.put("speed", Float.valueOf(bikeData.getSpeed()));
    values.put("timestamp", Long.valueOf(bikeData.getTimestamp()));
    values.put("duration", Integer.valueOf(bikeData.getDuration()));
    values.put("distance", Float.valueOf(bikeData.getTotalDistance()));
    values.put("totalRevs", Integer.valueOf(bikeData.getTotalCrankRevolutions()));
    return values;
  }

  /**
   * Builds a geotagged photo row. Altitude, latitude and longitude are written only when the photo
   * has a location, so a photo without one leaves those columns empty.
   */
  public static ContentValues createGeotaggedPhotoValues(GeotaggedPhoto photo) {
    ContentValues values = new ContentValues();
    if(photo.getLocation() != null) {
      values.put("altitude", Float.valueOf(photo.getLocation().getAltitude()));
      values.put("latitude", Float.valueOf(photo.getLocation().getLatitude()));
      values.put("longitude", Float.valueOf(photo.getLocation().getLongitude()));
    }
    values.put("distance", Integer.valueOf(photo.getDistance()));
    values.put("duration", Integer.valueOf(photo.getDuration()));
    values.put("fileName", photo.getFileName());
    values.put("fileSize", Integer.valueOf(photo.getFileSize()));
    values.put("height", Integer.valueOf(photo.getHeight()));
    values.put("internalSessionId", Integer.valueOf(photo.getInternalSessionId()));
    values.put("isUploaded", Boolean.valueOf(photo.isUploaded()));
    values.put("note", photo.getNote());
    values.put("photoId", Long.valueOf(photo.getId()));
    values.put("timestamp", Long.valueOf(photo.getTimestamp()));
    values.put("width", Integer.valueOf(photo.getWidth()));
    return values;
  }

  /**
   * Builds one speed sample row, with the duration stored under runtime. The row holds no session
   * id column.
   */
  public static ContentValues createSpeedValues(SpeedData data) {
    ContentValues values = new ContentValues();
    values.put("runtime", Integer.valueOf(data.getDuration()));
    values.put("distance", Float.valueOf(data.getDistance()));
    values.put("speed", Float.valueOf(data.getSpeed()));
    values.put("timestamp", Long.valueOf(data.getTimestamp()));
    return values;
  }

  /**
   * Builds one altitude sample row: the altitude goes under elevation and the source type as its
   * int code, which readAltitudeData reads back as a short.
   */
  public static ContentValues createAltitudeValues(AltitudeData data) {
    ContentValues values = new ContentValues();
    values.put("elevationGain", Float.valueOf(data.getElevationGain()));
    values.put("elevation", Float.valueOf(data.getAltitude()));
    values.put("elevationLoss", Float.valueOf(data.getElevationLoss()));
    values.put("distance", Float.valueOf(data.getDistance()));
    values.put("runtime", Integer.valueOf(data.getDuration()));
    values.put("sourceType", Integer.valueOf(data.getSourceTypeInt()));
    values.put("timestamp", Long.valueOf(data.getTimestamp()));
    return values;
  }

  /**
   * Reads the cursor's current row into SessionGpsData; the caller positions the cursor. Any
   * exception, such as getColumnIndexOrThrow's IllegalArgumentException for a missing column,
   * makes the result null instead of propagating.
   */
  private static SessionGpsData readSessionGpsData(Cursor cursor) {
    if(cursor == null) {
      return null;
    } else {
      SessionGpsData sessionGpsData = new SessionGpsData();

      try {
        sessionGpsData.setAccuracy(cursor.getInt(cursor.getColumnIndexOrThrow("accuracy")));
        sessionGpsData.setAltitude(cursor.getFloat(cursor.getColumnIndexOrThrow("altitude")));
        sessionGpsData.setDistance(cursor.getInt(cursor.getColumnIndexOrThrow("distance")));
        sessionGpsData.setElevationGain(cursor.getFloat(cursor.getColumnIndexOrThrow("elevationGain")));
        sessionGpsData.setElevationLoss(cursor.getFloat(cursor.getColumnIndexOrThrow("elevationLoss")));
        sessionGpsData.setInternalSessionId(cursor.getLong(cursor.getColumnIndexOrThrow("internalSessionId")));
        sessionGpsData.setLatitude(cursor.getFloat(cursor.getColumnIndexOrThrow("latitude")));
        sessionGpsData.setLongitude(cursor.getFloat(cursor.getColumnIndexOrThrow("longitude")));
        sessionGpsData.setRunTime(cursor.getInt(cursor.getColumnIndexOrThrow("runtime")));
        sessionGpsData.setSpeed(cursor.getFloat(cursor.getColumnIndexOrThrow("speed")));
        sessionGpsData.setSystemTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("systemTimeStamp")));
        sessionGpsData.setLocationTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("locationTimeStamp")));
      } catch (Exception e) {
        return null;
      }

      return sessionGpsData;
    }
  }

  /**
   * Reads every row starting from the first, one SessionGpsData per row. A null cursor gives null
   * and an empty cursor an empty list. A row that fails to read is added as a null element, so
   * callers must expect nulls inside the list. The cursor is left after the last row.
   */
  public static List<SessionGpsData> readSessionGpsList(Cursor cursor) {
    if(cursor == null) {
      return null;
    } else {
      List sessionGpsDataList = new Vector();

      for(boolean movedToFirst = cursor.moveToFirst(); movedToFirst; movedToFirst = cursor.moveToNext()) {
        SessionGpsData sessionGpsData = readSessionGpsData(cursor);
        sessionGpsDataList.add(sessionGpsData);
      }

      return sessionGpsDataList;
    }
  }

  /**
   * Reads one heart-rate row like readSessionGpsData, but has no null check of its own. A null
   * cursor still ends in null, through the caught NullPointerException. Any failure of a single
   * column discards the whole sample.
   */
  private static HeartRateDataNew readHeartRateData(Cursor cur) {
    HeartRateDataNew heartRateData = new HeartRateDataNew();

    try {
      heartRateData.setInternalSessionId(cur.getLong(cur.getColumnIndexOrThrow("internalSessionId")));
      heartRateData.setHeartRate(cur.getInt(cur.getColumnIndexOrThrow("heartRate")));
      heartRateData.setTimestamp(cur.getLong(cur.getColumnIndexOrThrow("timestamp")));
      heartRateData.setDuration(cur.getInt(cur.getColumnIndexOrThrow("duration")));
      heartRateData.setDistance(cur.getInt(cur.getColumnIndexOrThrow("distance")));
    } catch (Exception e) {
      return null;
    }

    return heartRateData;
  }

  /**
   * Follows the same walk as readSessionGpsList: a null cursor gives null, and rows that cannot be
   * read become null entries.
   */
  public static List<HeartRateDataNew> readHeartRateList(Cursor cursor) {
    if(cursor == null) {
      return null;
    } else {
      List heartRateDataList = new Vector();

      for(boolean movedToFirst = cursor.moveToFirst(); movedToFirst; movedToFirst = cursor.moveToNext()) {
        HeartRateDataNew heartRateData = readHeartRateData(cursor);
        heartRateDataList.add(heartRateData);
      }

      return heartRateDataList;
    }
  }

  /**
   * Reads back the columns written by createBikeDataValues. Any exception, including a missing
   * column, gives null for this row.
   */
  private static BikeDataNew readBikeData(Cursor cur) {
    BikeDataNew heartRateData = new BikeDataNew();

    try {
      heartRateData.setInternalSessionId(cur.getLong(cur.getColumnIndexOrThrow("internalSessionId")));
      heartRateData.setCadence(cur.getInt(cur.getColumnIndexOrThrow("cadence")));
      heartRateData.setSpeed(cur.getInt(cur.getColumnIndexOrThrow("speed")));
      heartRateData.setTimestamp(cur.getLong(cur.getColumnIndexOrThrow("timestamp")));
      heartRateData.setDuration(cur.getInt(cur.getColumnIndexOrThrow("duration")));
      heartRateData.setDistance(cur.getInt(cur.getColumnIndexOrThrow("distance")));
      heartRateData.setTotalCrankRevolutions(cur.getInt(cur.getColumnIndexOrThrow("totalRevs")));
    } catch (Exception e) {
      return null;
    }

    return heartRateData;
  }

  /**
   * Follows the same walk as the other list readers: a null cursor gives null, and an unreadable
   * row adds a null entry.
   */
  public static List<BikeDataNew> readBikeDataList(Cursor cursor) {
    if(cursor == null) {
      return null;
    } else {
      List bikeDataList = new Vector();

      for(boolean movedToFirst = cursor.moveToFirst(); movedToFirst; movedToFirst = cursor.moveToNext()) {
        BikeDataNew bikeData = readBikeData(cursor);
        bikeDataList.add(bikeData);
      }

      return bikeDataList;
    }
  }

  /**
   * Unlike the sample list readers, this never returns null: a null cursor gives an empty list.
   * Entries can still be null where readGeotaggedPhoto fails for a row.
   */
  @NonNull
  public static List<GeotaggedPhoto> readGeotaggedPhotoList(Cursor cursor) {
    Vector photos = new Vector();

    if(cursor == null) {
      return photos;
    }

    for(boolean movedToFirst = cursor.moveToFirst(); movedToFirst; movedToFirst = cursor.moveToNext()) {
      GeotaggedPhoto photo = readGeotaggedPhoto(cursor);
      photos.add(photo);
    }

    return photos;
  }

  /**
   * Reads the current row into a GeotaggedPhoto. The three position columns are combined into a
   * GpsCoordinate in longitude, latitude, altitude order. isUploaded counts any positive value as
   * true. Any exception yields null.
   */
  private static GeotaggedPhoto readGeotaggedPhoto(Cursor cursor) {
    if(cursor == null) {
      return null;
    } else {
      try {
        int internalSessionId = cursor.getInt(cursor.getColumnIndexOrThrow("internalSessionId"));
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_ID"));
        int width = cursor.getInt(cursor.getColumnIndexOrThrow("width"));
        int height = cursor.getInt(cursor.getColumnIndexOrThrow("height"));
        int fileSize = cursor.getInt(cursor.getColumnIndexOrThrow("fileSize"));
        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("fileName"));
        String note = cursor.getString(cursor.getColumnIndexOrThrow("note"));
        long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
        int duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
        int distance = cursor.getInt(cursor.getColumnIndexOrThrow("distance"));
        boolean isUploaded = cursor.getInt(cursor.getColumnIndexOrThrow("isUploaded")) > 0;
        float longitude = cursor.getFloat(cursor.getColumnIndexOrThrow("longitude"));
        float latitude = cursor.getFloat(cursor.getColumnIndexOrThrow("latitude"));
        float altitude = cursor.getFloat(cursor.getColumnIndexOrThrow("altitude"));
        // The url column must be part of the projection; without it getColumnIndexOrThrow throws
        // and the whole photo reads as null.
        String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        GpsCoordinate location = new GpsCoordinate(longitude, latitude, altitude);
        return new GeotaggedPhoto(internalSessionId, id, width, height, fileSize, fileName, note, timestamp, duration, distance, isUploaded, location, url);
      } catch (Exception e) {
        return null;
      }
    }
  }

  /**
   * Reads only the first row. The result is null when the cursor is null or empty or lacks any of
   * the eight columns. These columns match both createHeartRateZoneSettingsValues and
   * createFormulaHeartRateValues.
   */
  public static HeartRateZoneSettings readHeartRateZoneSettings(Cursor cursor) {
    if (cursor != null && cursor.moveToFirst()) {
      try {
        int maxHr = cursor.getInt(cursor.getColumnIndexOrThrow("maxHr"));
        int restHr = cursor.getInt(cursor.getColumnIndexOrThrow("restHr"));
        int level1 = cursor.getInt(cursor.getColumnIndexOrThrow("level1"));
        int level2 = cursor.getInt(cursor.getColumnIndexOrThrow("level2"));
        int level3 = cursor.getInt(cursor.getColumnIndexOrThrow("level3"));
        int level4 = cursor.getInt(cursor.getColumnIndexOrThrow("level4"));
        int level5 = cursor.getInt(cursor.getColumnIndexOrThrow("level5"));
        int level6 = cursor.getInt(cursor.getColumnIndexOrThrow("level6"));
        return new HeartRateZoneSettings(maxHr, restHr, level1, level2, level3, level4, level5, level6);
      } catch (Exception e) {
        return null;
      }
    }
    return null;
  }

  /**
   * Reads the first row's four level columns into a PositiveIntList, the counterpart of
   * createCadenceZoneSettingsValues. A null or empty cursor, or a missing column, gives null.
   */
  public static PositiveIntList readCadenceZoneSettings(Cursor cursor) {
    if (cursor != null && cursor.moveToFirst()) {
      try {
        int level1 = cursor.getInt(cursor.getColumnIndexOrThrow("level1"));
        int level2 = cursor.getInt(cursor.getColumnIndexOrThrow("level2"));
        int level3 = cursor.getInt(cursor.getColumnIndexOrThrow("level3"));
        int level4 = cursor.getInt(cursor.getColumnIndexOrThrow("level4"));
        return new PositiveIntList(
            Integer.valueOf(level1),
            Integer.valueOf(level2),
            Integer.valueOf(level3),
            Integer.valueOf(level4));
      } catch (Exception e) {
        return null;
      }
    }
    return null;
  }

  /**
   * Rebuilds RecordsData from rows shaped like those of createRecordsValues: one row per split
   * type, each with achievement and position. Each recognised label fills the same split in both
   * the achievements and positions objects. A row with any other type makes the whole result null,
   * as does any exception. A null or empty cursor gives null.
   */
  public static RecordsData readRecordsData(Cursor cursor) {
    if (cursor != null && cursor.moveToFirst()) {
      try {
        RecordsData recordsData = new RecordsData();
        RecordsEntryData achievements = new RecordsEntryData();
        RecordsEntryData startTimes = new RecordsEntryData();
        recordsData.setAchievements(achievements);
        recordsData.setPositions(startTimes);
        do {
          String distance = cursor.getString(cursor.getColumnIndex("type"));
          if (distance.equals("fastest_5_km")) {
            // An achievement or position stored as -1 comes back as "none". So a split written
            // from "none" through parseIntOrDefault or parseLongOrDate reads back as "none" again.
            achievements.setFastest5k(intToStringOrNone(cursor.getInt(cursor.getColumnIndex("achievement"))));
            startTimes.setFastest5k(longToStringOrNone(cursor.getLong(cursor.getColumnIndex("position"))));
          } else if (distance.equals("fastest_3_mi")) {
            achievements.setFastest3Mi(intToStringOrNone(cursor.getInt(cursor.getColumnIndex("achievement"))));
            startTimes.setFastest3Mi(longToStringOrNone(cursor.getLong(cursor.getColumnIndex("position"))));
          } else if (distance.equals("fastest_mi")) {
            achievements.setFastestMi(intToStringOrNone(cursor.getInt(cursor.getColumnIndex("achievement"))));
            startTimes.setFastestMi(longToStringOrNone(cursor.getLong(cursor.getColumnIndex("position"))));
          } else if (distance.equals("fastest_km")) {
            achievements.setFastestKm(intToStringOrNone(cursor.getInt(cursor.getColumnIndex("achievement"))));
            startTimes.setFastestKm(longToStringOrNone(cursor.getLong(cursor.getColumnIndex("position"))));
          } else if (distance.equals("fastest_10_km")) {
            achievements.setFastest10k(intToStringOrNone(cursor.getInt(cursor.getColumnIndex("achievement"))));
            startTimes.setFastest10k(longToStringOrNone(cursor.getLong(cursor.getColumnIndex("position"))));
          } else if (distance.equals("fastest_20_km")) {
            achievements.setFastest20k(intToStringOrNone(cursor.getInt(cursor.getColumnIndex("achievement"))));
            startTimes.setFastest20k(longToStringOrNone(cursor.getLong(cursor.getColumnIndex("position"))));
          } else if (distance.equals("fastest_50_km")) {
            achievements.setFastest50k(intToStringOrNone(cursor.getInt(cursor.getColumnIndex("achievement"))));
            startTimes.setFastest50k(longToStringOrNone(cursor.getLong(cursor.getColumnIndex("position"))));
          } else if (distance.equals("fastest_100_km")) {
            achievements.setFastest100k(intToStringOrNone(cursor.getInt(cursor.getColumnIndex("achievement"))));
            startTimes.setFastest100k(longToStringOrNone(cursor.getLong(cursor.getColumnIndex("position"))));
          } else if (distance.equals("fastest_half_marathon")) {
            achievements.setFastestHalfMarathon(intToStringOrNone(cursor.getInt(cursor.getColumnIndex("achievement"))));
            startTimes.setFastestHalfMarathon(longToStringOrNone(cursor.getLong(cursor.getColumnIndex("position"))));
          } else if (distance.equals("fastest_marathon")) {
            achievements.setFastestMarathon(intToStringOrNone(cursor.getInt(cursor.getColumnIndex("achievement"))));
            startTimes.setFastestMarathon(longToStringOrNone(cursor.getLong(cursor.getColumnIndex("position"))));
          } else {
            return null;
          }
        } while (cursor.moveToNext());

        return recordsData;
      } catch (Exception e) {
        return null;
      }
    }
    return null;
  }

  /**
   * Reads one speed row. The single timestamp column fills both the timestamp and the sensor
   * timestamp, and the source type is always set to SPEED_SENSOR because it is not stored. Only
   * IllegalArgumentException, which a missing column raises, is caught and turned into null.
   */
  private static SpeedData readSpeedData(Cursor cur) {
    if (cur == null) {
      return null;
    }
    SpeedData data = new SpeedData();
    try {
      data.setDuration(cur.getInt(cur.getColumnIndexOrThrow("runtime")));
      data.setSpeed(cur.getFloat(cur.getColumnIndexOrThrow("speed")));
      data.setTimestamp(cur.getLong(cur.getColumnIndexOrThrow("timestamp")));
      data.setSensorTimestamp(cur.getLong(cur.getColumnIndexOrThrow("timestamp")));
      data.setDistance(cur.getInt(cur.getColumnIndexOrThrow("distance")));
      data.setSourceType(Sensor.SourceType.SPEED_SENSOR);
    } catch (IllegalArgumentException e) {
      return null;
    }

    return data;
  }

  /**
   * A null cursor gives null; rows that cannot be read become null entries in cursor order.
   */
  public static List<SpeedData> readSpeedList(Cursor cursor) {
    if (cursor == null) {
      return null;
    }
    List<SpeedData> list = new Vector<SpeedData>();
    for (boolean b = cursor.moveToFirst(); b; b = cursor.moveToNext()) {
      SpeedData data = readSpeedData(cursor);
      list.add(data);
    }
    return list;
  }

  /**
   * Counterpart of createAltitudeValues: the altitude comes from elevation and the source type is
   * read as a short code. Only a missing column, raising IllegalArgumentException, is turned into
   * null.
   */
  private static AltitudeData readAltitudeData(Cursor cur) {
    if (cur == null) {
      return null;
    }
    AltitudeData data = new AltitudeData();
    try {
      data.setElevationGain(cur.getFloat(cur.getColumnIndexOrThrow("elevationGain")));
      data.setAltitude(cur.getFloat(cur.getColumnIndexOrThrow("elevation")));
      data.setElevationLoss(cur.getFloat(cur.getColumnIndexOrThrow("elevationLoss")));
      data.setDistance(cur.getInt(cur.getColumnIndexOrThrow("distance")));
      data.setDuration(cur.getInt(cur.getColumnIndexOrThrow("runtime")));
      data.setSourceType(cur.getShort(cur.getColumnIndexOrThrow("sourceType")));
      data.setTimestamp(cur.getLong(cur.getColumnIndexOrThrow("timestamp")));
    } catch (IllegalArgumentException ex) {
      return null;
    }
    return data;
  }

  /**
   * Follows the same walk as readSpeedList: a null cursor gives null, and failed rows become null
   * entries.
   */
  public static List<AltitudeData> readAltitudeList(Cursor cursor) {
    if (cursor == null) {
      return null;
    }
    List<AltitudeData> list = new Vector<AltitudeData>();
    for (boolean b = cursor.moveToFirst(); b; b = cursor.moveToNext()) {
      AltitudeData data = readAltitudeData(cursor);
      list.add(data);
    }
    return list;
  }

  /**
   * Maps a server RunSessionDetails into a session row. Each sensor block present (GPS, heart
   * rate, speed, elevation, cadence) writes its summary values and an availability flag. Its trace
   * string is stored, encoded by StreamUtils.encodeBytes together with its count and version, only
   * when the count is positive and the trace exists. With updateCall true, workoutType and the
   * shoe columns are kept out, so an update keeps the stored ones, except that a scheduled
   * training activity still sets workoutType.
   */
  public static ContentValues createRunSessionValues(RunSessionDetails response, boolean updateCall, Context ctx) {
    ContentValues values = new ContentValues();
    values.put("calories", response.getCalories());
    values.put("distance", response.getDistance());
    values.put("runtime", response.getDuration());
    values.put("elevationGain", response.getElevationGain());
    values.put("elevationLoss", response.getElevationLoss());
    values.put("elevationGainGps", response.getGpsElevationGain());
    values.put("elevationLossGps", response.getGpsElevationLoss());
    values.put("endTime", response.getEndTime());
    // Without a GPS block, isGpsAvailable is not written at all, rather than being written as 0.
    if (response.getGpsData() != null) {
      if (response.getGpsData().getLatitude() != null && response.getGpsData().getLongitude() != null) {
        values.put("firstLatitude", response.getGpsData().getLatitude());
        values.put("firstLongitude", response.getGpsData().getLongitude());
      }
      boolean gpsAvailable = false;
      // A count of 0 or a null trace leaves the flag at 0 and writes no trace columns. If
      // encodeBytes throws IOException, the error is logged and the flag also stays 0. The count
      // and version are then not written either, because they come after the failing call. The
      // same pattern repeats for the other four blocks.
      if (response.getGpsData().getCount() != null && response.getGpsData().getCount().intValue() > 0 && response.getGpsData().getTrace() != null) {
        try {
          values.put("gpsTrace", StreamUtils.encodeBytes(response.getGpsData().getTrace().getBytes()));
          values.put("gpsTraceCount", response.getGpsData().getCount());
          values.put("gpsTraceVersion", response.getGpsData().getVersion());

          gpsAvailable = true;
        } catch (IOException e) {
          LegacyLogger.error("dradatro", "ContentvaluesAndCurosrHelper::addSession, runsessionDetailResponse, gpsTrace b64Decode", e);
        }
      }

      values.put("isGpsAvailable", gpsAvailable ? 1 : 0);
    }
    if (response.getHeartRateData() != null) {
      values.put("avgPulse", response.getHeartRateData().getAvg());
      values.put("maxPulse", response.getHeartRateData().getMax());
      boolean heartRateAvailable = false;
      if (response.getHeartRateData().getCount() != null && response.getHeartRateData().getCount().intValue() > 0 && response.getHeartRateData().getTrace() != null) {
        try {
          values.put("hrTrace", StreamUtils.encodeBytes(response.getHeartRateData().getTrace().getBytes()));
          values.put("hrTraceCount", response.getHeartRateData().getCount());
          values.put("hrTraceVersion", response.getHeartRateData().getVersion());
          heartRateAvailable = true;
        } catch (IOException e) {
          LegacyLogger.error("dradatro", "ContentvaluesAndCurosrHelper::addSession, runsessionDetailResponse, hrTrace b64Decode", e);
        }
      }
      values.put("isHrAvailable", heartRateAvailable ? 1 : 0);
      List<Zone> zones = response.getHeartRateData().getZones();
      // Heart-rate zone statistics count as available only with at least six zones; with five
      // zones the flag is 0.
      values.put("isHrZoneStatAvailable", Integer.valueOf(zones != null && zones.size() >= 6 ? 1 : 0));
      // The sensor usage flag is 1 whenever the heart-rate block names a sensor.
      values.put("isSensorUsageStatisticAvailable", response.getHeartRateData().getSensor() != null? 1 : 0);
    }
    if (response.getSpeedData() != null) {
      values.put("avgSpeed", response.getSpeedData().getAvg());
      values.put("maxSpeed", response.getSpeedData().getMax());
      boolean speedAvailable = false;
      if (response.getSpeedData().getCount() != null && response.getSpeedData().getCount().intValue() > 0 && response.getSpeedData().getTrace() != null) {
        try {
          values.put("speedTrace", StreamUtils.encodeBytes(response.getSpeedData().getTrace().getBytes()));
          values.put("speedTraceCount", response.getSpeedData().getCount());
          values.put("speedTraceVersion", response.getSpeedData().getVersion());
          speedAvailable = true;
        } catch (IOException e) {
          LegacyLogger.error("dradatro", "ContentvaluesAndCurosrHelper::addSession, runsessionDetailResponse, speedTrace b64Decode", e);
        }
      }
      values.put("isSpeedAvailable", speedAvailable ? 1 : 0);
    }
    if (response.getElevationData() != null) {
      // elevation is stored as available only when a trace was written
      boolean isGpsElevationAvailable = false;
      // Elevation has no summary columns of its own here; only the trace and its availability flag
      // come from this block.
      if (response.getElevationData().getCount() != null && response.getElevationData().getCount().intValue() > 0 && response.getElevationData().getTrace() != null) {
        try {
          values.put("elevationTrace", StreamUtils.encodeBytes(response.getElevationData().getTrace().getBytes()));
          values.put("elevationTraceCount", response.getElevationData().getCount());
          values.put("elevationTraceVersion", response.getElevationData().getVersion());
          isGpsElevationAvailable = true;
        } catch (IOException e) {
          LegacyLogger.error("dradatro", "ContentvaluesAndCurosrHelper::addSession, runsessionDetailResponse, elevationTrace b64Decode", e);
        }
      }
      values.put("isElevationAvailable", isGpsElevationAvailable ? 1 : 0);
    }
    if (response.getCadenceData() != null) {
      values.put("avgCadence", response.getCadenceData().getAvg());
      values.put("maxCadence", response.getCadenceData().getMax());
      boolean cadenceAvailable = false;
      if (response.getCadenceData().getCount() != null && response.getCadenceData().getCount().intValue() > 0 && response.getCadenceData().getTrace() != null) {
        try {
          values.put("cadenceTrace", StreamUtils.encodeBytes(response.getCadenceData().getTrace().getBytes()));
          values.put("cadenceTraceCount", response.getCadenceData().getCount());
          values.put("cadenceTraceVersion", response.getCadenceData().getVersion());
          cadenceAvailable = true;
        } catch (IOException e) {
          LegacyLogger.error("dradatro", "ContentvaluesAndCurosrHelper::addSession, runsessionDetailResponse, cadenceTrace b64Decode", e);
        }
      }
      values.put("isCadenceAvailable", cadenceAvailable ? 1 : 0);
      List<Zone> zones = response.getCadenceData().getZones();
      // Cadence zones need only a single zone to be flagged available, unlike the six required for
      // heart rate.
      values.put("isCadenceZoneStatAvailable", zones != null && zones.size() > 0 ? 1 : 0);
    }
    AdditionalInfoRequest data = response.getAdditionalInfoData();
    // Missing additional info is stored as feeling, surface and weather 0, temperature -300 and an
    // empty note. With the block present, each null id becomes 0 and a null or NaN temperature
    // becomes -300. The note, however, is put as given and can be null.
    if (data != null) {
      Integer param = data.getFeelingId();
      values.put("feelingId", param == null ? 0 : param.intValue());
      param = data.getSurfaceId();
      values.put("surfaceId", param == null ? 0 : param.intValue());
      param = data.getWeatherId();
      values.put("weatherId", param == null ? 0 : param.intValue());
      Float fParam = data.getTemperature();
      values.put("temperature", fParam == null || fParam.isNaN() ? -300f: fParam.floatValue());
      data.getNotes();
      values.put("note", data.getNotes());
    } else {
      values.put("feelingId", 0);
      values.put("surfaceId", 0);
      values.put("weatherId", 0);
      values.put("temperature", -300f);
      values.put("note", "");
    }
    // The server id becomes serverSessionId, which other writers fill from other sources.
    values.put("serverSessionId", response.getId());
    values.put("sportType", response.getSportTypeId());
    values.put("startTime", response.getStartTime());
    // Month and year are derived from the start time as in createManualSessionValues.
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(response.getStartTime());
    values.put("month", Integer.valueOf(calendar.get(Calendar.MONTH) + 1));
    values.put("year", Integer.valueOf(calendar.get(Calendar.YEAR)));
    // The server's update time is stored, whereas the locally built session rows write 0 here.
    values.put("serverUpdatedAt", response.getUpdatedAt());
    values.put("isOnline", Integer.valueOf(1));
    values.put("isComplete", Integer.valueOf(1));
    values.put("userId", UserSettings2.getInstance().userId.get());
    Boolean param = response.getLiveTrackingEnabled();
    // A missing live tracking flag is stored as false.
    values.put("isLiveTracking", param == null ? false : param);
    values.put("pauseInMillis", response.getPause());
    if (response.getCheeringSummary() != null) {
      values.put("numberOfCheeringsReceived", response.getCheeringSummary().getNoOfCheerings());
      values.put("numberOfFriendsCheered", response.getCheeringSummary().getNoOfFriends());
    }
    // A null or empty route id leaves routeId out of the row.
    if (response.getRouteId() != null && response.getRouteId().length() > 0) {
      values.put("routeId", response.getRouteId());
    }

    // This only ever sets isGradientZonesAvailable to 1. Without gradient zones the column is not
    // written, so an existing value is not cleared.
    if ((response.getGradientData() != null) && (response.getGradientData().getZones() != null) && (!response.getGradientData().getZones().isEmpty())) {
      values.put("isGradientZonesAvailable", 1);
    }

    ExtendedSportSessionData extendedSportSessionData = response.getExtData();
    if (extendedSportSessionData != null) {
      if (extendedSportSessionData.getHumidity() != null) {
        values.put("humidity", extendedSportSessionData.getHumidity());
      }

      if (extendedSportSessionData.getWindSpeed() != null) {
        values.put("windSpeed", extendedSportSessionData.getWindSpeed());
      }

      if (extendedSportSessionData.getWindDirection() != null) {
        values.put("windDirection", extendedSportSessionData.getWindDirection());
      }

      if (extendedSportSessionData.getDehydrationVolume() != null) {
        values.put("dehydration", extendedSportSessionData.getDehydrationVolume().intValue());
      }

      // The story run key is mapped to a local id through StoryRunHelper; ctx is used only for
      // this lookup.
      if (extendedSportSessionData.getStoryRunning() != null) {
        values.put("storyRunId", StoryRunHelper.getStoryRunId(ctx, extendedSportSessionData.getStoryRunning().getStoryRunKey()));
      }
    }

    // A missing indoor flag counts as outdoor, stored as 0.
    values.put("isIndoor", ((response.getIndoor() == null) || !response.getIndoor()) ? 0 : 1);
    values.put("encodedTrace", response.getEncodedTrace());
    boolean manual = (response.getManual() == null) ? false: response.getManual();
    // On an insert (updateCall false), the workout type is ManualEntry for manual sessions and
    // BasicWorkout otherwise. A missing manual flag counts as not manual.
    if (!updateCall) {
      values.put("workoutType", (manual) ? WorkoutType.Type.ManualEntry.getCode() : WorkoutType.Type.BasicWorkout.getCode());
    }

    // A non-zero scheduled training activity id overrides the type with TrainingPlan, in both
    // inserts and updates, and stores the id in workoutData1.
    if (((response.getScheduledTrainingActivityId() != null) && (response.getScheduledTrainingActivityId() != 0))) {
      values.put("workoutType", WorkoutType.Type.TrainingPlan.getCode());
      values.put("workoutData1", response.getScheduledTrainingActivityId());
    }

    // The photo count is the size of the photo list, 0 when it is missing.
    values.put("numberOfGeoTaggedPhotos", (response.getPhotos() == null) ? 0 : response.getPhotos().size());
    values.put("updatedAt", -1);

    StepTraceData stepRateData = response.getStepRateData();
    // Step columns are written only when all four values exist; a single null leaves out all four.
    if (stepRateData != null) {
    	Integer stepLength = stepRateData.getStepLength();
			Integer avgSteps = stepRateData.getAvg();
			Integer maxSteps = stepRateData.getMax();
			Integer stepCount = stepRateData.getTotalSteps();		

			if (stepLength != null && avgSteps != null && maxSteps != null && stepCount != null) {
				values.put("stepLength", stepLength);
				values.put("avgStepsPerMinute", avgSteps);
				values.put("maxStepsPerMinute", maxSteps);
				values.put("stepCount", stepCount);
			}
    }
    
    // Shoe columns are written only on insert, so an update keeps the shoe already chosen locally.
    if (!updateCall) {
      putShoeValues(values, response);
    }


    return values;
  }

  /**
   * Writes shoeId and shoeUpdated into values and returns it, creating a two-entry ContentValues
   * when values is null. Only the first equipment id is used. With none, shoeId is set to NULL
   * explicitly, so an update clears a previous shoe. shoeUpdated is reset to 0.
   */
  public static ContentValues putShoeValues(ContentValues values, RunSessionDetails rsd) {
    if (values == null) {
      values = new ContentValues(2);
    }
    String[] shoeIdArray =  rsd.getUserEquipmentIds();
    if (shoeIdArray == null || shoeIdArray.length == 0) {
      values.putNull("shoeId");
    } else {
      values.put("shoeId", shoeIdArray[0]);
    }
    values.put("shoeUpdated", 0);
    return values;
  }

  /**
   * Returns true when sportType is among SportTypes.getGroupTwoIds(), found by a linear scan. This
   * decides the isIndoor column of the locally built session rows.
   */
  private static boolean isIndoorSportType(int sportType) {
    int[] sportsTypes = SportTypes.getGroupTwoIds();
    int len = sportsTypes.length;
    for (int i = 0; i < len; i++) {
      int id = Integer.valueOf(sportsTypes[i]).intValue();
      if (id == sportType) {
        return true;
      }
    }
    return false;
  }

  /**
   * Builds a workout type row. The subtype chooses the target columns: kcal for calories, distance
   * for distance, distance and time for distanceTime, and time for time. Speed and pace store a
   * fixed distance taken from the current unit setting, 1000 in metric and
   * UpsellConfig.scaleFactor otherwise, instead of the subtype's first value. appType comes from
   * the project configuration, which must be a DradatroConfiguration, or the cast throws
   * ClassCastException.
   */
  public static ContentValues createWorkoutTypeValues(WorkoutType type) {
    ContentValues cv = new ContentValues();
    switch (type.getSubType()) {
      case calories:
        cv.put("kcal", type.getSubTypeData1());
        break;
      case distance:
        cv.put("distance", type.getSubTypeData1());
        break;
      case distanceTime:
        cv.put("distance", type.getSubTypeData1());
        cv.put("time", type.getSubTypeData2());
        break;
      case Speed:
      case pace:
        cv.put("distance", UserSettings2.getInstance().isMetricUnitSystem() ? 1000.0f : UpsellConfig.scaleFactor);
        cv.put("time", type.getSubTypeData2());
        break;
      case time:
        cv.put("time", type.getSubTypeData1());
        break;
    }
    cv.put("isMetric", type.isMetric() ? 1 : 0);
    cv.put("isDefault", type.isDefaultWorkout() ? 1 : 0);
    cv.put("workoutType", type.getWorkoutType().getCode());
    cv.put("workoutSubType", type.getSubType().getCode());
    cv.put("appType", ((DradatroConfiguration)(ApplicationStatus.getInstance().getProjectConfiguration())).getAppType());
    return cv;
  }

  /**
   * Reads only the workout type and subtype codes from the first row, mapped through getType and
   * getSubType. A missing column gives null, as does a null or empty cursor.
   */
  public static WorkoutType readWorkoutType(Cursor cursor) {
    if (cursor != null && cursor.moveToFirst()) {
      try {
        WorkoutType type = new WorkoutType();
        type.setWorkoutType(WorkoutType.Type.getType(cursor.getInt(cursor.getColumnIndexOrThrow("workoutType"))));
        type.setSubType(WorkoutType.SubType.getSubType(cursor.getInt(cursor.getColumnIndexOrThrow("workoutSubType"))));
        return type;
      } catch (IllegalArgumentException e) {
        // missing column: fall through and return null
      }
    }
    return null;
  }

  /**
   * Reads the first row completely, with description, database id and default flag, then uses the
   * subtype to choose which target columns to read, mirroring createWorkoutTypeValues. Speed reads
   * its distance from the row, but pace recomputes it from the current unit setting. A pace
   * workout saved in metric and read after switching to imperial therefore gets the imperial
   * distance.
   */
  public static WorkoutType readWorkoutTypeWithDescription(Cursor cursor) {
    if (cursor != null && cursor.moveToFirst()) {
      try {
        WorkoutType type = new WorkoutType();
        type.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("descritpion")));
        type.setWorkoutType(WorkoutType.Type.getType(cursor.getInt(cursor.getColumnIndexOrThrow("workoutType"))));
        WorkoutType.SubType subType = WorkoutType.SubType.getSubType(cursor.getInt(cursor.getColumnIndexOrThrow("workoutSubType")));
        type.setSubType(subType);
        type.setDbId(cursor.getInt(cursor.getColumnIndexOrThrow("_ID")));
        type.setDefaultWorkout((cursor.getInt(cursor.getColumnIndexOrThrow("isDefault")) == 1));
        switch (subType) {
          case calories:
            type.setSubTypeData1(cursor.getInt(cursor.getColumnIndexOrThrow("kcal")));
            break;
          case distance:
            type.setSubTypeData1(cursor.getFloat(cursor.getColumnIndexOrThrow("distance")));
            break;
          case distanceTime:
            type.setSubTypeData1(cursor.getFloat(cursor.getColumnIndexOrThrow("distance")));
            type.setSubTypeData2(cursor.getInt(cursor.getColumnIndexOrThrow("time")));
            break;
          case Speed:
            type.setSubTypeData1(cursor.getFloat(cursor.getColumnIndexOrThrow("distance")));
            type.setSubTypeData2(cursor.getInt(cursor.getColumnIndexOrThrow("time")));
            break;
          case pace:
            type.setSubTypeData1(UserSettings2.getInstance().isMetricUnitSystem() ? 1000.0f : UpsellConfig.scaleFactor);
            type.setSubTypeData2(cursor.getInt(cursor.getColumnIndexOrThrow("time")));
            break;
          case time:
            type.setSubTypeData1(cursor.getInt(cursor.getColumnIndexOrThrow("time")));
            break;
        }
        return type;
      } catch (IllegalArgumentException e) {
        // missing column: fall through and return null
      }
    }
    return null;
  }

  /**
   * Writes the session's heart-rate zone statistics. Zone 0 lies below level 1 and gives only
   * distance and duration. Zones 1 to 5 give level1 to level5 from their minimum, and zone 5 also
   * gives level6 from its maximum. Zone 6 lies above level 6. Zones beyond getZoneSize are left
   * out: with three zones, only the below-level1, level1 and level2 columns are written.
   */
  public static ContentValues createHeartRateZoneValues(HeartRateZoneStatistics statistics, int sessionId) {
    ContentValues values = new ContentValues();
    values.put("sessionId", Integer.valueOf(sessionId));
    values.put("maxHr", Integer.valueOf(statistics.getMaxHr()));
    values.put("restHr", Integer.valueOf(statistics.getRestHr()));
    if (statistics.getZoneSize() > 0) {
      Zone zone = statistics.getZone(0);
      values.put("belowLevel1distance", zone.getDistance());
      values.put("belowLevel1duration", zone.getDuration());
    }
    if (statistics.getZoneSize() > 1) {
      Zone zone = statistics.getZone(1);
      values.put("level1", zone.getMin());
      values.put("level1distance", zone.getDistance());
      values.put("level1duration", zone.getDuration());
    }
    if (statistics.getZoneSize() > 2) {
      Zone zone = statistics.getZone(2);
      values.put("level2", zone.getMin());
      values.put("level2distance", zone.getDistance());
      values.put("level2duration", zone.getDuration());
    }
    if (statistics.getZoneSize() > 3) {
      Zone zone = statistics.getZone(3);
      values.put("level3", zone.getMin());
      values.put("level3distance", zone.getDistance());
      values.put("level3duration", zone.getDuration());
    }
    if (statistics.getZoneSize() > 4) {
      Zone zone = statistics.getZone(4);
      values.put("level4", zone.getMin());
      values.put("level4distance", zone.getDistance());
      values.put("level4duration", zone.getDuration());
    }
    if (statistics.getZoneSize() > 5) {
      Zone zone = statistics.getZone(5);
      values.put("level5", zone.getMin());
      values.put("level5distance", zone.getDistance());
      values.put("level5duration", zone.getDuration());
      values.put("level6", zone.getMax());
    }
    if (statistics.getZoneSize() > 6) {
      Zone zone = statistics.getZone(6);
      values.put("aboveLevel6distance", zone.getDistance());
      values.put("aboveLevel6duration", zone.getDuration());
    }
    return values;
  }

  /**
   * The columns readHeartRateZoneSettings reads back; the user id is left to the caller.
   */
  public static ContentValues createHeartRateZoneSettingsValues(HeartRateZoneSettings settings) {
    ContentValues values = new ContentValues();
    values.put("maxHr", Integer.valueOf(settings.maxHr));
    values.put("restHr", Integer.valueOf(settings.restHr));
    values.put("level1", Integer.valueOf(settings.level1));
    values.put("level2", Integer.valueOf(settings.level2));
    values.put("level3", Integer.valueOf(settings.level3));
    values.put("level4", Integer.valueOf(settings.level4));
    values.put("level5", Integer.valueOf(settings.level5));
    values.put("level6", Integer.valueOf(settings.level6));
    return values;
  }

  /**
   * Formula zones map getValueAt(0) to getValueAt(5) onto level1 to level6, the same columns as
   * createHeartRateZoneSettingsValues, so readHeartRateZoneSettings reads either row.
   */
  public static ContentValues createFormulaHeartRateValues(FormulaHeartRateZones zones) {
    ContentValues values = new ContentValues();
    values.put("maxHr", Integer.valueOf(zones.maxHr));
    values.put("restHr", Integer.valueOf(zones.restHr));
    values.put("level1", Integer.valueOf(zones.getValueAt(0)));
    values.put("level2", Integer.valueOf(zones.getValueAt(1)));
    values.put("level3", Integer.valueOf(zones.getValueAt(2)));
    values.put("level4", Integer.valueOf(zones.getValueAt(3)));
    values.put("level5", Integer.valueOf(zones.getValueAt(4)));
    values.put("level6", Integer.valueOf(zones.getValueAt(5)));
    return values;
  }

  /**
   * The cadence counterpart of createHeartRateZoneValues. Zone 0 lies below zone 1, and zones 1 to
   * 4 give level1 to level4 from their minimum plus distance and duration. No upper bounds are
   * stored; readCadenceZoneStatistics rebuilds each zone's maximum from the next level.
   */
  public static ContentValues createCadenceZoneValues(CadenceZoneStatistics statistics, int sessionId) {
    ContentValues values = new ContentValues();
    values.put("sessionId", Integer.valueOf(sessionId));
    values.put("maxCadence", Integer.valueOf(statistics.getMaxCadence()));
    if (statistics.getZoneSize() > 0) {
      Zone zone = statistics.getZone(0);
      values.put("belowZone1distance", zone.getDistance());
      values.put("belowZone1duration", zone.getDuration());
    }
    if (statistics.getZoneSize() > 1) {
      Zone zone = statistics.getZone(1);
      values.put("level1", zone.getMin());
      values.put("zone1distance", zone.getDistance());
      values.put("zone1duration", zone.getDuration());
    }
    if (statistics.getZoneSize() > 2) {
      Zone zone = statistics.getZone(2);
      values.put("level2", zone.getMin());
      values.put("zone2distance", zone.getDistance());
      values.put("zone2duration", zone.getDuration());
    }
    if (statistics.getZoneSize() > 3) {
      Zone zone = statistics.getZone(3);
      values.put("level3", zone.getMin());
      values.put("zone3distance", zone.getDistance());
      values.put("zone3duration", zone.getDuration());
    }
    if (statistics.getZoneSize() > 4) {
      Zone zone = statistics.getZone(4);
      values.put("level4", zone.getMin());
      values.put("zone4distance", zone.getDistance());
      values.put("zone4duration", zone.getDuration());
    }
    return values;
  }

  /**
   * Writes up to four levels, starting with level1; fewer values leave the later levels out. With
   * more than four values, IndexOutOfBoundsException is thrown after the first four have been put,
   * so the caller gets no row at all.
   */
  public static ContentValues createCadenceZoneSettingsValues(PositiveIntList settings) {
    ContentValues values = new ContentValues();
    if (settings.positiveValues.size() > 0) {
      values.put("level1", settings.positiveValues.get(0));
    }
    if (settings.positiveValues.size() > 1) {
      values.put("level2", settings.positiveValues.get(1));
    }
    if (settings.positiveValues.size() > 2) {
      values.put("level3", settings.positiveValues.get(2));
    }
    if (settings.positiveValues.size() > 3) {
      values.put("level4", settings.positiveValues.get(3));
    }
    if (settings.positiveValues.size() > 4) {
      throw new IndexOutOfBoundsException("A maximum of 4 cadence zone levels can be stored!");
    }
    return values;
  }

  /**
   * Builds one map tile row: the tile bytes keyed by tileset id and x and y position.
   */
  public static ContentValues createTileValues(int tilesetId, int x, int y, byte[] tile) {
    ContentValues values = new ContentValues();
    values.put("tile", tile);
    values.put("tilesetId", Integer.valueOf(tilesetId));
    values.put("tileX", Integer.valueOf(x));
    values.put("tileY", Integer.valueOf(y));
    return values;
  }

  /**
   * Rebuilds the seven heart-rate zones from the first row. Zones 1 to 4 each end one below the
   * next level: with level1 120 and level2 140, zone 1 spans 120 to 139. Zone 5 ends at level6
   * itself, and zones 0 and 6 only get distance and duration. Missing columns are not caught, so
   * getColumnIndexOrThrow's IllegalArgumentException reaches the caller. A null or empty cursor
   * gives null.
   */
  public static HeartRateZoneStatistics readHeartRateZoneStatistics(Cursor cursor) {
    if (cursor != null && cursor.moveToFirst()) {
      HeartRateZoneStatistics statistics = new HeartRateZoneStatistics();
      statistics.setMaxHr(cursor.getInt(cursor.getColumnIndexOrThrow("maxHr")));
      statistics.setRestHr(cursor.getInt(cursor.getColumnIndexOrThrow("restHr")));
      Zone zone = statistics.getZone(0);
      zone.setDistance(cursor.getInt(cursor.getColumnIndexOrThrow("belowLevel1distance")));
      zone.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("belowLevel1duration")));
      zone = statistics.getZone(1);
      zone.setMin((float) cursor.getInt(cursor.getColumnIndexOrThrow("level1")));
      float max = cursor.getInt(cursor.getColumnIndexOrThrow("level2"));
      zone.setMax(max - 1f);
      zone.setDistance(cursor.getInt(cursor.getColumnIndexOrThrow("level1distance")));
      zone.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("level1duration")));
      zone = statistics.getZone(2);
      zone.setMin((float) cursor.getInt(cursor.getColumnIndexOrThrow("level2")));
      zone.setMax(cursor.getInt(cursor.getColumnIndexOrThrow("level3")) - 1f);
      zone.setDistance(cursor.getInt(cursor.getColumnIndexOrThrow("level2distance")));
      zone.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("level2duration")));
      zone = statistics.getZone(3);
      zone.setMin((float) cursor.getInt(cursor.getColumnIndexOrThrow("level3")));
      zone.setMax(cursor.getInt(cursor.getColumnIndexOrThrow("level4")) - 1f);
      zone.setDistance(cursor.getInt(cursor.getColumnIndexOrThrow("level3distance")));
      zone.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("level3duration")));
      zone = statistics.getZone(4);
      zone.setMin((float) cursor.getInt(cursor.getColumnIndexOrThrow("level4")));
      zone.setMax(cursor.getInt(cursor.getColumnIndexOrThrow("level5")) - 1f);
      zone.setDistance(cursor.getInt(cursor.getColumnIndexOrThrow("level4distance")));
      zone.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("level4duration")));
      zone = statistics.getZone(5);
      zone.setMin((float) cursor.getInt(cursor.getColumnIndexOrThrow("level5")));
      zone.setMax((float) cursor.getInt(cursor.getColumnIndexOrThrow("level6")));
      zone.setDistance(cursor.getInt(cursor.getColumnIndexOrThrow("level5distance")));
      zone.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("level5duration")));
      zone = statistics.getZone(6);
      zone.setDistance(cursor.getInt(cursor.getColumnIndexOrThrow("aboveLevel6distance")));
      zone.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("aboveLevel6duration")));
      return statistics;
    }
    return null;
  }

  /**
   * Rebuilds the cadence zones from the first row. Only zones with a positive lower bound are
   * kept; the below zone is kept when level1 is positive. A zone whose upper level is 0 is renamed
   * aboveZone and left unbounded. With levels 60, 80, 0, 0, the result is belowZone up to 60,
   * zone1 from 60 to 80, and zone2 from 80 as aboveZone; zone3 and zone4 start at 0 and are
   * dropped. With all levels 0, the list is empty.
   */
  public static CadenceZoneStatistics readCadenceZoneStatistics(Cursor cursor) {
    if (cursor != null && cursor.moveToFirst()) {

      List<Zone> zones = new ArrayList<Zone>(5);

      Zone zone0 = new Zone();
      zone0.setName("belowZone");
      zone0.setDistance(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("belowZone1distance"))));
      zone0.setDuration(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("belowZone1duration"))));
      // A lower bound of -Float.MAX_VALUE makes every cadence under level1 fall into this zone.
      zone0.setMin(-Float.MAX_VALUE);
      zone0.setMax(Float.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("level1"))));
      if (zone0.getMax() > 0) {
        zones.add(zone0);
      }
      Zone zone1 = new Zone();
      zone1.setName("zone1");
      zone1.setMin(Float.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("level1"))));
      zone1.setMax(Float.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("level2"))));
      zone1.setDistance(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("zone1distance"))));
      zone1.setDuration(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("zone1duration"))));
      if (zone1.getMin() > 0) {
        if (zone1.getMax() == 0) {
          zone1.setName("aboveZone");
          zone1.setMax(Float.MAX_VALUE);
        }
        zones.add(zone1);
      }
      Zone zone2 = new Zone();
      zone2.setName("zone2");
      zone2.setMin(Float.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("level2"))));
      zone2.setMax(Float.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("level3"))));
      zone2.setDistance(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("zone2distance"))));
      zone2.setDuration(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("zone2duration"))));
      if (zone2.getMin() > 0) {
        if (zone2.getMax() == 0) {
          zone2.setName("aboveZone");
          zone2.setMax(Float.MAX_VALUE);
        }
        zones.add(zone2);
      }
      Zone zone3 = new Zone();
      zone3.setName("zone3");
      zone3.setMin(Float.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("level3"))));
      zone3.setMax(Float.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("level4"))));
      zone3.setDistance(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("zone3distance"))));
      zone3.setDuration(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("zone3duration"))));
      if (zone3.getMin() > 0) {
        if (zone3.getMax() == 0) {
          zone3.setName("aboveZone");
          zone3.setMax(Float.MAX_VALUE);
        }
        zones.add(zone3);
      }
      // The last zone is always the unbounded top zone, starting at level4.
      Zone zone4 = new Zone();
      zone4.setName("aboveZone");
      zone4.setMin(Float.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("level4"))));
      zone4.setMax(Float.MAX_VALUE);
      zone4.setDistance(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("zone4distance"))));
      zone4.setDuration(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("zone4duration"))));
      if (zone4.getMin() > 0) {
        zones.add(zone4);
      }
      CadenceZoneStatistics statistics = new CadenceZoneStatistics(zones);
      // maxCadence is not part of the zones, so it is set on the statistics after construction.
      statistics.setMaxCadence(cursor.getInt(cursor.getColumnIndexOrThrow("maxCadence")));
      return statistics;
    }
    return null;
  }

  /**
   * Builds one sensor row per map entry for the session, in the map's iteration order, with the
   * category stored as its enum name. A null or empty map gives null, not an empty array.
   */
  public static ContentValues[] createSensorInfoValues(Map<Sensor.SourceCategory, SensorInfo> sensorInfoMap, int sessionId) {
    if (sensorInfoMap == null || sensorInfoMap.isEmpty()) {
      return null;
    }
    ContentValues[] valuesArray = new ContentValues[sensorInfoMap.size()];
    int i = 0;
    // Each value is looked up by its key; a null SensorInfo throws a NullPointerException.
    for (Sensor.SourceCategory sourceCategory : sensorInfoMap.keySet()) {
      SensorInfo info = sensorInfoMap.get(sourceCategory);
      ContentValues values = new ContentValues();
      values.put("internalSessionId", Integer.valueOf(sessionId));
      values.put("sourceCategory", sourceCategory.name());
      values.put("connectionType", info.getConnectionType());
      values.put("name", info.getName());
      values.put("firmwareVersion", info.getFirmwareVersion());
      values.put("batteryLevel", info.getBatteryLevel());
      values.put("vendor", info.getVendor());
      valuesArray[i++] = values;
    }
    return valuesArray;
  }

  /**
   * Reads every route row into RouteData for list display, using fewer columns than readRoute. The
   * row id goes into the timestamp field, and the bookmarked, used and owned flags count as set
   * only when exactly 1. Missing columns throw IllegalArgumentException. A null or empty cursor
   * gives an empty list.
   */
  public static List<RouteData> readRouteList(Cursor cursor) {
    List<RouteData> trackInfoList = new ArrayList<RouteData>();
    if ((cursor != null) && cursor.moveToFirst()) {
      while (!cursor.isAfterLast()) {
        RouteData trackInfo = new RouteData();
        trackInfo.setAverageRating(cursor.getFloat(cursor.getColumnIndexOrThrow("communityRating")));
        trackInfo.setDistance(cursor.getInt(cursor.getColumnIndexOrThrow("distance")));
        trackInfo.setElevationGain(cursor.getInt(cursor.getColumnIndexOrThrow("elevationGain")));
        trackInfo.setLatitude(cursor.getFloat(cursor.getColumnIndexOrThrow("firstLatitude")));
        trackInfo.setLongitude(cursor.getFloat(cursor.getColumnIndexOrThrow("firstLongitude")));
        trackInfo.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        trackInfo.setName(cursor.getString(cursor.getColumnIndexOrThrow("routeName")));
        trackInfo.setId(cursor.getString(cursor.getColumnIndexOrThrow("globalRouteId")));
        trackInfo.setSportTypeId(cursor.getInt(cursor.getColumnIndexOrThrow("sportTypeId")));
        trackInfo.setEditable(cursor.getInt(cursor.getColumnIndexOrThrow("isBookmarked")) == 1);
        trackInfo.setLive(cursor.getInt(cursor.getColumnIndexOrThrow("isUsed")) == 1);
        trackInfo.setPublished(cursor.getInt(cursor.getColumnIndexOrThrow("isOwned")) == 1);
        trackInfoList.add(trackInfo);

        // The explicit moveToNext advances the loop, which ends once isAfterLast turns true.
        cursor.moveToNext();
      }
    }
    return trackInfoList;
  }

  /**
   * Reads the first route row completely. Several columns fill RouteData fields of other names,
   * the same pairing createRouteValues uses in reverse: isBookmarked to lapCount, bookmarkedAt to
   * endTime, routeTraceUpdatedAt to duration, routeTraceVersion to trackCount, isUsed to score,
   * usedAt to startTime, ownedAt to elapsed. A missing column gives null.
   */
  public static RouteData readRoute(Cursor cursor) {
    if ((cursor != null) && cursor.moveToFirst()) {
      RouteData trackInfo = new RouteData();
      try {
        trackInfo.setLapCount(cursor.getInt(cursor.getColumnIndexOrThrow("isBookmarked")));
        trackInfo.setEndTime(cursor.getLong(cursor.getColumnIndexOrThrow("bookmarkedAt")));
        trackInfo.setAverageRating(cursor.getFloat(cursor.getColumnIndexOrThrow("communityRating")));
        trackInfo.setCreatedAt(cursor.getLong(cursor.getColumnIndexOrThrow("createdAt")));
        trackInfo.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
        trackInfo.setDistance(cursor.getInt(cursor.getColumnIndexOrThrow("distance")));
        trackInfo.setElevationGain(cursor.getInt(cursor.getColumnIndexOrThrow("elevationGain")));
        trackInfo.setElevationLoss(cursor.getInt(cursor.getColumnIndexOrThrow("elevationLoss")));
        trackInfo.setLatitude(cursor.getFloat(cursor.getColumnIndexOrThrow("firstLatitude")));
        trackInfo.setLongitude(cursor.getFloat(cursor.getColumnIndexOrThrow("firstLongitude")));
        // The trace blob is decoded by SessionUtils.decodeRouteGpsTrace and appended to the
        // RouteData's GPS list, not put in place of it.
        trackInfo.getGpsData().addAll(SessionUtils.decodeRouteGpsTrace(cursor.getBlob(cursor.getColumnIndexOrThrow("routeTrace"))));
        trackInfo.setSegmentCount(cursor.getInt(cursor.getColumnIndexOrThrow("routeTraceCount")));
        trackInfo.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow("routeTraceUpdatedAt")));
        trackInfo.setTrackCount(cursor.getInt(cursor.getColumnIndexOrThrow("routeTraceVersion")));
        trackInfo.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        trackInfo.setPrivate(cursor.getInt(cursor.getColumnIndexOrThrow("isPrivate")) == 1);
        trackInfo.setMaxAltitude(cursor.getInt(cursor.getColumnIndexOrThrow("maxAltitude")));
        trackInfo.setMinAltitude(cursor.getInt(cursor.getColumnIndexOrThrow("minAltitude")));
        trackInfo.setName(cursor.getString(cursor.getColumnIndexOrThrow("routeName")));
        trackInfo.setCounterValue(cursor.getInt(cursor.getColumnIndexOrThrow("isOwned")));
        trackInfo.setElapsed(cursor.getLong(cursor.getColumnIndexOrThrow("ownedAt")));
        trackInfo.setId(cursor.getString(cursor.getColumnIndexOrThrow("globalRouteId")));
        trackInfo.setSportTypeId(cursor.getInt(cursor.getColumnIndexOrThrow("sportTypeId")));
        trackInfo.setAdditionalTags(cursor.getString(cursor.getColumnIndexOrThrow("tagsAdditional")));
        trackInfo.setFrequentedTags(cursor.getString(cursor.getColumnIndexOrThrow("tagsFrequented")));
        trackInfo.setProfileTags(cursor.getString(cursor.getColumnIndexOrThrow("tagsProfile")));
        trackInfo.setRecommendedTags(cursor.getString(cursor.getColumnIndexOrThrow("tagsRecommended")));
        trackInfo.setSurfaceTags(cursor.getString(cursor.getColumnIndexOrThrow("tagsSurface")));
        trackInfo.setUpdatedAt(cursor.getLong(cursor.getColumnIndexOrThrow("updatedAt")));
        trackInfo.setScore(cursor.getInt(cursor.getColumnIndexOrThrow("isUsed")));
        trackInfo.setStartTime(cursor.getLong(cursor.getColumnIndexOrThrow("usedAt")));
        trackInfo.setSortOrder(cursor.getInt(cursor.getColumnIndexOrThrow("userId")));
        trackInfo.setOwnRating(cursor.getFloat(cursor.getColumnIndexOrThrow("ownRating")));
        trackInfo.setAverageRatingCount(cursor.getInt(cursor.getColumnIndexOrThrow("ratingUserCount")));
        // The status columns are read twice: once as counts above and once here as booleans that
        // are true only for 1.
        trackInfo.setEditable(cursor.getInt(cursor.getColumnIndexOrThrow("isBookmarked")) == 1);
        trackInfo.setLive(cursor.getInt(cursor.getColumnIndexOrThrow("isUsed")) == 1);
        trackInfo.setPublished(cursor.getInt(cursor.getColumnIndexOrThrow("isOwned")) == 1);
      } catch (IllegalArgumentException ignored) {
        return null;
      }
      return trackInfo;
    }
    return null;
  }

  /**
   * Builds a route row from server RouteInfo; null info gives null. The tag arrays are joined with
   * commas through TextUtils.join, so the tags a and b become "a,b". The rating columns are
   * written only when a rating exists. The bookmarked, owned and used columns and the trace are
   * not part of this row.
   */
  public static ContentValues createRouteInfoValues(RouteInfo info) {
    if (info == null) {
      return null;
    }
    ContentValues values = new ContentValues();

    values.put("createdAt", info.getCreatedAt());
    values.put("description", info.getDescription());
    values.put("distance", info.getDistance());
    values.put("elevationGain", info.getElevationGain());
    values.put("elevationLoss", info.getElevationLoss());
    values.put("firstLatitude", info.getLatitude());
    values.put("firstLongitude", info.getLongitude());
    values.put("isPrivate", info.getIsPrivate());
    values.put("maxAltitude", info.getMaxAlt());
    values.put("minAltitude", info.getMinAlt());
    values.put("routeName", info.getName());
    values.put("globalRouteId", info.getId());
    values.put("sportTypeId", info.getSportTypeId());
    values.put("routeTraceUpdatedAt", info.getTraceChangedAt());
    values.put("tagsAdditional", TextUtils.join(",", info.getAdditionalTagsArray()));
    values.put("tagsFrequented", TextUtils.join(",", info.getFrequentedTagsArray()));
    values.put("tagsProfile", TextUtils.join(",", info.getProfileTagsArray()));
    values.put("tagsRecommended", TextUtils.join(",", info.getRecommendedTagsArray()));
    values.put("tagsSurface", TextUtils.join(",", info.getSurfaceTagsArray()));
    values.put("updatedAt", info.getUpdatedAt());
    values.put("userId", UserSettings2.getInstance().userId.get());

    if (info.getRating() != null) {
      Float rating = info.getRating().getAverage();
      values.put("communityRating", rating);
      values.put("ratingUserCount", info.getRating().getCount());
      values.put("ownRating", info.getRating().getOwn());
    }

    return values;
  }

  /**
   * The write side of readRoute, using the same column-to-field pairing. Null data gives an empty
   * ContentValues, not null.
   */
  public static ContentValues createRouteValues(RouteData data, String encodedTrace, int encodedTraceCount) {
    ContentValues values = new ContentValues();
    if (data == null) {
      return values;
    }

    values.put("bookmarkedAt", data.getEndTime());
    values.put("communityRating", data.getAverageRating());
    values.put("createdAt", data.getCreatedAt());
    values.put("description", data.getDescription());
    values.put("distance", data.getDistance());
    values.put("elevationGain", data.getElevationGain());
    values.put("elevationLoss", data.getElevationLoss());
    values.put("firstLatitude", data.getLatitude());
    values.put("firstLongitude", data.getLongitude());
    values.put("isBookmarked", data.getLapCount());
    values.put("isOwned", data.getCounter());
    values.put("isPrivate", data.isPrivate());
    values.put("isUsed", data.getScore());
    values.put("maxAltitude", data.getMaxAltitude());
    values.put("minAltitude", data.getMinAltitude());
    values.put("routeName", data.getName());
    values.put("ownRating", data.getOwnRating());
    values.put("ownedAt", data.getElapsed());
    values.put("ratingUserCount", data.getAverageRatingCount());

    // The trace is stored only when the string is non-empty and its count positive, with the
    // string's bytes encoded through StreamUtils.encodeBytes. Any exception drops both trace
    // columns silently while the rest of the row is kept.
    if (encodedTrace != null && encodedTrace.length() > 0 && encodedTraceCount > 0) {
      try {
        values.put("routeTrace", StreamUtils.encodeBytes(encodedTrace.getBytes()));
        values.put("routeTraceCount", encodedTraceCount);
      } catch (Exception ignored) {
      }
    }

    values.put("routeTraceUpdatedAt", data.getDuration());
    values.put("routeTraceVersion", data.getTrackCount());
    values.put("globalRouteId", data.getId());
    values.put("sportTypeId", data.getSportTypeId());
    values.put("tagsAdditional", data.getAdditionalTags());
    values.put("tagsFrequented", data.getFrequentedTags());
    values.put("tagsProfile", data.getProfileTags());
    values.put("tagsRecommended", data.getRecommendedTags());
    values.put("tagsSurface", data.getSurfaceTags());
    values.put("updatedAt", data.getUpdatedAt());
    values.put("usedAt", data.getStartTime());
    values.put("userId", UserSettings2.getInstance().userId.get());
    return values;
  }

  /**
   * Builds one gradient zone row for the session, with zoneName taken from the zone type's name.
   * Null data gives an empty ContentValues.
   */
  public static final ContentValues createGradientZoneValues(GradientZoneData data, long sessionId) {
    ContentValues values = new ContentValues();
    if (data == null) {
      return values;
    }

    values.put("average", data.getAverage());
    values.put("bottomLevel", data.getBottomLevel());
    values.put("distance", data.getDistance());
    values.put("duration", data.getDuration());
    values.put("max", data.getMax());
    values.put("min", data.getMin());
    values.put("sessionId", sessionId);
    values.put("topLevel", data.getTopLevel());
    values.put("zoneName", data.getZoneType().getName());
    return values;
  }

  /**
   * Builds one photo row per list entry, in list order, through createPhotoValues; a null or empty
   * list gives null. A null entry in the list produces a null element in the array.
   */
  public static ContentValues[] createPhotoValuesArray(List<Photos> data, int sessionId) {
    if (data == null || data.isEmpty()) {
      return null;
    }
    int length = data.size();
    ContentValues[] values = new ContentValues[length];
    for (int i = 0; i < length; i++) {
      Photos photo = data.get(i);
      values[i] = createPhotoValues(photo, sessionId);
    }
    return values;
  }

  /**
   * Builds a photo row from server photo data, always marked as uploaded (1). The description
   * becomes the note and the photo id the assetId. A null photo gives null.
   */
  public static ContentValues createPhotoValues(Photos data, int sessionId) {
    if (data == null) {
      return null;
    }
    ContentValues values = new ContentValues();
    values.put("internalSessionId", Integer.valueOf(sessionId));
    values.put("note", data.getDescription());
    values.put("fileName", data.getFilename());
    values.put("assetId", data.getId());
    values.put("latitude", data.getLatitude());
    values.put("longitude", data.getLongitude());
    values.put("url", data.getUrl());
    values.put("isUploaded", 1);
    return values;
  }

  /**
   * Writes one records row for each split that FastestSplitUtils lists for the sport type. Each
   * row holds the session id, the split label, the achievement parsed by parseIntOrDefault and the
   * position parsed by parseLongOrDate. Unlisted splits are skipped even when they carry values.
   * If no split matches, the result is an empty array; null comes only from missing records data.
   * readRecordsData reads these rows back.
   */
  public static ContentValues[] createRecordsValues(RecordsData recordsData, int serverSessionId, int sportType) {
    if (recordsData == null || recordsData.getAchievements() == null || recordsData.getPositions() == null) {
      return null;
    }

    List<ContentValues> values = new ArrayList<ContentValues>();

    RecordsEntryData achievements = recordsData.getAchievements();
    RecordsEntryData positions = recordsData.getPositions();

    // getSplitIndices gives indices into fastestLabels, and those labels are the type strings
    // tested below.
    int[] splitIndicies = FastestSplitUtils.getSplitIndices(sportType);
    List<String> sportImportantSplits = new ArrayList<String>();

    for (int splitIndex : splitIndicies) {
      sportImportantSplits.add(FastestSplitUtils.fastestLabels[splitIndex]);
    }

    if (sportImportantSplits.contains("fastest_5_km")) {
      ContentValues cv = new ContentValues();
      cv.put("sessionId", serverSessionId);
      cv.put("type", "fastest_5_km");
      cv.put("achievement", parseIntOrDefault(achievements.getFastest5k()));
      cv.put("position", parseLongOrDate(positions.getFastest5k()));
      values.add(cv);
    }

    if (sportImportantSplits.contains("fastest_3_mi")) {
      ContentValues cv = new ContentValues();
      cv.put("sessionId", serverSessionId);
      cv.put("type", "fastest_3_mi");
      cv.put("achievement", parseIntOrDefault(achievements.getFastest3Mi()));
      cv.put("position", parseLongOrDate(positions.getFastest3Mi()));
      values.add(cv);
    }

    if (sportImportantSplits.contains("fastest_mi")) {
      ContentValues cv = new ContentValues();
      cv.put("sessionId", serverSessionId);
      cv.put("type", "fastest_mi");
      cv.put("achievement", parseIntOrDefault(achievements.getFastestMi()));
      cv.put("position", parseLongOrDate(positions.getFastestMi()));
      values.add(cv);
    }

    if (sportImportantSplits.contains("fastest_km")) {
      ContentValues cv = new ContentValues();
      cv.put("sessionId", serverSessionId);
      cv.put("type", "fastest_km");
      cv.put("achievement", parseIntOrDefault(achievements.getFastestKm()));
      cv.put("position", parseLongOrDate(positions.getFastestKm()));
      values.add(cv);
    }

    if (sportImportantSplits.contains("fastest_10_km")) {
      ContentValues cv = new ContentValues();
      cv.put("sessionId", serverSessionId);
      cv.put("type", "fastest_10_km");
      cv.put("achievement", parseIntOrDefault(achievements.getFastest10k()));
      cv.put("position", parseLongOrDate(positions.getFastest10k()));
      values.add(cv);
    }

    if (sportImportantSplits.contains("fastest_20_km")) {
      ContentValues cv = new ContentValues();
      cv.put("sessionId", serverSessionId);
      cv.put("type", "fastest_20_km");
      cv.put("achievement", parseIntOrDefault(achievements.getFastest20k()));
      cv.put("position", parseLongOrDate(positions.getFastest20k()));
      values.add(cv);
    }

    if (sportImportantSplits.contains("fastest_50_km")) {
      ContentValues cv = new ContentValues();
      cv.put("sessionId", serverSessionId);
      cv.put("type", "fastest_50_km");
      cv.put("achievement", parseIntOrDefault(achievements.getFastest50k()));
      cv.put("position", parseLongOrDate(positions.getFastest50k()));
      values.add(cv);
    }

    if (sportImportantSplits.contains("fastest_100_km")) {
      ContentValues cv = new ContentValues();
      cv.put("sessionId", serverSessionId);
      cv.put("type", "fastest_100_km");
      cv.put("achievement", parseIntOrDefault(achievements.getFastest100k()));
      cv.put("position", parseLongOrDate(positions.getFastest100k()));
      values.add(cv);
    }

    if (sportImportantSplits.contains("fastest_half_marathon")) {
      ContentValues cv = new ContentValues();
      cv.put("sessionId", serverSessionId);
      cv.put("type", "fastest_half_marathon");
      cv.put("achievement", parseIntOrDefault(achievements.getFastestHalfMarathon()));
      cv.put("position", parseLongOrDate(positions.getFastestHalfMarathon()));
      values.add(cv);
    }

    if (sportImportantSplits.contains("fastest_marathon")) {
      ContentValues cv = new ContentValues();
      cv.put("sessionId", serverSessionId);
      cv.put("type", "fastest_marathon");
      cv.put("achievement", parseIntOrDefault(achievements.getFastestMarathon()));
      cv.put("position", parseLongOrDate(positions.getFastestMarathon()));
      values.add(cv);
    }

    // The collected rows are copied into an array in the order the splits were tested.
    ContentValues[] valuesArry = new ContentValues[values.size()];
    int size = values.size();
    for (int i = 0; i < size; i++) {
      valuesArry[i] = values.get(i);
    }
    return valuesArry;
  }

  /**
   * Parses an achievement string. Null, empty or "none" gives -1. Otherwise the text is cut at its
   * first dot, then at its first comma, and parsed: "1234.56" gives 1234, while "abc" fails and
   * gives -1. -1 is the stored "no record" value that intToStringOrNone turns back into "none".
   */
  public static int parseIntOrDefault(String value) {
    if (value == null || value.isEmpty() || value.equals("none")) {
      return -1;
    } else {
      try {
        value = trimNumericSuffix(value);
        return Integer.parseInt(value);
      } catch (NumberFormatException e) {
        return -1;
      }
    }
  }

  /**
   * A position may be a number or a date text. Null, empty or "none" gives -1. Text that parses as
   * a number after trimming is returned as is. Otherwise the untrimmed text is parsed with the
   * pattern "yyyy-MM-dd HH:mm:ss Z" into epoch milliseconds, and if that fails too the result is
   * -1. A new SimpleDateFormat is made per call, so no formatter state is shared between threads.
   */
  public static long parseLongOrDate(String value) {
    if (value == null || value.isEmpty() || value.equals("none")) {
      return -1;
    } else {
      try {
        return Long.parseLong(trimNumericSuffix(value));
      } catch (NumberFormatException e) {
        // parse date
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        try {
          return fmt.parse(value).getTime();
        } catch (ParseException e1) {
          return -1;
        }
      }
    }
  }

  /**
   * Cuts at the first dot, then at the first comma of what remains: "12,5.7" becomes "12,5" and
   * then "12". Text with neither is returned unchanged.
   */
  private static String trimNumericSuffix(String input) {
    if (input.contains(".")) {
      input = input.substring(0, input.indexOf("."));
    }
    if (input.contains(",")) {
      input = input.substring(0, input.indexOf(","));
    }
    return input;
  }

  /**
   * Turns the -1 sentinel back into "none" and any other value into its decimal text.
   */
  private static String intToStringOrNone(int value) {
    if (value == -1) {
      return "none";
    } else {
      return String.valueOf(value);
    }
  }

  /**
   * Does the same for long positions: -1 becomes "none", anything else its decimal text.
   */
  private static String longToStringOrNone(long value) {
    if (value == -1) {
      return "none";
    } else {
      return String.valueOf(value);
    }
  }

  /**
   * The user-entered session details of the additional info screen, under their session columns.
   * Values that are null are left out, so an empty result changes nothing.
   */
  public static ContentValues createAdditionalInfoValues(AdditionalInfoViewModel model) {
    ContentValues values = new ContentValues();
    // A null model gives an empty ContentValues, which changes no column when used for an update.
    if (model == null) {
      return values;
    }
    if (model.sessionTemperature.get() != null) {
      values.put("temperature", model.sessionTemperature.get());
    }
    if (model.note.get() != null) {
      values.put("note", model.note.get());
    }
    if (model.feeling.get() != null) {
      values.put("feelingId", model.feeling.get());
    }
    if (model.weather.get() != null) {
      values.put("weatherId", model.weather.get());
    }
    if (model.surface.get() != null) {
      values.put("surfaceId", model.surface.get());
    }
    if (model.maxHeartRate.get() != null) {
      values.put("maxPulse", model.maxHeartRate.get());
    }
    if (model.avgHeartRate.get() != null) {
      values.put("avgPulse", model.avgHeartRate.get());
    }
    if (model.calories.get() != null) {
      values.put("calories", model.calories.get());
    }
    return values;
  }

  /**
   * The route view model's column fields in the order of the routes table, without _id.
   */
  private static CursorField<?>[] routeColumnFields(RouteViewModel route) {
    return new CursorField<?>[] {route.bookmarked, route.bookmarkedAt, route.communityRating, route.createdAt,
        route.description, route.distance, route.elevationGain, route.elevationLoss, route.firstLatitude,
        route.firstLongitude, route.gpsTraceCount, route.gpsTraceUpdatedAt, route.gpsTraceVersion, route.isPrivate,
        route.maxAltitude, route.minAltitude, route.name, route.owned, route.ownedAt, route.serverRouteId,
        route.sportTypeId, route.tagsAdditional, route.tagsFrequented, route.tagsProfile, route.tagsRecommended,
        route.tagsSurface, route.updatedAt, route.used, route.usedAt, route.userId, route.userRating,
        route.ratingUserCount};
  }

  /**
   * The first row of a routes cursor as a RouteViewModel; null for a null or empty cursor. The
   * trace stays empty, as it is not read from the row.
   */
  public static RouteViewModel routeViewModelFromCursor(Cursor cursor) {
    if (cursor == null || !cursor.moveToFirst()) {
      return null;
    }
    return readRouteViewModel(cursor);
  }

  /**
   * Every row of a routes cursor as a RouteViewModel, in cursor order; empty for a null cursor.
   */
  public static List<RouteViewModel> cursorToRouteList(Cursor cursor) {
    List<RouteViewModel> routes = new ArrayList<RouteViewModel>();
    if (cursor == null) {
      return routes;
    }
    for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext()) {
      routes.add(readRouteViewModel(cursor));
    }
    return routes;
  }

  /**
   * The cursor's current row as a RouteViewModel.
   */
  private static RouteViewModel readRouteViewModel(Cursor cursor) {
    RouteViewModel route = new RouteViewModel();
    // internalId is filled separately because routeColumnFields leaves out _id. It is therefore
    // read here but never written by createRouteViewModelValues.
    route.internalId.fillValue(cursor);
    for (CursorField<?> field : routeColumnFields(route)) {
      field.fillValue(cursor);
    }
    return route;
  }

  /**
   * A routes row from the view model. Null fields are left out; the encoded trace is stored only
   * when it is non-empty and its count positive, as in createRouteValues.
   */
  public static ContentValues createRouteViewModelValues(RouteViewModel route, String encodedTrace, int encodedTraceCount) {
    ContentValues values = new ContentValues();
    if (route == null) {
      return values;
    }
    // Only Integer, Long, Float and String values are put. A null value, or a value of any other
    // type, matches none of the branches and is left out of the row.
    for (CursorField<?> field : routeColumnFields(route)) {
      Object value = field.get();
      if (value instanceof Integer) {
        values.put(field.getColumnName(), (Integer) value);
      } else if (value instanceof Long) {
        values.put(field.getColumnName(), (Long) value);
      } else if (value instanceof Float) {
        values.put(field.getColumnName(), (Float) value);
      } else if (value instanceof String) {
        values.put(field.getColumnName(), (String) value);
      }
    }
    // The trace is handled as in createRouteValues: it is written only when present with a
    // positive count, and an encoding failure drops both trace columns.
    if (encodedTrace != null && encodedTrace.length() > 0 && encodedTraceCount > 0) {
      try {
        values.put("routeTrace", StreamUtils.encodeBytes(encodedTrace.getBytes()));
        values.put("routeTraceCount", encodedTraceCount);
      } catch (Exception ignored) {
      }
    }
    return values;
  }
}
