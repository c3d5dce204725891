/*
 * Stores and reads workout sessions through Android's ContentResolver, using one shared instance
 * of this manager built on the application context. Live samples for GPS, heart rate, speed,
 * altitude and bike data collect in five synchronized lists, and each list is handed to a flush
 * operation once it reaches its size limit. Most public methods build a
 * ContentProviderManagerOperation, pass it to the inherited execute(...) and cast its getResult().
 * A finished recording is written by writeSessionTraces as encoded blobs on the session row.
 * Server data comes in through syncSessions, which sorts sessions into new, updated, removed and
 * invalid sets; upload requests are rebuilt from cursor rows by buildUploadRequest and
 * fillSessionDetails.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBean;
import at.dradatro.server.comm.resources.data.routes.RatingInfo;
import at.dradatro.server.comm.resources.data.routes.RouteDirectorySyncList;
import at.dradatro.server.comm.resources.data.routes.RouteInfo;
import at.dradatro.server.comm.resources.data.sportsession.AdditionalInfoRequest;
import at.dradatro.server.comm.resources.data.sportsession.ExtendedSportSessionData;
import at.dradatro.server.comm.resources.data.sportsession.RecordsData;
import at.dradatro.server.comm.resources.data.sportsession.StoryRunningData;
import at.dradatro.server.comm.resources.data.sportsession.part.AvgMaxTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.AvgMaxTraceDataFloat;
import at.dradatro.server.comm.resources.data.sportsession.part.CadenceTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.GpsTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.GradientTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.SensorInfo;
import at.dradatro.server.comm.resources.data.sportsession.part.TraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.Zone;
import at.dradatro.server.comm.resources.data.sportsession.part.v2.CompleteTraining;
import at.dradatro.server.comm.resources.data.sportsession.part.v2.StepTraceData;
import at.dradatro.server.comm.resources.data.sportsession.v2.Photos;
import at.dradatro.server.comm.resources.data.sportsession.RunSessionDetailResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetails;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadRequest;
import at.dradatro.server.comm.resources.data.sportsession.v2.SyncSessionResponse;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.appWidget.WidgetState;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.CadenceZoneStatistics;
import com.dradatro.android.data.GeotaggedPhoto;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.GradientZoneData;
import com.dradatro.android.data.HeartRateZoneSettings;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.data.RouteSearchHistoryItem;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.data.WeatherData;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.data.bolt.ManualSessionData;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.equipment.data.contentprovider.EquipmentContentProviderManager;
import com.dradatro.android.equipment.data.data.HistorySession;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.FormulaHeartRateZones;
import com.dradatro.android.heartratezones.RouteData;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.Sensor.SourceCategory;
import com.dradatro.android.sensor.altitude.canyon20.RTElevationTile;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.sensor.speed.AutoPauseHelper;
import com.dradatro.android.settings.PositiveIntList;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.FastestSplitUtils;
import com.dradatro.android.util.SessionRecoveryUtil;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.StreamUtils;
import com.dradatro.android.util.datalogging.GpsDataLogger;

import minezo.binding.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Extends BaseContentProviderManager, which supplies the execute(...) and closeCursor(...) calls
 * used throughout; begin, commit and rollback are overridden further down to send transaction
 * commands to the provider.
 */
public class ContentProviderDataManager extends BaseContentProviderManager
{
    /**
     * Always an application context, because the constructor calls getApplicationContext, so the
     * long-lived singleton never keeps an Activity or Service alive.
     */
    final Context context;
    /**
     * Package-visible, so operations built with this manager can reach it. Every touch in this
     * class synchronizes on the list itself. addLocation flushes the list once it holds 30
     * entries, which is also its starting capacity.
     */
    final List<SessionGpsData> gpsBuffer = new ArrayList<SessionGpsData>(30);
    /**
     * Heart-rate counterpart of gpsBuffer. Guarded by its own monitor; addHeartRateData flushes it
     * at 20 entries.
     */
    final List<HeartRateDataNew> heartRateBuffer = new ArrayList<HeartRateDataNew>(20);
    /**
     * Speed samples, guarded by the list's own monitor. addSpeedData flushes at 25 entries.
     */
    final List<SpeedData> speedBuffer = new ArrayList<SpeedData>(25);
    /**
     * Altitude samples, guarded by the list's own monitor. addAltitudeData flushes at 25 entries.
     */
    final List<AltitudeData> altitudeBuffer = new ArrayList<AltitudeData>(25);
    /**
     * Bike sensor samples, guarded by the list's own monitor. addBikeData flushes at 25 entries.
     */
    final List<BikeDataNew> bikeDataBuffer = new ArrayList<BikeDataNew>(25);

    /**
     * Created lazily by getInstance. Access is guarded by the class lock, because getInstance is
     * static synchronized.
     */
    private static ContentProviderDataManager instance;

    /**
     * Private, so getInstance is the only way to build the manager, and every caller shares its
     * buffers.
     */
    private ContentProviderDataManager(Context context)
    {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the context passed on the first call is used. Later calls ignore their argument and
     * return the same object, so any Context is acceptable here.
     */
    public static synchronized ContentProviderDataManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ContentProviderDataManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Runs NotifyChangeOperation against this manager. Unlike the per-type flush methods, this
     * method adds nothing to and clears nothing from the buffers itself.
     */
    public void flushAll()
    {
        execute(new NotifyChangeOperation(this));
    }

    /**
     * Passes LoadAllGpsOperation to execute and returns its result through an unchecked cast. The
     * operation must store a List of SessionGpsData; if it stores anything else, the caller fails
     * at first use rather than here. backupAndClearGps relies on this method, through
     * writeGpsFile, to read rows before they are deleted.
     */
    public List<SessionGpsData> getBufferedGpsData()
    {
        ContentProviderManagerOperation operation = new LoadAllGpsOperation(this);
        execute(operation);
        return (List<SessionGpsData>) operation.getResult();
    }

    /**
     * Same load-and-cast pattern as getBufferedGpsData, using LoadAllHeartRateOperation. The
     * caller receives whatever list, or null, the operation stored.
     */
    public List<HeartRateDataNew> getBufferedHeartRateData()
    {
        ContentProviderManagerOperation operation = new LoadAllHeartRateOperation(this);
        execute(operation);
        return (List<HeartRateDataNew>) operation.getResult();
    }

    /**
     * Same load-and-cast pattern, using LoadAllBikeDataOperation, for buffered bike samples.
     */
    public List<BikeDataNew> getBufferedBikeData()
    {
        ContentProviderManagerOperation operation = new LoadAllBikeDataOperation(this);
        execute(operation);
        return (List<BikeDataNew>) operation.getResult();
    }

    /**
     * Same load-and-cast pattern, using LoadAllSpeedOperation, for buffered speed samples.
     */
    public List<SpeedData> getBufferedSpeedData()
    {
        ContentProviderManagerOperation operation = new LoadAllSpeedOperation(this);
        execute(operation);
        return (List<SpeedData>) operation.getResult();
    }

    /**
     * Same load-and-cast pattern, using LoadAllAltitudeOperation, for buffered altitude samples.
     */
    public List<AltitudeData> getBufferedAltitudeData()
    {
        ContentProviderManagerOperation operation = new LoadAllAltitudeOperation(this);
        execute(operation);
        return (List<AltitudeData>) operation.getResult();
    }

    /**
     * The add and the size check happen under the list's lock. When the size reaches 30, the flush
     * is also started under that lock, so other threads calling addLocation wait until execute
     * returns. The check is >= rather than ==, so if the flush leaves entries behind, every later
     * add triggers another flush.
     */
    public void addLocation(final SessionGpsData gpsData)
    {
        synchronized (gpsBuffer)
        {
            gpsBuffer.add(gpsData);
            if (gpsBuffer.size() >= 30)
            {
                flushGpsBuffer();
            }
        }
    }

    /**
     * Public, so it can also be called outside addLocation without the buffer lock held.
     * GpsDataFlush receives this manager rather than a copy of the list.
     */
    public void flushGpsBuffer()
    {
        execute(new GpsDataFlush(this));
    }

    /**
     * Same buffering pattern as addLocation, with a threshold of 20. The flush starts while
     * heartRateBuffer's lock is held.
     */
    public void addHeartRateData(final HeartRateDataNew hrData)
    {
        synchronized (heartRateBuffer)
        {
            heartRateBuffer.add(hrData);
            if (heartRateBuffer.size() >= 20)
            {
                flushHeartRateBuffer();
            }
        }
    }

    /**
     * Passes FlushHeartRateDataOperation, built on this manager, to execute. It can be called
     * directly to write out a partly filled buffer.
     */
    public void flushHeartRateBuffer()
    {
        execute(new FlushHeartRateDataOperation(this));
    }

    /**
     * Same buffering pattern, with a threshold of 25. The flush starts while bikeDataBuffer's lock
     * is held.
     */
    public void addBikeData(final BikeDataNew bikeData)
    {
        synchronized (bikeDataBuffer)
        {
            bikeDataBuffer.add(bikeData);
            if (bikeDataBuffer.size() >= 25)
            {
                flushBikeBuffer();
            }
        }
    }

    /**
     * Passes FlushBikeDataOperation to execute; it can be called directly for a partial buffer.
     */
    public void flushBikeBuffer()
    {
        execute(new FlushBikeDataOperation(this));
    }

    /**
     * Same buffering pattern, with a threshold of 25. The speed flush goes through
     * SaveSpeedDataBulk.
     */
    public void addSpeedData(final SpeedData speedData)
    {
        synchronized (speedBuffer)
        {
            speedBuffer.add(speedData);
            if (speedBuffer.size() >= 25)
            {
                flushSpeedBuffer();
            }
        }
    }

    /**
     * Passes SaveSpeedDataBulk to execute. Speed is the only sample type whose flush operation is
     * not named Flush...; it still receives only this manager.
     */
    public void flushSpeedBuffer()
    {
        execute(new SaveSpeedDataBulk(this));
    }

    /**
     * Same buffering pattern, with a threshold of 25 and the lock on altitudeBuffer.
     */
    public void addAltitudeData(AltitudeData altitudeData)
    {
        synchronized (altitudeBuffer)
        {
            altitudeBuffer.add(altitudeData);
            if (altitudeBuffer.size() >= 25)
            {
                flushAltitudeBuffer();
            }
        }
    }

    /**
     * Passes FlushAltitudeDataOperation to execute; it can be called directly for a partial
     * buffer.
     */
    public void flushAltitudeBuffer()
    {
        execute(new FlushAltitudeDataOperation(this));
    }

    /**
     * Builds the first session row while recording is still in progress. sessionId is treated as a
     * millisecond timestamp: it is stored as both startTime and endTime and sets the calendar.
     * isComplete starts at 0; writeSessionTraces sets it to 1 later.
     */
    public void insertSession(final long sessionId, final long userId, final CurrentSessionModel session, final boolean wasLiveTracking)
    {
        final ContentValues values = new ContentValues();
        values.put("isComplete", 0);
        values.put("startTime", sessionId);

        // year and month come from the device's default time zone. Calendar.MONTH counts from
        // zero, hence the +1. Example: a January timestamp stores month 1, not 0.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(sessionId);
        values.put("year", c.get(Calendar.YEAR));
        values.put("month", c.get(Calendar.MONTH) + 1);
        values.put("userId", userId);
        // sportType and workoutType are read without null checks, so the model must have both set.
        // storyRunId is taken from the model's sessionCount value.
        values.put("sportType", session.sportType.get());
        values.put("workoutType", session.workoutType.get().getCode());
        values.put("storyRunId", session.sessionCount.get());
        // The sub-type and the three workout data values are put only when present, so an absent
        // value is never written as an explicit null.
        if (session.workoutSubType.get() != null)
        {
            values.put("workoutSubType", session.workoutSubType.get().getCode());
        }
        if (session.subTypeData1.get() != null)
        {
            values.put("workoutData1", session.subTypeData1.get());
        }
        if (session.subTypeData2.get() != null)
        {
            values.put("workoutData2", session.subTypeData2.get());
        }
        if (session.subTypeData3.get() != null)
        {
            values.put("workoutData3", session.subTypeData3.get());
        }
        values.put("endTime", sessionId);
        values.put("isLiveTracking", wasLiveTracking ? 1 : 0);
        // routeId comes from the sessionState observable's id and is skipped when that observable
        // holds null.
        if (session.sessionState.get() != null)
        {
            values.put("routeId", session.sessionState.get().getId());
        }

        // The model travels with the values into InsertSessionAndSetId, so the operation has both
        // the row data and the session object when it runs.
        execute(new InsertSessionAndSetId(this, values, session));
    }

    public void insertSensorInfo(int sessionId, String name, final String vendor, final String firmwareVersion, final String connectionType, final SourceCategory sourceCategory, final int batteryLevel)
    {
        // Passes every argument on unchanged. Note that InsertSensorInfoOperation takes
        // sourceCategory before name, which is not the order of this method's parameters.
        execute(new InsertSensorInfoOperation(this, sessionId, sourceCategory, name, vendor, firmwareVersion, connectionType, batteryLevel));
    }


    public int insertManualSession(ManualSessionData sessionData)
    {
        // Splits are computed from the manual data before any database work. The operation
        // receives both the data and the split results.
        FastestSplitUtils.SplitResults result = FastestSplitUtils.calculateManualSplits(sessionData);
        ContentProviderManagerOperation operation = new InsertManualSessionOperation(this, sessionData, result);
        execute(operation);
        // The result is unboxed to int, so a null result from the operation throws
        // NullPointerException here.
        return (Integer) operation.getResult();
    }

    public int insertSessionSummary(SessionSummary sessionSummary)
    {
        ContentProviderManagerOperation writeSessionSummary = new InsertSessionSummaryOperation(this, sessionSummary);
        execute(writeSessionSummary);
        // Same rule as insertManualSession: the Integer stored by InsertSessionSummaryOperation is
        // unboxed, so it must not be null.
        return (Integer) writeSessionSummary.getResult();
    }

    public void setSessionSynced(int internalSessionId, boolean isSynced)
    {
        // Passes the local id and flag to SetSessionSyncedOperation; no change is made here.
        execute(new SetSessionSyncedOperation(this, internalSessionId, isSynced));
    }

    /**
     * Returns the raw stored GPS blob, or whatever the operation left as its result, without
     * decoding it.
     */
    public byte[] loadGpsBlob(final long sessionId)
    {
        ContentProviderManagerOperation operation = new LoadGpsBlobOperation(this, sessionId);
        execute(operation);
        return (byte[]) operation.getResult();
    }

    /**
     * Decodes the blob through SessionUtils.decodeGpsTrace. When decoding gives null, a new empty
     * Vector is returned, so callers never see null. Every decoded sample then gets the session id
     * set, which the blob decode does not do.
     */
    public List<SessionGpsData> loadGpsData(final long sessionId)
    {
        final List<SessionGpsData> gpsTrace = SessionUtils.decodeGpsTrace(loadGpsBlob(sessionId));
        if (gpsTrace == null)
        {
            return new Vector<SessionGpsData>();
        }
        else
        {
            for (SessionGpsData data : gpsTrace)
            {
                data.setInternalSessionId(sessionId);
            }
            return gpsTrace;
        }
    }

    /**
     * Same shape as loadGpsData: a null decode becomes an empty Vector, and each heart-rate sample
     * is tagged with the session id.
     */
    public List<HeartRateDataNew> loadHeartRateData(final long sessionId)
    {
        final List<HeartRateDataNew> hrTrace = SessionUtils.decodeHeartRateTrace(loadHeartRateBlob(sessionId));
        if (hrTrace == null)
        {
            return new Vector<HeartRateDataNew>();
        }
        else
        {
            for (HeartRateDataNew data : hrTrace)
            {
                data.setInternalSessionId(sessionId);
            }
            return hrTrace;
        }
    }

    /**
     * Returns the undecoded heart-rate blob that loadHeartRateData decodes.
     */
    public byte[] loadHeartRateBlob(final long sessionId)
    {
        ContentProviderManagerOperation operation = new LoadHeartRateBlobOperation(this, sessionId);
        execute(operation);
        return (byte[]) operation.getResult();
    }

    /**
     * Unlike the GPS, heart-rate and altitude loaders, this one returns the operation's list
     * directly, with no decoding step and no empty-list fallback.
     */
    public List<BikeDataNew> loadBikeData(final long sessionId)
    {
        ContentProviderManagerOperation operation = new LoadBikeDataOperation(this, sessionId);
        execute(operation);
        return (List<BikeDataNew>) operation.getResult();
    }

    /**
     * Returns the raw speed blob; no matching decoder method appears in this class.
     */
    public byte[] loadSpeedBlob(final long sessionId)
    {
        ContentProviderManagerOperation operation = new LoadSpeedBlobOperation(this, sessionId);
        execute(operation);
        return (byte[]) operation.getResult();
    }

    /**
     * Returns the raw cadence blob that LoadBikeDataOperation decodes.
     */
    byte[] getCadenceTrace(final long sessionId)
    {
        ContentProviderManagerOperation operation = new LoadCadenceBlobOperation(this, sessionId);
        execute(operation);
        return (byte[]) operation.getResult();
    }

    /**
     * Returns the raw altitude blob that loadAltitudeData decodes.
     */
    public byte[] loadAltitudeBlob(final long sessionId)
    {
        ContentProviderManagerOperation operation = new LoadAltitudeBlobOperation(this, sessionId);
        execute(operation);
        return (byte[]) operation.getResult();
    }

    /**
     * A null decode becomes an empty Vector. Unlike the GPS and heart-rate loaders, the samples
     * are not tagged with the session id.
     */
    public List<AltitudeData> loadAltitudeData(final long sessionId)
    {
        final List<AltitudeData> altitudeTrace = SessionUtils.decodeAltitudeTrace(loadAltitudeBlob(sessionId));
        if (altitudeTrace == null)
        {
            return new Vector<AltitudeData>();
        }
        else
        {
            return altitudeTrace;
        }
    }

    public void saveGradientAsync(final long sessionId, final long userId, final boolean isLiveTracking, final CurrentSessionModel session, final GradientData gradientData)
    {
        // Passes the arguments to SaveGradientAsyncOperation. The operation's parameter order
        // differs from this method's, with isLiveTracking first and sessionId last.
        execute(new SaveGradientAsyncOperation(this, isLiveTracking, session, userId, gradientData, sessionId));
    }

    static boolean anyGradientZoneValid(ContentProviderDataManager manager, GradientData gradientData)
    {
        return manager.hasValidGradientZone(gradientData);
    }

    /**
     * Returns true as soon as any zone is present and passes isValid(true), checking downward,
     * then upward, then flat. Null data, or three missing or invalid zones, gives false.
     */
    private boolean hasValidGradientZone(GradientData gradientData)
    {
        boolean isValid = false;
        if (gradientData == null)
        {
            return isValid;
        }
        if (gradientData.getDownwardZone() != null && gradientData.getDownwardZone().isValid(true))
        {
            return true;
        }
        else if (gradientData.getUpwardZone() != null && gradientData.getUpwardZone().isValid(true))
        {
            return true;
        }
        else if (gradientData.getFlatZone() != null && gradientData.getFlatZone().isValid(true))
        {
            return true;
        }
        return isValid;
    }

    /**
     * Final write of a recorded session. It marks the row complete and stores each non-empty trace
     * as an encoded blob with its sample count and version 1, all in one update keyed by _ID.
     * Negative ids return at once. The five availability flags are always written, so a missing
     * trace sets its flag to 0 without clearing any blob already in that column.
     */
    final void writeSessionTraces(final long internalSessionId, List<SessionGpsData> gpsTrace, List<HeartRateDataNew> hrTrace,
                                  List<SpeedData> speedTrace, List<AltitudeData> altitudeTrace, List<BikeDataNew> cadenseTrace,
                                  WorkoutType.Type workoutType, WorkoutType.SubType workoutSubType)
    {
        if (internalSessionId < 0)
        {
            return;
        }
        LoggerFacade.warning("ContentProviderDataMgr", "updateSession (traces)");
        // A null trace and an empty trace count the same, as unavailable.
        final boolean isGpsAvailable = (gpsTrace != null && !gpsTrace.isEmpty());
        final boolean isHrAvailable = (hrTrace != null && !hrTrace.isEmpty());
        final boolean isSpeedAvailable = (speedTrace != null && !speedTrace.isEmpty());
        final boolean isElevationAvailable = (altitudeTrace != null && !altitudeTrace.isEmpty());
        final boolean isCadenceAvailable = (cadenseTrace != null && !cadenseTrace.isEmpty());

        final ContentValues values = new ContentValues();
        values.put("isComplete", 1);
        values.put("isGpsAvailable", isGpsAvailable ? 1 : 0);
        values.put("isHrAvailable", isHrAvailable ? 1 : 0);
        values.put("isSpeedAvailable", isSpeedAvailable ? 1 : 0);
        values.put("isElevationAvailable", isElevationAvailable ? 1 : 0);
        values.put("isCadenceAvailable", isCadenceAvailable ? 1 : 0);

        // Besides the encoded trace, the coordinates of the first sample and of the last sample
        // (taken through SessionUtils.lastElement) get their own columns.
        if (isGpsAvailable)
        {
            values.put("gpsTrace", SessionUtils.encodeGpsTrace(gpsTrace));
            final SessionGpsData firstLocation = gpsTrace.get(0);
            values.put("firstLongitude", firstLocation.getLongitude());
            values.put("firstLatitude", firstLocation.getLatitude());
            values.put("gpsTraceCount", gpsTrace.size());
            values.put("gpsTraceVersion", 1);

            final SessionGpsData lastLocation = SessionUtils.lastElement(gpsTrace);
            values.put("lastLongitude", lastLocation.getLongitude());
            values.put("lastLatitude", lastLocation.getLatitude());
        }

        if (isHrAvailable)
        {
            values.put("hrTrace", SessionUtils.encodeHeartRateTrace(hrTrace));
            values.put("hrTraceCount", hrTrace.size());
            values.put("hrTraceVersion", 1);
        }

        // Speed encoding also receives the workout type, the sub-type and whether a cadence trace
        // is present, so the speed blob depends on more than the speed list.
        if (isSpeedAvailable)
        {
            values.put("speedTrace", SessionUtils.encodeSpeedTrace(speedTrace, workoutType, workoutSubType, isCadenceAvailable));
            values.put("speedTraceCount", speedTrace.size());
            values.put("speedTraceVersion", 1);
        }

        if (isElevationAvailable)
        {
            final byte[] blob = SessionUtils.encodeAltitudeTrace(altitudeTrace);
            values.put("elevationTrace", blob);
            values.put("elevationTraceCount", altitudeTrace.size());
            values.put("elevationTraceVersion", 1);
        }

        if (isCadenceAvailable)
        {
            final byte[] blob = SessionUtils.encodeCadenceTrace(cadenseTrace);
            values.put("cadenceTrace", blob);
            values.put("cadenceTraceCount", cadenseTrace.size());
            values.put("cadenceTraceVersion", 1);
        }

        final long start = System.currentTimeMillis();
        // All columns go out in a single update with selection _ID=<id>. If no row has that id,
        // nothing is written and nothing reports it.
        context.getContentResolver().update(DradatroContentProvider.sessionsUri, values, "_ID=" + internalSessionId, null);
        LoggerFacade.info("ContentProviderDataMgr", "update the whole session, (endsession), time: " + (System.currentTimeMillis() - start));
    }

    public void updateSessionAsync(final long internalSessionId, final List<SessionGpsData> gpsTrace, final List<HeartRateDataNew> hrTrace,
                                   final List<SpeedData> speedTrace, final List<AltitudeData> altitudeTrace, final WorkoutType.Type workoutType,
                                   final WorkoutType.SubType workoutSubType, final boolean sessionFlag, final String shoeId, final String notes)
    {
        // Negative ids stop here, before an operation is even built, the same guard
        // writeSessionTraces uses.
        if (internalSessionId < 0)
        {
            return;
        }
        execute(new UpdateSessionAsyncOperation(this, gpsTrace, hrTrace, speedTrace, altitudeTrace, sessionFlag, workoutType, workoutSubType, shoeId, notes, internalSessionId));
    }

    /**
     * Clears each buffer under its own lock, one after another, so no two buffer locks are ever
     * held at once. An add on another thread can still land between two of the clears.
     */
    final void clearBuffers()
    {
        synchronized (altitudeBuffer)
        {
            altitudeBuffer.clear();
        }
        synchronized (bikeDataBuffer)
        {
            bikeDataBuffer.clear();
        }
        synchronized (gpsBuffer)
        {
            gpsBuffer.clear();
        }
        synchronized (heartRateBuffer)
        {
            heartRateBuffer.clear();
        }
        synchronized (speedBuffer)
        {
            speedBuffer.clear();
        }
    }
    
    public void insertLiveSession(final long timestamp, final long userId, CurrentSessionModel session, final boolean wasLiveTracking)
    {
        // Passes the timestamp, user id, model and live-tracking flag to
        // InsertLiveSessionOperation.
        execute(new InsertLiveSessionOperation(this, timestamp, userId, session, wasLiveTracking));
    }

    /**
     * Takes the session id from sessionIndex, the value from getNextSplitTime and the model's
     * gradient data, and passes them on to saveAchievementsAndGradient in that order.
     */
    public void updateSessionFromRecord(final CurrentSessionModel session)
    {
        final int sessionId = session.sessionIndex.get();
        saveAchievementsAndGradient(sessionId, session.getNextSplitTime(), session, session.getGradientData());
    }

    public void saveAchievementsAndGradient(final long sessionId, final long userId, final CurrentSessionModel session, final GradientData gradientData)
    {
        // Fastest splits are computed from the model on the calling thread, before the operation
        // is built, and are then passed in with the gradient data.
        FastestSplitUtils.SplitResults result = FastestSplitUtils.calculateFastestSplits(context, session);
        execute(new SaveAchievementsAndGradientOperation(this, sessionId, userId, session, gradientData, result));
    }

    /**
     * Writes one fastest-path row per entry in result.sportTypes. The arrays times and timestamps
     * are read at the same index i, and sportTypes[i] is used as an index into
     * FastestSplitUtils.fastestLabels to get the type text. Example: sportTypes {0, 2} gives two
     * rows, labelled fastestLabels[0] and fastestLabels[2]. An empty array writes nothing.
     */
    void insertAchievements(long sessionId, final FastestSplitUtils.SplitResults result)
    {
        if (result.sportTypes.length > 0)
        {
            final ContentValues[] allValues = new ContentValues[result.sportTypes.length];
            for (int i = 0; i < allValues.length; ++i)
            {
                allValues[i] = new ContentValues();
                allValues[i].put("sessionId", sessionId);
                allValues[i].put("type", FastestSplitUtils.fastestLabels[result.sportTypes[i]]);
                allValues[i].put("achievement", result.times[i]);
                allValues[i].put("position", result.timestamps[i]);
            }
            context.getContentResolver().bulkInsert(DradatroContentProvider.sessionFastestPathUri, allValues);
        }
    }

    /**
     * Sets isUsed=1 on one route row, whose id is the RouteData's timestamp. A null observable, a
     * null value or a negative timestamp skips the update. The update runs between begin and
     * commit; any exception triggers rollback and is not rethrown.
     */
    void markSessionUsed(Observable<RouteData> routeObservable)
    {
        if (routeObservable == null)
        {
            return;
        }
        RouteData routeData = routeObservable.get();
        if (routeData == null || routeData.getTimestamp() < 0)
        {
            return;
        }

        final long routeId = routeData.getTimestamp();

        ContentValues cv = new ContentValues();
        cv.put("isUsed", 1);
        try
        {
            begin();
            context.getContentResolver().update(DradatroContentProvider.routesUri, cv, "_id=" + routeId, null);
            commit();
        }
        catch (Exception e)
        {
            rollback();
        }
    }

    public void processPendingWrites()
    {
        // Passes ProcessPendingWritesOperation, built on this manager alone, to execute.
        execute(new ProcessPendingWritesOperation(this));
    }


    /**
     * Empties the GPS, heart-rate, cadence, speed and altitude tables behind their URIs, in that
     * order. GPS goes first so its rows can be logged to a file before they are deleted.
     */
    final void clearAllTables()
    {
        backupAndClearGps();
        clearLapTable();
        clearRecordTable();
        clearTraceTable();
        clearSummaryTable();
    }

    /**
     * When GPS data logging is enabled in settings, the rows are written to a file first. The
     * delete then always removes every row behind sessionGpsUri.
     */
    private void backupAndClearGps()
    {
        if (SettingsManager.getDataHolder().isGpsDataLoggingEnabled())
        {
            writeGpsFile();
        }

        context.getContentResolver().delete(DradatroContentProvider.sessionGpsUri, null, null);
    }

    /**
     * Reads the rows through getBufferedGpsData and logs each one, with its own system timestamp,
     * to a new GpsDataLogger named with the gpsDb_ prefix. A null or empty result skips file
     * creation entirely.
     */
    private void writeGpsFile()
    {
        LoggerFacade.debug("ContentProviderDataMgr", "writeInFile");
        List<SessionGpsData> allGps = getBufferedGpsData();
        if (allGps == null || allGps.isEmpty())
        {
            LoggerFacade.debug("ContentProviderDataMgr", "writeInFile NOT VALID");
            return;
        }

        final GpsDataLogger gpsLogger = new GpsDataLogger(context, "gpsDb_");
        for (SessionGpsData gpsData : allGps)
        {
            gpsLogger.logSessionLocation(gpsData, gpsData.getSystemTimestamp());
        }
        LoggerFacade.debug("ContentProviderDataMgr", "writeInFile endLogging");
        gpsLogger.close();
    }

    /**
     * Deletes every row behind sessionSpeedUri, with no selection.
     */
    private void clearTraceTable()
    {
        context.getContentResolver().delete(DradatroContentProvider.sessionSpeedUri, null, null);
    }

    /**
     * Deletes every row behind sessionAltitudeUri, with no selection.
     */
    private void clearSummaryTable()
    {
        context.getContentResolver().delete(DradatroContentProvider.sessionAltitudeUri, null, null);
    }

    /**
     * Deletes every row behind sessionHrUri, with no selection.
     */
    private void clearLapTable()
    {
        context.getContentResolver().delete(DradatroContentProvider.sessionHrUri, null, null);
    }

    /**
     * Deletes every row behind sessionCadenceUri, with no selection.
     */
    private void clearRecordTable()
    {
        context.getContentResolver().delete(DradatroContentProvider.sessionCadenceUri, null, null);
    }

    /**
     * Passes the photo to AddGeoTaggedPhotoOperation. The Async variant below differs only in the
     * operation class it uses.
     */
    public void addGeoTaggedPhoto(final GeotaggedPhoto photo)
    {
        execute(new AddGeoTaggedPhotoOperation(this, photo));
    }

    /**
     * Same as addGeoTaggedPhoto, but uses AddGeoTaggedPhotoAsyncOperation.
     */
    public void addGeoTaggedPhotoAsync(final GeotaggedPhoto photo)
    {
        execute(new AddGeoTaggedPhotoAsyncOperation(this, photo));
    }

    public void saveSessionDetailResponse(final RunSessionDetailResponse response)
    {
        // Hands the whole server response to SaveSessionDetailResponseOperation.
        execute(new SaveSessionDetailResponseOperation(this, response));
    }

    /**
     * Copies server heart-rate zones into hrZones only when exactly six zones arrive; any other
     * count leaves hrZones untouched, and saveHeartRateStatistics later skips it. Max HR comes
     * from the data's max and rest HR from its avg. The heart-rate sensor is added to the map
     * whenever present, whatever the zone count.
     */
    void fillHeartRateZones(final HeartRateZoneStatistics hrZones, Map<SourceCategory, SensorInfo> map, final RunSessionDetails response)
    {
        if (hrZones == null || map == null || response == null)
        {
            return;
        }

        if (response.getHeartRateData() != null)
        {
            if (response.getHeartRateData().getZones() != null && !response.getHeartRateData().getZones().isEmpty())
            {
                List<Zone> zones = response.getHeartRateData().getZones();
                if (zones != null && zones.size() == 6)
                {
                    // Sorts the response's own list in place, in ascending order of min. The list
                    // handed to setZones is that same list, not a copy.
                    Collections.sort(zones, new Comparator<Zone>()
                    {
                        @Override
                        public int compare(Zone lhs, Zone rhs)
                        {
                            return compareZones(lhs, rhs);
                        }

                        public int compareZones(Zone leftHand, Zone rightHand)
                        {
                            // A null zone or a null min sorts first; two such zones, or equal
                            // mins, compare as equal, so tied zones keep their order.
                            if (leftHand == null || leftHand.getMin() == null)
                            {
                                return (rightHand == null || rightHand.getMin() == null) ? 0 : -1;
                            }
                            if (rightHand == null || rightHand.getMin() == null)
                            {
                                return 1;
                            }
                            return (leftHand.getMin() < rightHand.getMin()) ? -1 : ((leftHand.getMin() > rightHand.getMin()) ? 1 : 0);
                        }
                    });

                    hrZones.setZones(zones);
                    hrZones.setMaxHr(response.getHeartRateData().getMax());
                    hrZones.setRestHr(response.getHeartRateData().getAvg());
                    // Totals are the sums over all six zones. Example: distances 0, 100, 200, 300,
                    // 400 and 500 give an overall distance of 1500. getDistance and getDuration
                    // must be non-null for every zone, because intValue is called on them without
                    // a check.
                    int overallDistance = 0;
                    int overallDuration = 0;
                    for (Zone zone : zones)
                    {
                        overallDistance += zone.getDistance().intValue();
                        overallDuration += zone.getDuration().intValue();
                    }
                    hrZones.setOverallDistance(overallDistance);
                    hrZones.setOverallDuration(overallDuration);
                }
            }
            if (response.getHeartRateData().getSensor() != null)
            {
                map.put(SourceCategory.HEART_RATE, response.getHeartRateData().getSensor());
            }
        }
    }

    /**
     * Turns each non-null server gradient zone into a GradientZoneData and files it by the type
     * parsed from its name. Up and down zones also take the trace's average and maximum, when
     * those are non-null; the flat zone gets neither. If two zones resolve to the same type, the
     * later one replaces the earlier.
     */
    void fillGradientZones(final GradientData gradData, final RunSessionDetails response)
    {
        if (gradData == null || response == null)
        {
            return;
        }

        if (response.getGradientData() != null)
        {
            GradientTraceData gradientData = response.getGradientData();
            if (gradientData.getZones() != null)
            {
                for (Zone zone : gradientData.getZones())
                {
                    if (zone == null)
                    {
                        continue;
                    }

                    GradientZoneData gradientZoneData = toGradientZoneData(zone);
                    // The switch reads getZoneType directly, so an unmatched name must still give
                    // a non-null type; anything other than up, flat or down falls into default and
                    // is dropped.
                    switch (gradientZoneData.getZoneType())
                    {
                        case TYPE_UP:
                            if (gradientData.getAvgUp() != null)
                            {
                                gradientZoneData.setAverage(gradientData.getAvgUp());
                            }
                            if (gradientData.getMaxUp() != null)
                            {
                                gradientZoneData.setMax(gradientData.getMaxUp());
                            }
                            gradData.setUpwardZone(gradientZoneData);
                            break;
                        case TYPE_FLAT:
                            gradData.setFlatZone(gradientZoneData);
                            break;
                        case TYPE_DOWN:
                            if (gradientData.getAvgDown() != null)
                            {
                                gradientZoneData.setAverage(gradientData.getAvgDown());
                            }
                            if (gradientData.getMaxDown() != null)
                            {
                                gradientZoneData.setMax(gradientData.getMaxDown());
                            }
                            gradData.setDownwardZone(gradientZoneData);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Maps the server zone's max to the top level and its min to the bottom level. Distance and
     * duration are copied only when non-null, and the zone type is parsed from the zone's name
     * through GradientZone.getZone.
     */
    private GradientZoneData toGradientZoneData(Zone zone)
    {
        GradientZoneData k = new GradientZoneData();
        k.setTopLevel(zone.getMax());
        k.setBottomLevel(zone.getMin());
        if (zone.getDistance() != null)
        {
            k.setDistance(zone.getDistance().intValue());
        }
        if (zone.getDuration() != null)
        {
            k.setDuration(zone.getDuration());
        }
        k.setZoneType(GradientZoneData.GradientZone.getZone(zone.getName()));
        return k;
    }

    /**
     * Transactions are sent as a query on the transaction URI, with the command string as the only
     * selection argument; the provider acts on that string. The returned cursor is not read.
     */
    @Override
    public void begin()
    {
        context.getContentResolver().query(DradatroContentProvider.transactionUri, null, null, new String[]{"beginTransaction"}, null);
    }

    /**
     * Same mechanism as begin, sending the rollback command string.
     */
    @Override
    public void rollback()
    {
        context.getContentResolver().query(DradatroContentProvider.transactionUri, null, null, new String[]{"rollbackTransaction"}, null);
    }

    /**
     * Same mechanism as begin, sending the commit command string.
     */
    @Override
    public void commit()
    {
        context.getContentResolver().query(DradatroContentProvider.transactionUri, null, null, new String[]{"commitTransaction"}, null);
    }

    public void setWorkoutType(long sessionId, WorkoutType.Type type, WorkoutType.SubType subtype)
    {
        // Passes the id, type and sub-type to UpdateWorkoutTypeOperation.
        execute(new UpdateWorkoutTypeOperation(this, sessionId, type, subtype));
    }

    /**
     * Returns the boxed result unchanged, so callers get null if the operation stores null.
     */
    public Integer getSportTypeById(long id)
    {
        ContentProviderManagerOperation operation = new LoadSportTypeByIdOperation(this, id);
        execute(operation);
        return (Integer) operation.getResult();
    }

    /**
     * Same boxed pattern as getSportTypeById, using LoadWorkoutTypeByIdOperation.
     */
    public Integer getWorkoutTypeById(long id)
    {
        ContentProviderManagerOperation operation = new LoadWorkoutTypeByIdOperation(this, id);
        execute(operation);
        return (Integer) operation.getResult();
    }

    /**
     * Returns the operation's Long unchanged; no unboxing happens here, so null passes through.
     */
    public Long getSessionIdByLocalId(int internalId)
    {
        ContentProviderManagerOperation operation = new LoadSessionIdByLocalIdOperation(this, internalId);
        execute(operation);
        return (Long) operation.getResult();
    }

    public void updateSessionString(int type, String serverId)
    {
        // The operation takes serverId before type, the reverse of this method's parameter order.
        execute(new UpdateSessionStringOperation(this, serverId, type));
    }

    public void updateSessionValues(final int internalId, final ContentValues values)
    {
        // The caller's ContentValues go to UpdateSessionValuesOperation as given.
        execute(new UpdateSessionValuesOperation(this, internalId, values));
    }

    public void updateWeatherData(final int internalId, final WeatherData weatherData)
    {
        // Passes the weather data for the given local id to UpdateWeatherDataOperation.
        execute(new UpdateWeatherDataOperation(this, internalId, weatherData));
    }

    public void addWorkoutType(WorkoutType type)
    {
        // Passes the WorkoutType to AddWorkoutTypeOperation.
        execute(new AddWorkoutTypeOperation(this, type));
    }

    public void deleteWorkoutType(int wt)
    {
        // Passes the id to DeleteWorkoutTypeOperation.
        execute(new DeleteWorkoutTypeOperation(this, wt));
    }

    /**
     * Looks up a workout type by local id and returns the operation's result cast to WorkoutType.
     */
    public WorkoutType getWorkoutType(int id)
    {
        ContentProviderManagerOperation operation = new LoadWorkoutTypeOperation(this, id);
        execute(operation);
        return (WorkoutType) operation.getResult();
    }

    /**
     * Looks up a workout type by its server code rather than by local id.
     */
    public WorkoutType getWorkoutTypeByCode(int serverCode)
    {
        ContentProviderManagerOperation operation = new LoadWorkoutTypeByCodeOperation(this, serverCode);
        execute(operation);
        return (WorkoutType) operation.getResult();
    }

    /**
     * Returns the result of LoadSessionIdsByShoeOperation through an unchecked cast to a list of
     * local ids.
     */
    public List<Integer> getSessionIdsByShoe(String shoeId)
    {
        ContentProviderManagerOperation operation = new LoadSessionIdsByShoeOperation(this, shoeId);
        execute(operation);
        return (List<Integer>) operation.getResult();
    }

    public void setSessionFlag(final long internalSessionid, final boolean flag)
    {
        // Passes the id and flag to SetSessionFlagOperation.
        execute(new SetSessionFlagOperation(this, internalSessionid, flag));
    }


    /**
     * Skips null statistics, statistics with an overall duration under 1, and statistics that fail
     * hasValidValues. The Boolean picks the write. Null means update by sessionId, and insert only
     * if no row changed. True means update only, so a missing row stays missing. False means
     * insert only. insertSessionDetails passes false and updateSessionDetails passes true.
     */
    void saveHeartRateStatistics(final HeartRateZoneStatistics hrZones, int internalSessionID, final Boolean updateExistingData)
    {
        if (hrZones == null || hrZones.getOverallDuration() < 1 || !hrZones.hasValidValues())
        {
            return;
        }
        final ContentValues hrZoneValues = ContentValuesAndCursorHelper.createHeartRateZoneValues(hrZones, internalSessionID);
        if (updateExistingData == null)
        {
            // Update existing, otherwise insert
            if (context.getContentResolver().update(DradatroContentProvider.sessionHrZonesUri, hrZoneValues,
                    "sessionId=" + internalSessionID, null) < 1)
            {
                context.getContentResolver().insert(DradatroContentProvider.sessionHrZonesUri, hrZoneValues);
            }
        }
        else if (updateExistingData)
        {
            context.getContentResolver().update(DradatroContentProvider.sessionHrZonesUri, hrZoneValues, "sessionId=" + internalSessionID, null);
        }
        else
        {
            context.getContentResolver().insert(DradatroContentProvider.sessionHrZonesUri, hrZoneValues);
        }
    }

    public void saveHeartRateStatisticsAsync(final HeartRateZoneStatistics hrZones, final int internalSessionId)
    {
        // Calls the operation's own execute() instead of passing it to this manager's
        // execute(...), unlike most methods here.
        new SaveHeartRateStatisticsOperation(this, hrZones, internalSessionId).execute();
    }

    public void saveSessionRecord(final FormulaHeartRateZones hrZoneRecordHandler, final long internalSessionId)
    {
        // Passes the zone handler and session id to SaveSessionRecordOperation.
        execute(new SaveSessionRecordOperation(this, hrZoneRecordHandler, internalSessionId));
    }

    public HeartRateZoneStatistics getHeartRateStatistics(final long sessionId)
    {
        // Returns the stored zone statistics for the session; fillSessionDetails feeds this result
        // into fillZonesFromStatistics.
        ContentProviderManagerOperation operation = new LoadHeartRateStatisticsOperation(this, sessionId);
        execute(operation);
        return (HeartRateZoneStatistics) operation.getResult();
    }

    public HeartRateZoneSettings getHeartRateSettings(final long sessionId)
    {
        // Returns the stored heart-rate zone settings through LoadHeartRateSettingsOperation.
        ContentProviderManagerOperation operation = new LoadHeartRateSettingsOperation(this, sessionId);
        execute(operation);
        return (HeartRateZoneSettings) operation.getResult();
    }

    public RecordsData getRecordsData(final long internalSessionId)
    {
        // Ids of zero or below return null without running a query. fillSessionDetails passes the
        // result straight to setRecords.
        if (internalSessionId <= 0)
        {
            return null;
        }

        ContentProviderManagerOperation operation = new LoadRecordsDataOperation(this, internalSessionId);
        execute(operation);
        return (RecordsData) operation.getResult();
    }

    public void setSessionIntField(final long internalSessionId, final int statusCode)
    {
        // Passes the id and status code to SetSessionIntFieldOperation.
        execute(new SetSessionIntFieldOperation(this, internalSessionId, statusCode));
    }

    public void deleteStaleSessions()
    {
        // Passes DeleteStaleSessionsOperation, built on this manager alone, to execute.
        execute(new DeleteStaleSessionsOperation(this));
    }

    public void deleteSessionsForUser(long userId)
    {
        // Hands the user id to DeleteSessionsForUserOperation.
        execute(new DeleteSessionsForUserOperation(this, userId));
    }

    public int getDefaultSessionCount()
    {
        // Passes -1 as the user id; which rows that counts is decided inside
        // LoadSessionCountOperation.
        return getSessionCount(-1);
    }

    public int getSessionCount(long userId)
    {
        ContentProviderManagerOperation operation = new LoadSessionCountOperation(this, userId);
        execute(operation);
        // Unboxed to int, so the operation must store a non-null Integer.
        return (Integer) operation.getResult();
    }

    public int getUnsyncedSessionCount(long userId)
    {
        final ContentProviderManagerOperation operation = new LoadUnsyncedSessionCountOperation(this, userId);
        execute(operation);
        // Unboxed to int like getSessionCount, so the operation must not leave a null result.
        return (Integer) operation.getResult();
    }

    public Long getSessionIdByField(long sort, String rtfield)
    {
        // Passes the sort value and field name to LoadSessionIdByFieldOperation and returns the
        // Long unchanged.
        ContentProviderManagerOperation operation = new LoadSessionIdByFieldOperation(this, sort, rtfield);
        execute(operation);
        return (Long) operation.getResult();
    }

    /**
     * Returns a mutable builder so callers can append more AND clauses. Example for user 42:
     * isComplete=1 AND isInvalid=0 AND deletedAt<0 AND userId=42. getHistorySessions,
     * getSessionsByShoes and getShoeSessionFilter all build on it.
     */
    final StringBuilder buildUserSessionFilter(long userId)
    {
        return new StringBuilder().append("isComplete")
                .append("=1 AND ")
                .append("isInvalid")
                .append("=0")
                .append(" AND ")
                .append("deletedAt")
                .append("<0")
                .append(" AND ")
                .append("userId")
                .append("=")
                .append(userId);
    }

    public int getWeeklySessionCount(long userId)
    {
        // Finds the start of the current week in the default locale and time zone: midnight on the
        // locale's first day of the week. Example: with Monday first and today a Thursday, start
        // is this Monday at 00:00:00.000.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        long startTime = start.getTimeInMillis();

        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(start.getTimeInMillis());
        // End is exactly one week after start. Adding WEEK_OF_YEAR handles the turn of the year,
        // so a week starting in late December ends in January.
        end.add(Calendar.WEEK_OF_YEAR, 1);

        long endTime = end.getTimeInMillis();

        // Bounds are passed as decimal strings, start first, then end, to
        // LoadWeeklySessionCountOperation.
        String[] bounds = {String.valueOf(startTime), String.valueOf(endTime)};

        ContentProviderManagerOperation operation = new LoadWeeklySessionCountOperation(this, bounds);
        execute(operation);
        return (Integer) operation.getResult();
    }

    public long getLatestSessionTime(long userId)
    {
        // Unboxed to long, so a null result from the operation throws here.
        ContentProviderManagerOperation operation = new LoadLatestSessionTimeOperation(this, userId);
        execute(operation);
        return (Long) operation.getResult();
    }

    public Integer[] getSessionValues(int internalSessionId, Integer[] values)
    {
        // Passes the requested Integer array and the local id to SportTypesQuery; the result is
        // cast back to Integer[].
        ContentProviderManagerOperation operation = new SportTypesQuery(this, values, internalSessionId);
        execute(operation);
        return (Integer[]) operation.getResult();
    }

    /**
     * Builds the upload request for the session the cursor points at, or returns null if there is nothing to upload.
     */
    RunSessionUploadRequest buildUploadRequest(Cursor cursor, long latestUploadTime, boolean isUpdate)
    {
        // Returns null when the cursor is missing, closed or not on a row. Both fillers always
        // run, equipment first, and a request is kept if either reports something to send.
        // clientId is the local _ID as text, which syncSessions later parses back. isUpdate
        // reaches fillSessionDetails as its fullSync flag, so traces are included only when it is
        // true.
        if (cursor == null || cursor.isClosed() || cursor.isBeforeFirst() || cursor.isAfterLast())
        {
            return null;
        }

        RunSessionUploadRequest request = new RunSessionUploadRequest();
        boolean hasUpdated = fillEquipmentIds(cursor, request);
        boolean hasRecords = fillSessionDetails(cursor, isUpdate, latestUploadTime, request);

        if (!hasUpdated && !hasRecords)
        {
            return null;
        }

        request.setClientId(String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("_ID"))));

        return request;
    }

    /**
     * Only rows with shoeUpdated=1 count. An empty or null shoe id sends an empty id array and
     * returns true. A non-empty id is sent, and true returned, only if
     * EquipmentContentProviderManager reports it online; otherwise nothing is set and false is
     * returned.
     */
    private boolean fillEquipmentIds(Cursor cursor, RunSessionUploadRequest request)
    {
        boolean shoesUpdated = cursor.getInt(cursor.getColumnIndex("shoeUpdated")) == 1;
        if (shoesUpdated)
        {
            String id = cursor.getString(cursor.getColumnIndex("shoeId"));
            if (!TextUtils.isEmpty(id))
            {
                if (EquipmentContentProviderManager.getInstance(context).isEquipmentOnline(id))
                {
                    request.setUserEquipmentIds(new String[]{id});
                    return true;
                }
            }
            else
            {
                request.setUserEquipmentIds(new String[]{});
                return true;
            }
        }
        return false;
    }


    /**
     * Fills the request from the current cursor row and returns whether the session has changes:
     * true when isOnline is 0 or updatedAt is later than latestUploadTime. Example: updatedAt 5000
     * with latestUploadTime 4000 gives true. Summary values, gradient, training, weather, records
     * and steps are always filled; heart-rate, cadence, GPS, speed and elevation traces only when
     * fullSync is true.
     */
    private boolean fillSessionDetails(Cursor cursor, final boolean fullSync, long latestUploadTime, RunSessionUploadRequest request)
    {
        final long updatedAt = cursor.getLong(cursor.getColumnIndex("updatedAt"));
        final int isOnline = cursor.getInt(cursor.getColumnIndex("isOnline"));

        boolean hasChanges = (isOnline == 0) || (updatedAt > latestUploadTime);

        final ExtendedSportSessionData extendedSportSessionData = new ExtendedSportSessionData();
        // The extended data object is attached before it is filled, so the later story-run and
        // weather setters change the copy the request already holds.
        request.setExtendedData(extendedSportSessionData);

        final int sessionId = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"));
        request.setCalories(cursor.getInt(cursor.getColumnIndex("calories")));
        request.setDistance(cursor.getInt(cursor.getColumnIndexOrThrow("distance")));
        request.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("runtime")));
        request.setElevationGain(cursor.getInt(cursor.getColumnIndexOrThrow("elevationGain")));
        request.setElevationLoss(cursor.getInt(cursor.getColumnIndexOrThrow("elevationLoss")));
        request.setGpsElevationGain(cursor.getInt(cursor.getColumnIndexOrThrow("elevationGainGps")));
        request.setGpsElevationLoss(cursor.getInt(cursor.getColumnIndexOrThrow("elevationLossGps")));
        request.setEndTime(cursor.getLong(cursor.getColumnIndexOrThrow("endTime")));
        // The pause is stored as a long and cast to int here.
        request.setPause((int) cursor.getLong(cursor.getColumnIndexOrThrow("pauseInMillis")));
        request.setSportTypeId(cursor.getInt(cursor.getColumnIndexOrThrow("sportType")));
        request.setStartTime(cursor.getLong(cursor.getColumnIndexOrThrow("startTime")));
        request.setOldSessionId(cursor.getLong(cursor.getColumnIndexOrThrow("serverSessionId")));
        request.setRouteId(cursor.getString(cursor.getColumnIndexOrThrow("routeId")));

        int typeId = cursor.getInt(cursor.getColumnIndexOrThrow("storyRunId"));
        // A storyRunId of -1 means there is no story run. Otherwise the name comes from
        // getNameById, and a null name adds nothing.
        if (typeId != -1)
        {
            String name = getNameById(typeId);
            if (name != null)
            {
                StoryRunningData storyData = new StoryRunningData();
                storyData.setStoryRunKey(name);
                extendedSportSessionData.setStoryRunning(storyData);
            }
        }

        request.setAdditionalInfoData(buildAdditionalInfo(cursor));

        // Sensor info is loaded once per session and may be null; the heart-rate branch below
        // checks for that.
        Map<SourceCategory, SensorInfo> sensorInfoMap = getSensorInfoMap(sessionId);

        // HR DATA
        AvgMaxTraceData avgMaxData = new AvgMaxTraceData();
        avgMaxData.setAvg(cursor.getInt(cursor.getColumnIndexOrThrow("avgPulse")));
        avgMaxData.setMax(cursor.getInt(cursor.getColumnIndexOrThrow("maxPulse")));
        if (fullSync)
        {
            // Heart-rate data is sent only when both the average and the maximum are nonzero. The
            // trace, count, version and zones are added only when the encoded blob is a non-empty
            // string; the sensor is attached either way.
            if (avgMaxData.getAvg() != 0 && avgMaxData.getMax() != 0)
            {
                final byte[] hrTraceBlob = cursor.getBlob(cursor.getColumnIndexOrThrow("hrTrace"));
                final String hrTrace = StreamUtils.encodeToString(hrTraceBlob);
                if (hrTrace != null && !hrTrace.equals(""))
                {
                    avgMaxData.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("hrTraceCount")));
                    avgMaxData.setVersion(cursor.getInt(cursor.getColumnIndexOrThrow("hrTraceVersion")));
                    avgMaxData.setTrace(hrTrace);
                    // fillZonesFromStatistics changes the zone list of the freshly loaded
                    // statistics, which is not stored back.
                    fillZonesFromStatistics(getHeartRateStatistics(sessionId), avgMaxData);
                }

                if (sensorInfoMap != null && sensorInfoMap.containsKey(SourceCategory.HEART_RATE))
                {
                    avgMaxData.setSensor(sensorInfoMap.get(SourceCategory.HEART_RATE));
                }

                request.setHeartRateData(avgMaxData);
            }

            // CADENCE TRACE
            if (((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isCadenceFeatureAvailable())
            {
                // Only reached when the project configuration enables cadence. Cadence data is
                // attached only with a nonzero average and maximum and a non-empty encoded trace.
                // Wheel circumference is sent whenever the feature is on.
                CadenceTraceData cadenceData = new CadenceTraceData();
                cadenceData.setAvg(cursor.getInt(cursor.getColumnIndexOrThrow("avgCadence")));
                cadenceData.setMax(cursor.getInt(cursor.getColumnIndexOrThrow("maxCadence")));
                cadenceData.setTotalCrankRevolutions(cursor.getInt(cursor.getColumnIndexOrThrow("crankRevolutions")));
                if (cadenceData.getAvg() != 0 && cadenceData.getMax() != 0)
                {
                    final byte[] cadenceTraceBlob = cursor.getBlob(cursor.getColumnIndexOrThrow("cadenceTrace"));
                    final String cadenceTrace = StreamUtils.encodeToString(cadenceTraceBlob);
                    if (cadenceTrace != null && !cadenceTrace.equals(""))
                    {
                        cadenceData.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("cadenceTraceCount")));
                        cadenceData.setVersion(cursor.getInt(cursor.getColumnIndexOrThrow("cadenceTraceVersion")));
                        cadenceData.setTrace(cadenceTrace);
                        request.setCadenceData(cadenceData);
                    }
                }
                request.setWheelCircumference(cursor.getInt(cursor.getColumnIndexOrThrow("wheelCircumference")));
            }
        }

        if (fullSync)
        {
            // GPS TRACE
            final byte[] gpsTraceBlob = cursor.getBlob(cursor.getColumnIndexOrThrow("gpsTrace"));
            final String gpsTrace = StreamUtils.encodeToString(gpsTraceBlob);
            if (gpsTrace != null && !gpsTrace.equals(""))
            {
                final GpsTraceData gpsData = new GpsTraceData();
                gpsData.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("gpsTraceCount")));
                gpsData.setLatitude(cursor.getFloat(cursor.getColumnIndexOrThrow("firstLatitude")));
                gpsData.setLongitude(cursor.getFloat(cursor.getColumnIndexOrThrow("firstLongitude")));
                gpsData.setTrace(gpsTrace);
                gpsData.setVersion(cursor.getInt(cursor.getColumnIndexOrThrow("gpsTraceVersion")));
                request.setGpsData(gpsData);
            }

            // SPEED TRACE
            final AvgMaxTraceDataFloat speedData = new AvgMaxTraceDataFloat();
            // Speed data is always attached in a full sync, carrying the average and maximum even
            // when there is no trace to add.
            speedData.setAvg(cursor.getFloat(cursor.getColumnIndexOrThrow("avgSpeed")));
            speedData.setMax(cursor.getFloat(cursor.getColumnIndexOrThrow("maxSpeed")));
            final byte[] speedTraceBlob = cursor.getBlob(cursor.getColumnIndexOrThrow("speedTrace"));
            final String speedTrace = StreamUtils.encodeToString(speedTraceBlob);
            if (speedTrace != null && !speedTrace.equals(""))
            {
                speedData.setTrace(speedTrace);
                speedData.setVersion(cursor.getInt(cursor.getColumnIndexOrThrow("speedTraceVersion")));
                speedData.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("speedTraceCount")));
            }
            request.setSpeedData(speedData);

            // ELEVATION TRACE
            final byte[] elevationTraceBlob = cursor.getBlob(cursor.getColumnIndexOrThrow("elevationTrace"));
            final String elevationTrace = StreamUtils.encodeToString(elevationTraceBlob);
            if (elevationTrace != null && !elevationTrace.equals(""))
            {
                final TraceData elevationData = new TraceData();
                elevationData.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("elevationTraceCount")));
                elevationData.setTrace(elevationTrace);
                elevationData.setVersion(cursor.getInt(cursor.getColumnIndexOrThrow("elevationTraceVersion")));
                request.setElevationData(elevationData);
            }
        }

        // When gradient data exists, its downward and upward zones must be non-null, since isValid
        // is called on them directly. Average and maximum go out only for valid zones.
        GradientData gradientData = getGradientData(sessionId);
        if (gradientData != null)
        {
            GradientTraceData gradTraceData = new GradientTraceData();

            GradientZoneData downwardZone = gradientData.getDownwardZone();
            if (downwardZone.isValid(true))
            {
                gradTraceData.setAvgDown(downwardZone.getAverage());
                gradTraceData.setMaxDown(downwardZone.getMax());
            }
            GradientZoneData upwardZone = gradientData.getUpwardZone();
            if (upwardZone.isValid(true))
            {
                gradTraceData.setAvgUp(upwardZone.getAverage());
                gradTraceData.setMaxUp(upwardZone.getMax());
            }

            // Zone names set by toZone are replaced with zone1 for downward, zone2 for flat and
            // zone3 for upward, and that is also the list order. A null zone is left out, so the
            // list can hold fewer than three entries.
            List<Zone> zones = new LinkedList<Zone>();

            Zone zone = toZone(gradientData.getDownwardZone());
            if (zone != null)
            {
                zone.setName("zone1");
                zones.add(zone);
            }
            zone = toZone(gradientData.getFlatZone());
            if (zone != null)
            {
                zone.setName("zone2");
                zones.add(zone);
            }
            zone = toZone(gradientData.getUpwardZone());
            if (zone != null)
            {
                zone.setName("zone3");
                zones.add(zone);
            }

            gradTraceData.setZones(zones);
            request.setGradientData(gradTraceData);
        }

        // manual is true only when the workout type code equals ManualEntry's. Training-plan
        // sessions also send three reference ids from workoutData1, 2 and 3; the first is read as
        // a double and truncated to int.
        int workoutType = cursor.getInt(cursor.getColumnIndexOrThrow("workoutType"));
        request.setManual(workoutType == WorkoutType.Type.ManualEntry.getCode());
        if (workoutType == WorkoutType.Type.TrainingPlan.getCode())
        {
            CompleteTraining training = new CompleteTraining();
            training.setActivityReferenceId((int) cursor.getDouble(cursor.getColumnIndexOrThrow("workoutData1")));
            training.setDayReferenceId(cursor.getInt(cursor.getColumnIndexOrThrow("workoutData2")));
            training.setTrainingPlanReferenceId(cursor.getInt(cursor.getColumnIndexOrThrow("workoutData3")));
            request.setTraining(training);
        }

        // Each weather value of -1 is skipped, so the extended data leaves that field unset.
        int humidity = cursor.getInt(cursor.getColumnIndexOrThrow("humidity"));
        if (humidity != -1)
        {
            extendedSportSessionData.setHumidity(humidity);
        }
        float windSpeed = cursor.getFloat(cursor.getColumnIndexOrThrow("windSpeed"));
        if (windSpeed != -1)
        {
            extendedSportSessionData.setWindSpeed(windSpeed);
        }
        int windDirection = cursor.getInt(cursor.getColumnIndexOrThrow("windDirection"));
        if (windDirection != -1)
        {
            extendedSportSessionData.setWindDirection(windDirection);
        }
        int dehydration = cursor.getInt(cursor.getColumnIndexOrThrow("dehydration"));
        if (dehydration != -1)
        {
            extendedSportSessionData.setDehydrationVolume(dehydration);
        }

        // May be null, because getRecordsData returns null for ids of zero or below.
        request.setRecords(getRecordsData(sessionId));

        final int sportType = cursor.getInt(cursor.getColumnIndexOrThrow("sportType"));
        // Step data is sent only for sport types that support step frequency and only when the
        // step count is positive.
        if (AutoPauseHelper.checkStepFrequencySupport(sportType))
        {
            int totalSteps = cursor.getInt(cursor.getColumnIndexOrThrow("stepCount"));
            if (totalSteps > 0)
            {
                int stepLength = cursor.getInt(cursor.getColumnIndex("stepLength"));
                int avgStepFreq = cursor.getInt(cursor.getColumnIndex("avgStepsPerMinute"));
                int maxStepFreq = cursor.getInt(cursor.getColumnIndex("maxStepsPerMinute"));

                StepTraceData stepData = new StepTraceData();
                stepData.setStepLength(stepLength);
                stepData.setAvg(avgStepFreq);
                stepData.setMax(maxStepFreq);
                stepData.setTotalSteps(totalSteps);
                request.setStepRateData(stepData);
            }
        }

        // The result was fixed at the start from isOnline and updatedAt; nothing filled afterwards
        // changes it.
        return hasChanges;
    }

    /**
     * Needs at least two zones. It removes the last zone, combines it with the first through
     * SessionUtils.mergeZones(lastZone, nullZone), then renames the first to nozone and clears its
     * bounds. Example: zones z0 to z5 become five entries: z0 after the merge (now nozone, with no
     * min or max), then z1 to z4. The list belongs to stats and is changed in place.
     */
    private void fillZonesFromStatistics(HeartRateZoneStatistics stats, AvgMaxTraceData avgMaxData)
    {
        if (stats == null)
        {
            return;
        }
        if (stats.getZones() == null || stats.getZones().size() < 2)
        {
            return;
        }
        List<Zone> zones = stats.getZones();

        Zone lastZone = zones.remove(zones.size() - 1);

        Zone nullZone = zones.get(0);
        SessionUtils.mergeZones(lastZone, nullZone);

        nullZone.setName("nozone");
        nullZone.setMin(null);
        nullZone.setMax(null);

        avgMaxData.setZones(zones);
    }

    /**
     * A null zone gives null. Bounds and the name from the zone type are always copied; distance
     * and duration only when isValid(true) holds. getZoneType must be non-null.
     */
    private Zone toZone(GradientZoneData zoneData)
    {
        if (zoneData == null)
        {
            return null;
        }

        final Zone zone = new Zone();
        zone.setMin(zoneData.getBottomLevel());
        zone.setMax(zoneData.getTopLevel());
        zone.setName(zoneData.getZoneType().getName());

        final boolean isValid = zoneData.isValid(true);
        if (isValid)
        {
            zone.setDistance((int) zoneData.getDistance());
            zone.setDuration(zoneData.getDuration());
        }

        return zone;
    }

    /**
     * Returns null when the query gives no cursor or no rows; fillSessionDetails treats that as
     * having no sensors. A later row with the same category replaces an earlier one. An exception
     * inside the loop, for example SourceCategory.valueOf throwing IllegalArgumentException on an
     * unknown name, is logged, and the partly filled map is still returned.
     */
    private Map<SourceCategory, SensorInfo> getSensorInfoMap(int internalSessionId)
    {
        final Cursor dataCursor = context.getContentResolver().query(DradatroContentProvider.sensorUsageStatisticUri, null, "internalSessionId=" + internalSessionId, null, null);

        if (dataCursor == null || !dataCursor.moveToFirst())
        {
            closeCursor(dataCursor);
            LoggerFacade.error("ContentProviderDataMgr", "getRunSessionUploadHelper::getRequest, cursor error");
            return null;
        }

        Map<SourceCategory, SensorInfo> sensorInfoMap = new HashMap<SourceCategory, SensorInfo>();

        try
        {
            while (!dataCursor.isAfterLast())
            {
                SensorInfo sensorInfo = new SensorInfo();
                SourceCategory category = SourceCategory.valueOf(dataCursor.getString(dataCursor.getColumnIndex("sourceCategory")));
                sensorInfo.setName(dataCursor.getString(dataCursor.getColumnIndex("name")));
                sensorInfo.setVendor(dataCursor.getString(dataCursor.getColumnIndex("vendor")));
                sensorInfo.setFirmwareVersion(dataCursor.getString(dataCursor.getColumnIndex("firmwareVersion")));
                sensorInfo.setBatteryLevel(dataCursor.getFloat(dataCursor.getColumnIndex("batteryLevel")));
                sensorInfo.setConnectionType(dataCursor.getString(dataCursor.getColumnIndex("connectionType")));

                sensorInfoMap.put(category, sensorInfo);
                dataCursor.moveToNext();
            }
        }
        catch (Exception e)
        {
            LegacyLogger.error("dradatro", "Exception loading sensorInfo", e);
        }
        finally
        {
            closeCursor(dataCursor);
        }

        return sensorInfoMap;
    }


    /**
     * A stored 0 for the feeling, surface or weather id is sent as -1, and a null note as an empty
     * string. Temperature is set only when it is above -300. If any column is missing,
     * getColumnIndexOrThrow throws IllegalArgumentException and the whole result is null.
     */
    private AdditionalInfoRequest buildAdditionalInfo(Cursor cursor)
    {
        try
        {
            AdditionalInfoRequest additionalInfoRequest = new AdditionalInfoRequest();
            int value = cursor.getInt(cursor.getColumnIndexOrThrow("feelingId"));
            additionalInfoRequest.setFeelingId(value != 0 ? value : -1);

            value = cursor.getInt(cursor.getColumnIndexOrThrow("surfaceId"));
            additionalInfoRequest.setSurfaceId(value != 0 ? value : -1);

            value = cursor.getInt(cursor.getColumnIndexOrThrow("weatherId"));
            additionalInfoRequest.setWeatherId(value != 0 ? value : -1);

            String note = cursor.getString(cursor.getColumnIndexOrThrow("note"));
            additionalInfoRequest.setNotes(note == null ? "" : note);

            final int maxPulse = cursor.getInt(cursor.getColumnIndexOrThrow("maxPulse"));
            additionalInfoRequest.setPulseMax(maxPulse);
            final int avgPulse = cursor.getInt(cursor.getColumnIndexOrThrow("avgPulse"));
            additionalInfoRequest.setPulseAvg(avgPulse);

            final int maxCadence = cursor.getInt(cursor.getColumnIndexOrThrow("maxCadence"));
            additionalInfoRequest.setCadenceMax(maxCadence);
            final int avgCadence = cursor.getInt(cursor.getColumnIndexOrThrow("avgCadence"));
            additionalInfoRequest.setCadenceAvg(avgCadence);

            final Float temperature = cursor.getFloat(cursor.getColumnIndexOrThrow("temperature"));
            if (temperature > -300)
            {
                additionalInfoRequest.setTemperature(temperature);
            }
            return additionalInfoRequest;
        }
        catch (IllegalArgumentException illEx)
        {
            return null;
        }
    }

    public void saveSessionFields(final int internalSessionId, final CurrentSessionModel session)
            throws Exception
    {
        // Declared to throw Exception, so callers must handle it even though this body only passes
        // SessionLoader to execute.
        execute(new SessionLoader(this, internalSessionId, session));
    }

    // AppWidget queries and updates

    public WidgetState getAppWidgetData(String userId)
    {
        // Passes the user id, as a string, to SessionTotalsQuery and casts the result to
        // WidgetState.
        ContentProviderManagerOperation operation = new SessionTotalsQuery(this, userId);
        execute(operation);
        return (WidgetState) operation.getResult();
    }

    public WidgetState getAppWidgetDataDefault()
    {
        // Variant with no user argument, built on LastSessionQuery.
        ContentProviderManagerOperation operation = new LastSessionQuery(this);
        execute(operation);
        return (WidgetState) operation.getResult();
    }

    public void clearAppWidgetData()
    {
        // Passes ContentTouch to execute; nothing is removed directly here.
        execute(new ContentTouch(this));
    }

    public byte[] getTraceBlob(int version, int elevationTraceCount, int elevationTrace)
    {
        // The three int arguments go to ElevationTileBlobQuery in the same order.
        ContentProviderManagerOperation operation = new ElevationTileBlobQuery(this, version, elevationTraceCount, elevationTrace);
        execute(operation);
        return (byte[]) operation.getResult();
    }

    public long insertElevationTile(RTElevationTile elevationTile, byte[] data)
    {
        // Unboxed to long, so the operation must store a non-null Long.
        ContentProviderManagerOperation operation = new ElevationTileInsert(this, elevationTile, data);
        execute(operation);
        return (Long) operation.getResult();
    }

    public RouteData getRouteById(long id)
    {
        // Loads one route by its local id through RouteByIdQuery.
        ContentProviderManagerOperation operation = new RouteByIdQuery(this, id);
        execute(operation);
        return (RouteData) operation.getResult();
    }

    public RouteData getRouteByName(String currentRouteName)
    {
        // The route name argument is passed to RouteByGlobalIdQuery as the lookup key.
        ContentProviderManagerOperation operation = new RouteByGlobalIdQuery(this, currentRouteName);
        execute(operation);
        return (RouteData) operation.getResult();
    }

    public void saveRouteInfos(Collection<RouteInfo> routes)
    {
        // Passes the whole collection to AddRoutesBatch as one operation.
        execute(new AddRoutesBatch(this, routes));
    }

    public void saveRouteTrace(RouteData route, String globalId, int size)
    {
        // Hands the route, global id and size to RouteUpsert.
        execute(new RouteUpsert(this, route, globalId, size));
    }

    public void saveRouteInfo(RouteInfo route)
    {
        // Passes a single RouteInfo to SaveRouteInfoOperation.
        execute(new SaveRouteInfoOperation(this, route));
    }

    public void saveRouteSearch(String currentRouteName, boolean onlyOwnRoutes, long lastUpdateTimestamp)
    {
        // The current user id is read from UserSettings2 at call time. String.valueOf turns a null
        // id into the text null rather than throwing.
        String userId = String.valueOf(UserSettings2.getInstance().userId.get());
        execute(new SaveRouteSearchOperation(this, onlyOwnRoutes, lastUpdateTimestamp, currentRouteName, userId));
    }

    public void clearRouteSearch()
    {
        // Passes ClearRouteSearchOperation, built on this manager alone, to execute.
        execute(new ClearRouteSearchOperation(this));
    }

    public void saveRouteDirectory(final RouteDirectorySyncList routeDirectory)
    {
        // Hands the route directory to SaveRouteDirectoryOperation.
        execute(new SaveRouteDirectoryOperation(this, routeDirectory));
    }

    public void saveRouteBlob(final String globalId, final byte[] trace, int size)
    {
        // The operation takes the trace and size before the global id.
        execute(new SaveRouteBlobOperation(this, trace, size, globalId));
    }

    public List<String> getRouteNames()
    {
        ContentProviderManagerOperation operation = new LoadRouteNamesOperation(this);
        execute(operation);
        return (List<String>) operation.getResult();
    }

    public Boolean isRouteOwnedByUser(long localId)
    {
        // Checks the local route id together with the current user id read at call time; the
        // Boolean result is returned boxed and may be null.
        String userId = String.valueOf(UserSettings2.getInstance().userId.get());
        ContentProviderManagerOperation operation = new CheckRouteExistsOperation(this, localId, userId);
        execute(operation);
        return (Boolean) operation.getResult();
    }

    public Boolean isRouteNameTaken(String routeGlobalId)
    {
        // Same pattern as isRouteOwnedByUser, keyed by the global id instead of the local id.
        String userId = String.valueOf(UserSettings2.getInstance().userId.get());
        ContentProviderManagerOperation operation = new CheckRouteExistsByGlobalIdOperation(this, routeGlobalId, userId);
        execute(operation);
        return (Boolean) operation.getResult();
    }

    /**
     * The parameter named tableName is used as the selection string, with selection as its
     * arguments. Only the first matching row is read. The result is null for no row or a missing
     * column, TRUE when the blob is null, and otherwise the negation of
     * SessionUtils.hasRouteGpsData, so TRUE means the trace holds no GPS data.
     */
    Boolean hasRouteTrace(final String tableName, final String[] selection)
    {
        final Cursor dataCursor = context.getContentResolver().query(DradatroContentProvider.routesUri, new String[]{"routeTrace"}, tableName, selection, null);

        if (dataCursor == null || !dataCursor.moveToFirst())
        {
            closeCursor(dataCursor);
            return null;
        }

        try
        {
            final byte[] rawTrace = dataCursor.getBlob(dataCursor.getColumnIndexOrThrow("routeTrace"));
            if (rawTrace == null)
            {
                return Boolean.TRUE;
            }
            else
            {
                return !SessionUtils.hasRouteGpsData(rawTrace);
            }
        }
        catch (IllegalArgumentException illArgEx)
        {
            return null;
        }
        finally
        {
            closeCursor(dataCursor);
        }
    }

    public String getRouteTraceString(long id)
    {
        // Runs GetGlobalRouteIdOperation for the local id and returns its String result.
        ContentProviderManagerOperation operation = new GetGlobalRouteIdOperation(this, id);
        execute(operation);
        return (String) operation.getResult();
    }

    public boolean updateRouteRating(long id, float rating)
    {
        // Unboxed to boolean, so the operation must store a non-null Boolean.
        ContentProviderManagerOperation operation = new UpdateOwnRatingOperation(this, id, rating);
        execute(operation);
        return (Boolean) operation.getResult();
    }

    public boolean saveRating(String routeId, RatingInfo ratingInfo)
    {
        // Same unboxing rule as updateRouteRating, using UpdateRatingInfoOperation.
        ContentProviderManagerOperation operation = new UpdateRatingInfoOperation(this, routeId, ratingInfo);
        execute(operation);
        return (Boolean) operation.getResult();
    }

    public int getSessionCountAll()
    {
        // Runs DeleteUnusedRoutesOperation and returns its Integer result unboxed.
        ContentProviderManagerOperation operation = new DeleteUnusedRoutesOperation(this);
        execute(operation);
        return (Integer) operation.getResult();
    }

    public long getLatestSessionId()
    {
        // Runs CountUsedRoutesOperation and returns its Long result unboxed.
        ContentProviderManagerOperation operation = new CountUsedRoutesOperation(this);
        execute(operation);
        return (Long) operation.getResult();
    }

    public long getLatestUpdateTime()
    {
        // Runs CountOwnedRoutesOperation and returns its Long result unboxed.
        ContentProviderManagerOperation operation = new CountOwnedRoutesOperation(this);
        execute(operation);
        return (Long) operation.getResult();
    }

    public long getLatestSyncTime()
    {
        // Runs CountBookmarkedRoutesOperation and returns its Long result unboxed.
        ContentProviderManagerOperation operation = new CountBookmarkedRoutesOperation(this);
        execute(operation);
        return (Long) operation.getResult();
    }

    /**
     * Counts the current user's route rows where the given column equals 1. The values are bound
     * arguments; the column name is joined into the selection text. A null cursor or no row gives
     * 0. The finally block closes the cursor on every path, early return included.
     */
    long getRowCountByField(String field)
    {
        Cursor cursor = null;
        try
        {
            final String[] columns = {"count(*) count"};
            final String selection = "userId=? AND " + field + "=?";
            final String[] selectionArgs = {String.valueOf(UserSettings2.getInstance().userId.get()), "1"};
            cursor = context.getContentResolver().query(DradatroContentProvider.routesUri, columns,
                    selection, selectionArgs, null);

            if (cursor == null || !cursor.moveToFirst())
            {
                return 0;
            }
            return cursor.getLong(cursor.getColumnIndexOrThrow("count"));
        }
        finally
        {
            closeCursor(cursor);
        }
    }

    public List<RouteSearchHistoryItem> getRouteSearchHistory()
    {
        // Returns the route search history list through an unchecked cast.
        ContentProviderManagerOperation operation = new LoadSearchHistoryOperation(this);
        execute(operation);
        return (List<RouteSearchHistoryItem>) operation.getResult();
    }

    public void addItemToRouteSearchHistory(RouteSearchHistoryItem item)
    {
        // Passes one history item to SaveSearchHistoryItemOperation.
        execute(new SaveSearchHistoryItemOperation(this, item));
    }

    /**
     * Keeps at most 10 search-history rows per user. If the count is over 10, the oldest rows by
     * entered are deleted one at a time by _id. Example: 13 rows means the 3 with the smallest
     * entered values are deleted. A null count cursor does nothing.
     */
    void trimRouteSearchHistory(final String userId) throws Exception
    {
        final Cursor cursor = context.getContentResolver().query(DradatroContentProvider.routeSearchHistoryUri, new String[]{"COUNT(*)"}, "userId= ?", new String[]{userId}, null);

        int count = 0;
        if (cursor != null)
        {
            if (cursor.moveToNext())
            {
                count = cursor.getInt(0);
            }
            closeCursor(cursor);

            if (count > 10)
            {
                final Cursor historyCursor = context.getContentResolver().query(DradatroContentProvider.routeSearchHistoryUri, new String[]{"_id"}, "userId= ?", new String[]{userId}, "entered ASC");
                final int numOfElementsToDelete = count - 10;

                if (historyCursor != null)
                {
                    // The loop also stops when the cursor runs out of rows, so it never deletes
                    // more rows than the query returned.
                    for (int i = 0; i < numOfElementsToDelete && historyCursor.moveToNext(); i++)
                    {
                        int id = historyCursor.getInt(historyCursor.getColumnIndexOrThrow("_id"));
                        context.getContentResolver().delete(DradatroContentProvider.routeSearchHistoryUri, "_id = ?", new String[]{String.valueOf(id)});
                    }
                }

                closeCursor(historyCursor);
            }
        }
    }

    public boolean saveTraceBlob(long size, byte[] bytes, int id, boolean elevation)
    {
        // Unboxed to boolean. The operation takes the bytes and the elevation flag before the size
        // and id.
        ContentProviderManagerOperation operation = new AddOsmTileOperation(this, bytes, elevation, size, id);
        execute(operation);
        return (Boolean) operation.getResult();
    }

    public byte[] getTraceBlobById(long id, int size)
    {
        // Returns the blob found by GetOsmTileOperation for the id and size.
        ContentProviderManagerOperation operation = new GetOsmTileOperation(this, id, size);
        execute(operation);
        return (byte[]) operation.getResult();
    }

    public long[] getIdsByShoe(int maxSize)
    {
        // Returns up to the ids given by GetOsmTileIdsOperation for maxSize, as a primitive long
        // array.
        ContentProviderManagerOperation operation = new GetOsmTileIdsOperation(this, maxSize);
        execute(operation);
        return (long[]) operation.getResult();
    }

    public void clearTemporaryTables()
    {
        // Passes ClearOsmTilesOperation to execute.
        execute(new ClearOsmTilesOperation(this));
    }

    /**
     * Stores gradient data in the database
     */
    void saveGradientZones(GradientData gradientData, long longValue)
    {
        // Passing null makes saveGradientZonesForSession check the table first and then choose
        // between update and insert.
        saveGradientZonesForSession(gradientData, longValue, null);
    }

    /**
     * Writes rows for the upward, downward and flat zones, or nothing when the data is null or no
     * zone is valid. All three zones must be non-null, since each is dereferenced. Once any one
     * zone is valid, all three are written, invalid ones included. The Boolean works like
     * saveHeartRateStatistics': true means update, false means insert, and null means check first.
     */
    public void saveGradientZonesForSession(GradientData gradientData, long longValue, final Boolean updateExistingData)
    {
        if (gradientData == null)
        {
            return;
        }

        if (!gradientData.getDownwardZone().isValid(true)
                && !gradientData.getUpwardZone().isValid(true)
                && !gradientData.getFlatZone().isValid(true))
        {
            return;
        }

        final String sessionIdClause = "sessionId=" + longValue;
        Boolean oldGradient = updateExistingData;
        // check if there is already a gradient value available for this session
        if (oldGradient == null)
        {
            Cursor cursor = context.getContentResolver().query(DradatroContentProvider.sessionGradientUri, null, sessionIdClause, null, null);
            // A null cursor counts as no existing rows, so the null case then inserts.
            oldGradient = cursor != null && cursor.getCount() > 0;
            closeCursor(cursor);
        }

        final ContentValues upwardZoneCV = ContentValuesAndCursorHelper.createGradientZoneValues(gradientData.getUpwardZone(), longValue);
        final ContentValues downwardZoneCV = ContentValuesAndCursorHelper.createGradientZoneValues(gradientData.getDownwardZone(), longValue);
        final ContentValues flatZoneCV = ContentValuesAndCursorHelper.createGradientZoneValues(gradientData.getFlatZone(), longValue);

        if (oldGradient)
        {
            // Each update matches one row by session and zone name. Example for session 7:
            // sessionId=7 and zoneName='<name of the upward zone type>'. A zone with no existing
            // row is not inserted on this path.
            String where = sessionIdClause + " and zoneName='" + gradientData.getUpwardZone().getZoneType().getName() + "'";
            context.getContentResolver().update(DradatroContentProvider.sessionGradientUri, upwardZoneCV, where, null);

            where = sessionIdClause + " and zoneName='" + gradientData.getDownwardZone().getZoneType().getName() + "'";
            context.getContentResolver().update(DradatroContentProvider.sessionGradientUri, downwardZoneCV, where, null);

            where = sessionIdClause + " and zoneName='" + gradientData.getFlatZone().getZoneType().getName() + "'";
            context.getContentResolver().update(DradatroContentProvider.sessionGradientUri, flatZoneCV, where, null);
        }
        else
        {
            // Inserts three rows without checking for existing ones; insertSessionDetails reaches
            // this path right after creating the session.
            context.getContentResolver().insert(DradatroContentProvider.sessionGradientUri, upwardZoneCV);
            context.getContentResolver().insert(DradatroContentProvider.sessionGradientUri, downwardZoneCV);
            context.getContentResolver().insert(DradatroContentProvider.sessionGradientUri, flatZoneCV);
        }
    }

    public GradientData getGradientData(int sessionId)
    {
        // Loads gradient zones for a local session id; fillSessionDetails expects a non-null
        // result to carry its zones.
        ContentProviderManagerOperation operation = new LoadGradientDataOperation(this, sessionId);
        execute(operation);
        return (GradientData) operation.getResult();
    }

    public String getNameById(int typeId)
    {
        ContentProviderManagerOperation operation = new LoadNameByIdOperation(this, typeId);
        // Calls the operation's own execute() instead of passing it to this manager's
        // execute(...).
        operation.execute();
        return (String) operation.getResult();
    }

    public List<RunSessionUploadRequest> getUnsyncedRequests(long userId)
    {
        // Selects the user's complete, valid sessions that are not yet online (isOnline 0 or
        // null). latestUploadTime is -1 and isUpdate true, so traces are included, and hasChanges
        // is true for any such row because isOnline is 0 or null.
        String selection = "userId=" + userId +
                " AND (isOnline=0 OR isOnline is null) AND " +
                "isInvalid=0" + " AND " + "isComplete=1";
        return queryUploadRequests(selection, -1, true);
    }

    /**
     * Maps serverSessionId to the local _ID for every session row of the user. Rows that share a
     * serverSessionId keep only the last local id read. A missing column is logged and a partial
     * map returned; the result is never null.
     */
    final Map<Long, Integer> getLocalSessionServerIds(long userId)
    {
        Map<Long, Integer> result = new HashMap<Long, Integer>();

        Cursor cursor = context.getContentResolver().query(DradatroContentProvider.sessionsUri, new String[]{"serverSessionId",
                "_ID"}, "userId=" + userId, null, null);
        if (cursor != null)
        {
            try
            {
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    long serverId = cursor.getLong(cursor.getColumnIndexOrThrow("serverSessionId"));
                    int localId = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"));

                    result.put(serverId, localId);
                    cursor.moveToNext();
                }
            }
            catch (IllegalArgumentException e)
            {
                LegacyLogger.error("ContentProviderDataMgr", "getLocalSessionServerIds, IllegalArgumentEx", e);
            }
            finally
            {
                closeCursor(cursor);
            }
        }

        return result;
    }

    /**
     * Does nothing for user -1, a null response or an empty session list. Each server session is
     * sorted as removed, updated or new, and all four sets then go to SyncSessionsOperation.
     * Example: server id 900 unknown locally with clientId "12" becomes updatedSessions[12]; with
     * clientId "abc" it becomes a new session.
     */
    public void syncSessions(SyncSessionResponse syncSessionResponse, long userId, boolean fullSync)
    {
        if (userId == -1 || syncSessionResponse == null)
        {
            return;
        }
        final List<RunSessionDetails> responses = syncSessionResponse.getSessions();
        if (responses == null || responses.isEmpty())
        {
            return;
        }

        ContentProviderManagerOperation operation = new LoadLocalServerIdsOperation(this, userId);
        execute(operation);
        // The operation's map must be non-null, because get is called on it for every server
        // session.
        Map<Long, Integer> localSessionIds = (Map<Long, Integer>) operation.getResult();

        // removed sessions
        final List<Integer> removedSessions = new LinkedList<Integer>();
        // new sessions
        final List<RunSessionDetails> newSessions = new LinkedList<RunSessionDetails>();
        // updated sessions
        final Map<Integer, RunSessionDetails> updatedSessions = new HashMap<Integer, RunSessionDetails>();
        // invalid sessions
        final List<RunSessionDetails> invalidSessions = new LinkedList<RunSessionDetails>();

        // Invalid sessions come from their own list on the response and are not taken from the
        // main session list.
        List<RunSessionDetails> tmp = syncSessionResponse.getInvalidSessions();
        if (tmp != null)
        {
            invalidSessions.addAll(tmp);
        }

        for (final RunSessionDetails response : responses)
        {
            // A session counts as deleted when deletedAt is non-null and 0 or more. It is queued
            // for removal only if known locally; unknown deleted sessions are ignored.
            if ((response.getDeletedAt() != null) && response.getDeletedAt() >= 0)
            {
                // removed session
                Integer localId = localSessionIds.get(response.getId());
                if (localId != null)
                {
                    removedSessions.add(localId);
                }
            }
            else
            {
                Integer localId = localSessionIds.get(response.getId());
                // the server id is unknown - try to get internal id by the
                // clientId
                if (localId == null)
                {
                    String clientId = response.getClientId();
                    if (clientId != null && clientId.length() > 0)
                    {
                        try
                        {
                            // clientId is the local _ID that buildUploadRequest sent, so an upload
                            // whose server id is not yet stored locally is matched back to its
                            // row. A clientId that is not a number is logged and treated as a new
                            // session.
                            updatedSessions.put(Integer.parseInt(clientId), response);
                        }
                        catch (Exception e)
                        {
                            LoggerFacade.error("ContentProviderDataMgr", "syncSessions vs, could not integer parse: " + clientId);
                            newSessions.add(response);
                        }
                    }
                    else // no clientId, is a new session
                    {
                        newSessions.add(response);
                    }
                }
                else
                // session is already known
                {
                    updatedSessions.put(localId, response);
                }
            }
        }
        // All four sets go into one operation, started through its own execute().
        new SyncSessionsOperation(this, invalidSessions, newSessions, fullSync, updatedSessions, removedSessions).execute();
    }

    /**
     * Inserts local representation of session retrieved from Server
     */
    void insertSessionDetails(List<RunSessionDetails> responses, boolean fullSync)
    {
        // For each non-null server session, inserts a row through the no-notify URI, then writes
        // heart-rate zones, sensor info, gradient zones, photos and fastest-path records under the
        // new id. The insert's returned Uri is turned to text and parsed as an int, so the
        // provider must return a URI whose text is just the row number.
        if (responses == null || responses.isEmpty())
        {
            return;
        }
        for (final RunSessionDetails response : responses)
        {
            if (response == null)
            {
                continue;
            }

            final ContentValues values = ContentValuesAndCursorHelper.createRunSessionValues(response, false, context);

            // tracesLoaded is 1 only on a full sync, the same flag that makes upload requests
            // include traces.
            values.put("tracesLoaded", fullSync ? 1 : 0);
            final int sessionId = Integer.parseInt(context.getContentResolver().insert(DradatroContentProvider.sessionsNoNotifyUri, values).toString());

            // save the heart rate zones
            final HeartRateZoneStatistics hrZones = new HeartRateZoneStatistics();
            final Map<SourceCategory, SensorInfo> sensorInfoMap = new HashMap<SourceCategory, SensorInfo>();

            fillHeartRateZones(hrZones, sensorInfoMap, response);
            // Insert-only mode, since the row was just created; skipped unless fillHeartRateZones
            // found exactly six zones.
            saveHeartRateStatistics(hrZones, sessionId, false);
            final ContentValues[] sensorInfoValues = ContentValuesAndCursorHelper.createSensorInfoValues(sensorInfoMap, sessionId);
            if (sensorInfoValues != null)
            {
                context.getContentResolver().bulkInsert(DradatroContentProvider.sensorUsageStatisticUri, sensorInfoValues);
            }

            // save gradient data if available
            final GradientData gradientData = new GradientData();
            fillGradientZones(gradientData, response);
            // Insert-only mode as well; nothing is written when no server zone turns out valid.
            saveGradientZonesForSession(gradientData, sessionId, false);

            // save geotagged photos
            insertPhotos(response.getPhotos(), sessionId);

            insertRecords(response.getRecords(), sessionId, response.getSportTypeId());
        }
    }

    /**
     * Bulk-inserts the fastest-path rows built from the server records, only when there is at
     * least one row.
     */
    private void insertRecords(RecordsData data, int sessionId, int sportTypeId)
    {
        final ContentValues[] values = ContentValuesAndCursorHelper.createRecordsValues(data, sessionId, sportTypeId);
        if (values != null && values.length > 0)
        {
            context.getContentResolver().bulkInsert(DradatroContentProvider.sessionFastestPathUri, values);
        }
    }

    /**
     * Updates local session representation
     */
    void updateSessionDetails(Map<Integer, RunSessionDetails> responses, boolean fullSync)
    {
        // Rewrites each known local session from the server details through the no-notify URI,
        // together with its heart-rate zones, sensor info, gradient zones, photos and
        // achievements.
        if (responses == null || responses.isEmpty())
        {
            return;
        }

        for (final Integer localId : responses.keySet())
        {
            final RunSessionDetails response = responses.get(localId);

            if (response == null)
            {
                return;
            }

            ContentValues values = ContentValuesAndCursorHelper.createRunSessionValues(response, true, context);

            // check for shoe ids
            final boolean hasShoeId = (response.getUserEquipmentIds() != null && response.getUserEquipmentIds().length > 0);
            // When the server sends equipment ids, the shoe values join the main update. Otherwise
            // a separate update writes shoe values only if the row's current shoeId is not the id
            // of an Equipment row whose updatedAt is null.
            if (hasShoeId)
            {
                ContentValuesAndCursorHelper.putShoeValues(values, response);
            }
            else
            {
                ContentValues shoeValues = ContentValuesAndCursorHelper.putShoeValues(null, response);
                context.getContentResolver().update(DradatroContentProvider.sessionsNoNotifyUri,
                        shoeValues,
                        "_ID=" + localId +
                                " AND shoeId NOT IN (SELECT id FROM Equipment WHERE updatedAt IS NULL)",
                        null);
            }

            // A full sync sets tracesLoaded to 1. Otherwise the five availability flags are
            // removed from the values, so the flags already stored stay unchanged.
            if (fullSync)
            {
                values.put("tracesLoaded", 1);
            }
            else
            {
                // preserve the availability flags
                values.remove("isSpeedAvailable");
                values.remove("isCadenceAvailable");
                values.remove("isHrAvailable");
                values.remove("isElevationAvailable");
                values.remove("isGpsAvailable");
            }
            context.getContentResolver().update(DradatroContentProvider.sessionsNoNotifyUri, values, "_ID=" + localId, null);

            // save the heart rate zones
            final HeartRateZoneStatistics hrZones = new HeartRateZoneStatistics();
            final Map<SourceCategory, SensorInfo> sensorInfoMap = new HashMap<SourceCategory, SensorInfo>();
            fillHeartRateZones(hrZones, sensorInfoMap, response);
            // Update-only mode, so a session with no stored zone row gets none from here. Sensor
            // rows are deleted and rebuilt from the response.
            saveHeartRateStatistics(hrZones, localId, true);
            context.getContentResolver().delete(DradatroContentProvider.sensorUsageStatisticUri, "internalSessionId=" + localId, null);
            final ContentValues[] sensorInfoValues = ContentValuesAndCursorHelper.createSensorInfoValues(sensorInfoMap, localId);
            if (sensorInfoValues != null)
            {
                context.getContentResolver().bulkInsert(DradatroContentProvider.sensorUsageStatisticUri, sensorInfoValues);
            }

            // save gradient data if available
            final GradientData gradientData = new GradientData();
            fillGradientZones(gradientData, response);
            // Update-only mode as well, so gradient rows are changed but never created on this
            // path.
            saveGradientZonesForSession(gradientData, localId, true);

            final List<Photos> photos = response.getPhotos();
            if (photos != null && !photos.isEmpty())
            {
                // Photos are split by whether their assetId already exists for this session.
                // Stored photos missing from the response are left in place.
                final Map<Integer, Photos> existingPhotos = getPhotosBySession(localId);

                final List<Photos> photosToUpdate = new LinkedList<Photos>();
                final List<Photos> photosToInsert = new LinkedList<Photos>();
                for (Photos key : photos)
                {
                    if (existingPhotos.containsKey(key.getId()))
                    {
                        photosToUpdate.add(key);
                    }
                    else
                    {
                        photosToInsert.add(key);
                    }
                }
                insertPhotos(photosToInsert, localId);
                updatePhotos(photosToUpdate, localId);
            }

            saveAchievementsFromDetails(response, localId);
        }
    }

    /**
     * Each update matches by assetId alone, without a session condition in the selection.
     */
    private void updatePhotos(final List<Photos> photos, int sessionId)
    {
        if (photos == null || photos.isEmpty())
        {
            return;
        }

        for (Photos photo : photos)
        {
            final ContentValues values = ContentValuesAndCursorHelper.createPhotoValues(photo, sessionId);
            final String where = "assetId=" + photo.getId();
            context.getContentResolver().update(DradatroContentProvider.sessionGeotagsUri, values, where,
                    null);
        }
    }

    private void insertPhotos(final List<Photos> photos, final int sessionId)
    {
        // A null array from the helper means nothing is inserted.
        final ContentValues[] values = ContentValuesAndCursorHelper.createPhotoValuesArray(photos, sessionId);

        if (values != null)
        {
            context.getContentResolver().bulkInsert(DradatroContentProvider.sessionGeotagsUri, values);
        }
    }

    /**
     * Needs both achievements and positions. It loads the session's existing fastest-path rows
     * into a type list and two maps keyed by type, then reconciles ten record types through
     * saveAchievement.
     */
    private void saveAchievementsFromDetails(RunSessionDetails response, int internalSessionId)
    {
        RecordsData data = response.getRecords();
        if (data == null || data.getAchievements() == null || data.getPositions() == null)
        {
            return;
        }
        String achievementKmStr, positionKmStr, achievementMiStr, positionMiStr, achievement3MiStr, position3MiStr, achievement5kStr, position5kStr, achievement10kStr, position10kStr, achievement20kStr, position20kStr, achievement50kStr, position50kStr, achievement100kStr, position100kStr, achievement21kStr, position21kStr, achievement42kStr, position42kStr;

        achievementKmStr = data.getAchievements().getFastestKm();
        positionKmStr = data.getPositions().getFastestKm();
        achievementMiStr = data.getAchievements().getFastestMi();
        positionMiStr = data.getPositions().getFastestMi();
        achievement3MiStr = data.getAchievements().getFastest3Mi();
        position3MiStr = data.getPositions().getFastest3Mi();
        achievement5kStr = data.getAchievements().getFastest5k();
        position5kStr = data.getPositions().getFastest5k();
        achievement10kStr = data.getAchievements().getFastest10k();
        position10kStr = data.getPositions().getFastest10k();
        achievement20kStr = data.getAchievements().getFastest20k();
        position20kStr = data.getPositions().getFastest20k();
        achievement50kStr = data.getAchievements().getFastest50k();
        position50kStr = data.getPositions().getFastest50k();
        achievement100kStr = data.getAchievements().getFastest100k();
        position100kStr = data.getPositions().getFastest100k();
        achievement21kStr = data.getAchievements().getFastestHalfMarathon();
        position21kStr = data.getPositions().getFastestHalfMarathon();
        achievement42kStr = data.getAchievements().getFastestMarathon();
        position42kStr = data.getPositions().getFastestMarathon();

        ArrayList<String> types = new ArrayList<String>();
        Map<String, Integer> achievementValues = new HashMap<String, Integer>();
        Map<String, Long> positionValues = new HashMap<String, Long>();

        Cursor cursor = context.getContentResolver().query(DradatroContentProvider.sessionFastestPathUri, null,
                "sessionId=" + internalSessionId, null, null);

        // A missing type column value, or a missing column, makes getColumnIndex return -1 and the
        // getter fail; the cursor is still closed in finally.
        if (cursor != null)
        {
            try
            {
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    types.add(type);
                    int achievement = cursor.getInt(cursor.getColumnIndex("achievement"));
                    achievementValues.put(type, achievement);
                    long position = cursor.getLong(cursor.getColumnIndex("position"));
                    positionValues.put(type, position);
                    cursor.moveToNext();
                }
            }
            finally
            {
                closeCursor(cursor);
            }
        }

        // here we insert the achievements to the db //

        // Fastest by KM
        saveAchievement(achievementKmStr, positionKmStr, "fastest_km", types, internalSessionId, achievementValues.get("fastest_km"), positionValues.get("fastest_km"));
        // Fastest by MI
        saveAchievement(achievementMiStr, positionMiStr, "fastest_mi", types, internalSessionId, achievementValues.get("fastest_mi"), positionValues.get("fastest_mi"));
        // Fastest 3 MI Achievement
        saveAchievement(achievement3MiStr, position3MiStr, "fastest_3_mi", types, internalSessionId, achievementValues.get("fastest_3_mi"), positionValues.get("fastest_3_mi"));
        // Fastest 5K Achievement
        saveAchievement(achievement5kStr, position5kStr, "fastest_5_km", types, internalSessionId, achievementValues.get("fastest_5_km"), positionValues.get("fastest_5_km"));
        // Fastest 10K Achievement
        saveAchievement(achievement10kStr, position10kStr, "fastest_10_km", types, internalSessionId, achievementValues.get("fastest_10_km"), positionValues.get("fastest_10_km"));
        // Fastest 20K Achievement
        saveAchievement(achievement20kStr, position20kStr, "fastest_20_km", types, internalSessionId, achievementValues.get("fastest_20_km"), positionValues.get("fastest_20_km"));
        // Fastest 50K Achievement
        saveAchievement(achievement50kStr, position50kStr, "fastest_50_km", types, internalSessionId, achievementValues.get("fastest_50_km"), positionValues.get("fastest_50_km"));
        // Fastest 100K Achievement
        saveAchievement(achievement100kStr, position100kStr, "fastest_100_km", types, internalSessionId, achievementValues.get("fastest_100_km"), positionValues.get("fastest_100_km"));
        // Fastest HalfMarathon Achievement
        saveAchievement(achievement21kStr, position21kStr, "fastest_half_marathon", types, internalSessionId, achievementValues.get("fastest_half_marathon"), positionValues.get("fastest_half_marathon"));
        // Fastest Marathon Achievement
        saveAchievement(achievement42kStr, position42kStr, "fastest_marathon", types, internalSessionId, achievementValues.get("fastest_marathon"), positionValues.get("fastest_marathon"));

    }

    /**
     * For a type not yet stored, inserts one row with sessionId, type and whichever of achievement
     * and position the server sent. For a stored type, compares the stored value's text with the
     * server string and updates only the columns that differ, in one update. Example: stored
     * position 1200 with server "1500" updates position only. A null server string leaves that
     * column alone.
     */
    private void saveAchievement(String achievementStr, String positionStr, String achievementName, ArrayList<String> types, int internalSessionId, Integer achievementValue, Long positionValue)
    {
        ContentValues fastestKmUpdateValues = null;
        ContentValues fastestKmInsertValues = null;
        if (achievementStr != null)
        {
            if (!types.contains(achievementName))
            {
                fastestKmInsertValues = new ContentValues();
                fastestKmInsertValues.put("sessionId", internalSessionId);
                fastestKmInsertValues.put("type", achievementName);
                fastestKmInsertValues.put("achievement", ContentValuesAndCursorHelper.parseIntOrDefault(achievementStr));
            }
            else
            {
                // A stored value that is absent compares as the text null, so any non-null server
                // string counts as different.
                if (!String.valueOf(achievementValue).equals(achievementStr))
                {
                    fastestKmUpdateValues = new ContentValues();
                    fastestKmUpdateValues.put("achievement", ContentValuesAndCursorHelper.parseIntOrDefault(achievementStr));
                }
            }
        }
        if (positionStr != null)
        {
            if (types.contains(achievementName))
            {
                if (!String.valueOf(positionValue).equals(positionStr))
                {
                    if (fastestKmUpdateValues == null)
                    {
                        fastestKmUpdateValues = new ContentValues();
                    }
                    fastestKmUpdateValues.put("position", ContentValuesAndCursorHelper.parseLongOrDate(positionStr));
                }
            }
            else
            {
                if (fastestKmInsertValues == null)
                {
                    fastestKmInsertValues = new ContentValues();
                    fastestKmInsertValues.put("sessionId", internalSessionId);
                    fastestKmInsertValues.put("type", achievementName);
                }
                fastestKmInsertValues.put("position", ContentValuesAndCursorHelper.parseLongOrDate(positionStr));
            }
        }

        if (fastestKmUpdateValues != null)
        {
            // The row is matched by session id and quoted type name, so one update changes only
            // that record type.
            String where = "sessionId=" + internalSessionId + " AND type='" + achievementName + "'";
            String updatedKm = "" + context.getContentResolver().update(DradatroContentProvider.sessionFastestPathUri, fastestKmUpdateValues, where, null);
        }
        if (fastestKmInsertValues != null)
        {
            context.getContentResolver().insert(DradatroContentProvider.sessionFastestPathUri, fastestKmInsertValues);
        }
    }

    /**
     * Builds one " in (a, b, c)" suffix and reuses it with five id columns. Example: ids [3, 8]
     * give _ID in (3, 8) and sessionId in (3, 8). The session row goes through the notify or the
     * no-notify URI depending on the flag. Heart-rate zones, sensor statistics, gradient and
     * fastest-path rows are always deleted; photo rows are not.
     */
    void deleteSessions(List<Integer> localIds, boolean notifyChanges)
    {
        if (localIds == null || localIds.isEmpty())
        {
            return;
        }

        final StringBuilder where = new StringBuilder();
        where.append(" in (");

        boolean firstEntry = true;
        for (final Integer localId : localIds)
        {
            if (firstEntry)
            {
                where.append(localId);
                firstEntry = false;
            }
            else
            {
                where.append(", ");
                where.append(localId);
            }
        }
        where.append(")");
        final String whereClause = where.toString();

        final Uri sessionUri = notifyChanges ? DradatroContentProvider.sessionsUri : DradatroContentProvider.sessionsNoNotifyUri;
        context.getContentResolver().delete(sessionUri, "_ID" + whereClause, null);
        context.getContentResolver().delete(DradatroContentProvider.sessionHrZonesUri, "sessionId" + whereClause, null);
        context.getContentResolver().delete(DradatroContentProvider.sensorUsageStatisticUri, "internalSessionId" + whereClause, null);
        context.getContentResolver().delete(DradatroContentProvider.sessionGradientUri, "sessionId" + whereClause, null);
        context.getContentResolver().delete(DradatroContentProvider.sessionFastestPathUri, "sessionId" + whereClause, null);
    }

    public List<RunSessionUploadRequest> getUploadRequests(long userId)
    {
        // Returns the requests built by LoadUploadRequestsOperation for the user, through an
        // unchecked cast.
        ContentProviderManagerOperation operation = new LoadUploadRequestsOperation(this, userId);
        execute(operation);
        return (List<RunSessionUploadRequest>) operation.getResult();
    }

    /**
     * Sets isInvalid=1 on the local rows whose _ID equals each session's clientId, passed as bound
     * ? arguments. Sessions without a clientId are skipped.
     */
    void markSessionsInvalid(List<RunSessionDetails> sessions)
    {
        if (sessions == null || sessions.isEmpty())
        {
            return;
        }
        final StringBuilder where = new StringBuilder();
        where.append("_ID");
        where.append(" in (");
        final List<String> whereArgs = new ArrayList<String>();
        boolean firstEntry = true;
        for (final RunSessionDetails session : sessions)
        {
            String localId = session.getClientId();
            if (localId == null)
            {
                continue;
            }

            if (firstEntry)
            {
                where.append("?");
                firstEntry = false;
            }
            else
            {
                where.append(", ");
                where.append("?");
            }
            whereArgs.add(localId);
        }
        where.append(")");

        ContentValues values = new ContentValues();
        values.put("isInvalid", 1);

        context.getContentResolver().update(DradatroContentProvider.sessionsNoNotifyUri, values, where.toString(), whereArgs.toArray(new String[whereArgs.size()]));
    }

    public List<RunSessionUploadRequest> getOnlineUpdatedRequests(long userId, long since)
    {
        // Selects the user's online, valid sessions changed after since, or with a pending shoe
        // update. isUpdate is false, so traces are left out and hasChanges compares updatedAt with
        // since.
        String selection = "userId=" + userId + " AND isOnline =1 AND " +
                "isInvalid =0" + " AND (updatedAt>" + since + " OR " +
                "shoeUpdated=1)";
        return queryUploadRequests(selection, since, false);
    }

    private List<RunSessionUploadRequest> queryUploadRequests(String selection, long latestUploadTime, boolean isUpdate)
    {
        // Passes the selection, time and flag to QueryUploadRequestsOperation and returns its list
        // through an unchecked cast.
        ContentProviderManagerOperation operation = new QueryUploadRequestsOperation(this, selection, latestUploadTime, isUpdate);
        execute(operation);
        return (List<RunSessionUploadRequest>) operation.getResult();
    }

    public List<GeotaggedPhotoBean> getPhotoBeansToUpload(long userId)
    {
        // Selects photos of online sessions that are not yet uploaded, with isUploaded 0 or null.
        String selection = "userId = " + userId + " AND " +
                "isOnline =1 " +
                " AND (isUploaded=0 OR " +
                "isUploaded is null" + ")";
        ContentProviderManagerOperation operation = new GeotaggedPhotosQuery(this, selection);
        execute(operation);
        return (List<GeotaggedPhotoBean>) operation.getResult();
    }

    /**
     * Each row becomes a GeotaggedPhotoBean. Its File is built from the stored fileName path, and
     * its session id is the serverSessionId column that the server-id geotag URI provides. A null
     * cursor gives an empty list; a missing column throws from getColumnIndexOrThrow after the
     * cursor has been closed in finally.
     */
    List<GeotaggedPhotoBean> queryPhotoBeans(String selection)
    {
        List<GeotaggedPhotoBean> photoBeans = new LinkedList<GeotaggedPhotoBean>();

        final Uri query = DradatroContentProvider.sessionGeotagsServerIdUri;

        final Cursor dataCursor = context.getContentResolver().query(query, null, selection, null, null);

        if (dataCursor == null)
        {
            return photoBeans;
        }

        try
        {
            dataCursor.moveToFirst();
            while (!dataCursor.isAfterLast())
            {
                final int width = dataCursor.getInt(dataCursor.getColumnIndexOrThrow("width"));
                final int height = dataCursor.getInt(dataCursor.getColumnIndexOrThrow("height"));
                final String fileName = dataCursor.getString(dataCursor.getColumnIndexOrThrow("fileName"));
                final String note = dataCursor.getString(dataCursor.getColumnIndexOrThrow("note"));
                final long timestamp = dataCursor.getLong(dataCursor.getColumnIndexOrThrow("timestamp"));
                final int duration = dataCursor.getInt(dataCursor.getColumnIndexOrThrow("duration"));
                final int distance = dataCursor.getInt(dataCursor.getColumnIndexOrThrow("distance"));
                final float longitude = dataCursor.getFloat(dataCursor.getColumnIndexOrThrow("longitude"));
                final float latitude = dataCursor.getFloat(dataCursor.getColumnIndexOrThrow("latitude"));
                final long sessionId = dataCursor.getLong(dataCursor.getColumnIndexOrThrow("serverSessionId"));

                File photoFile = new File(fileName);
                GeotaggedPhotoBean tmpPhotoBean = new GeotaggedPhotoBean(photoFile, sessionId, Float.valueOf(longitude), Float.valueOf(latitude), timestamp, distance, duration, note, width, height);

                photoBeans.add(tmpPhotoBean);
                dataCursor.moveToNext();
            }
        }
        finally
        {
            closeCursor(dataCursor);
        }

        return photoBeans;
    }

    public SessionRecoveryUtil.SessionState getSessionSummaryById(long sessionId)
    {
        // Runs GetIncompleteSessionOperation for the id and casts its result to
        // SessionRecoveryUtil.SessionState.
        ContentProviderManagerOperation operation = new GetIncompleteSessionOperation(this, sessionId);
        execute(operation);
        return (SessionRecoveryUtil.SessionState) operation.getResult();
    }

    /**
     * Keys are asset ids; each value is a Photos object with only its id set. updateSessionDetails
     * only checks keys against it.
     */
    private Map<Integer, Photos> getPhotosBySession(final long sessionId)
    {
        final Map<Integer, Photos> existingPhotos = new HashMap<Integer, Photos>();

        final String where = "internalSessionId=" + sessionId;

        final Cursor dataCursor = context.getContentResolver().query(DradatroContentProvider.sessionGeotagsUri, null, where, null, null);

        if (dataCursor == null)
        {
            return existingPhotos;
        }

        try
        {
            dataCursor.moveToFirst();
            while (!dataCursor.isAfterLast())
            {
                final Photos photo = new Photos();
                final int id = dataCursor.getInt(dataCursor.getColumnIndexOrThrow("assetId"));
                photo.setId(id);
                existingPhotos.put(id, photo);
                dataCursor.moveToNext();
            }
        }
        finally
        {
            closeCursor(dataCursor);
        }

        return existingPhotos;
    }

    public void insertShortPair(int sessionID, short bottomLimit, short topLimit)
    {
        // Passes the two short limits and the session id to UpdateElevationRangeOperation.
        execute(new UpdateElevationRangeOperation(this, bottomLimit, topLimit, sessionID));
    }

    public void insertFloatPair(int sessionId, float latitude, float longitude)
    {
        // Passes latitude, longitude and the session id to UpdateLastLocationOperation.
        execute(new UpdateLastLocationOperation(this, latitude, longitude, sessionId));
    }

    public Object[] getObjectArray(int internalSessionId)
    {
        // Returns the Object array built by LoadSessionDistanceAndRuntime for the local id.
        ContentProviderManagerOperation operation = new LoadSessionDistanceAndRuntime(this, internalSessionId);
        execute(operation);
        return (Object[]) operation.getResult();
    }

    public int getCurrentUserSessionCount()
    {
        // The current user id is unboxed with longValue, so a null id throws here. The result is
        // unboxed to int as well.
        long userId = UserSettings2.getInstance().userId.get().longValue();
        ContentProviderManagerOperation operation = new LoadManualEntrySportType(this, userId);
        execute(operation);
        return (Integer) operation.getResult();
    }

    public SessionSummary getSessionSummary(final int sessionId)
    {
        // Loads one SessionSummary by local id through LoadSessionSummaryById.
        ContentProviderManagerOperation operation = new LoadSessionSummaryById(this, sessionId);
        execute(operation);
        return (SessionSummary) operation.getResult();
    }

    public int[] getSessionStatistics(final int sessionId)
    {
        // Combines the current user id with the local session id and returns the operation's int
        // array.
        final long userId = UserSettings2.getInstance().userId.get().longValue();
        ContentProviderManagerOperation operation = new LoadManualEntryDistanceAndRuntime(this, userId, sessionId);
        execute(operation);
        return (int[]) operation.getResult();
    }

    public List<SessionSummary> getHistorySummaries(final Long limit, final long userId)
    {
        // limit is boxed and passed on as given, so null is allowed here and handled by the
        // operation.
        ContentProviderManagerOperation operation = new ListOnlineSessionSummaries(this, limit, userId);
        execute(operation);
        return (List<SessionSummary>) operation.getResult();
    }

    public boolean hasSessionWithName(final String appName, final Long startTime)
    {
        // Passes the start time and app name to HasGoogleFitSession; the Boolean is unboxed, so it
        // must not be null.
        ContentProviderManagerOperation operation = new HasGoogleFitSession(this, startTime, appName);
        execute(operation);
        return (Boolean) operation.getResult();
    }

    public void insertSessionSummaries(final List<SessionSummary> sessions)
    {
        // Hands the whole summary list to the operation that marks those sessions as exported.
        execute(new MarkSessionsExportedToGoogleFit(this, sessions));
    }

    public SessionSummary getSessionSummaryRecord(final int sessionId)
    {
        // Runs LoadFirstSessionSummary for the local id and returns its SessionSummary.
        ContentProviderManagerOperation operation = new LoadFirstSessionSummary(this, sessionId);
        execute(operation);
        return (SessionSummary) operation.getResult();
    }

    public void updateManualSession(final int sessionId, ManualSessionData sessionData)
    {
        // Null data returns before an operation is built.
        if (sessionData == null)
        {
            return;
        }
        execute(new UpdateManualSession(this, sessionData, sessionId));
    }

    public void saveCadenceZones(CadenceZoneStatistics czs, final int sessionId)
    {
        // Passes the cadence zone statistics and the session id to SaveCadenceZoneStatistics.
        execute(new SaveCadenceZoneStatistics(this, czs, sessionId));
    }

    public CadenceZoneStatistics getCadenceZones(final long sessionId)
    {
        // Loads the stored cadence zone statistics for the session.
        ContentProviderManagerOperation operation = new LoadCadenceZoneStatistics(this, sessionId);
        execute(operation);
        return (CadenceZoneStatistics) operation.getResult();
    }

    public void saveSettings(final PositiveIntList settings, final long userId)
    {
        // Saves the settings list under the given user id.
        execute(new SaveUserSettings(this, settings, userId));
    }

    public PositiveIntList getSettings(long userId)
    {
        // Loads the settings list stored for the given user id.
        ContentProviderManagerOperation operation = new LoadUserSettings(this, userId);
        execute(operation);
        return (PositiveIntList) operation.getResult();
    }

    public SessionSummary getLatestSessionSummary()
    {
        // Loads the latest session summary of the current user with a fixed projection of twelve
        // summary columns.
        long userId = UserSettings2.getInstance().userId.get().longValue();
        final String[] projection = new String[]
                {
                        "sportType",
                        "runtime",
                        "distance",
                        "calories",
                        "dehydration",
                        "avgSpeed",
                        "weatherId",
                        "feelingId",
                        "avgPulse",
                        "temperature",
                        "surfaceId",
                        "elevationGain"
                };
        ContentProviderManagerOperation operation = new LoadLatestSessionSummary(this, projection, userId);
        execute(operation);
        return (SessionSummary) operation.getResult();
    }

    public List<HistorySession> getHistorySessions(final long after, final int[] currentShoeSessionIds, String[] sportTypes)
    {
        final String[] historyRunProjection = new String[]
                {
                        "_ID",
                        "sportType",
                        "distance"
                };
        // Selects the current user's complete, valid, non-deleted sessions started after after,
        // with no shoe and a sport type in sportTypes. Example: after=1000 and types {1, 3} add
        // AND startTime>1000 AND shoeId IS NULL AND sportType IN (1,3). When currentShoeSessionIds
        // is given, ids {5, 9} also add AND _ID NOT IN (5,9).
        final StringBuilder sb = buildUserSessionFilter(UserSettings2.getInstance().userId.get().longValue())
                .append(" AND ")
                .append("startTime")
                .append(">")
                .append(after)
                .append(" AND ")
                .append("shoeId")
                .append(" IS NULL AND ")
                .append("sportType")
                .append(" IN (")
                .append(TextUtils.join(",", sportTypes))
                .append(")");
        if (currentShoeSessionIds != null)
        {
            sb.append(" AND ").append("_ID").append(" NOT IN (");
            boolean firstOne = true;
            for (final int i : currentShoeSessionIds)
            {
                if (firstOne)
                {
                    firstOne = false;
                }
                else
                {
                    sb.append(",");
                }
                sb.append(String.valueOf(i));
            }
            sb.append(")");
        }
        final ContentProviderManagerOperation operation = new ListHistorySessions(this, historyRunProjection, sb);
        execute(operation);
        return (List<HistorySession>) operation.getResult();
    }

    public Map<String, List<SessionSummary>> getSessionSummariesByShoeIds(final String[] shoeIds)
    {
        final Long userId = UserSettings2.getInstance().userId.get();
        // Quotes each id in place, so the caller's array is changed. Example: {a, b} becomes {'a',
        // 'b'}, giving shoeId IN ('a','b') after the base filter.
        for (int i = 0; i < shoeIds.length; ++i)
        {
            shoeIds[i] = "'" + shoeIds[i] + "'";
        }
        final StringBuilder sb = buildUserSessionFilter(userId.longValue())
                .append(" AND ")
                .append("shoeId")
                .append(" IN (")
                .append(TextUtils.join(",", shoeIds))
                .append(")");
        ContentProviderManagerOperation operation = new LoadSessionsByShoesOperation(this, sb);
        execute(operation);
        // Returns the operation's map of shoe id to summaries through an unchecked cast.
        return (Map<String, List<SessionSummary>>) operation.getResult();
    }

    /**
     * Sets shoeId to null on every session that has this shoe. The only condition is the shoe id,
     * so rows of every user are affected, and the update goes through the notifying sessions URI.
     */
    public void clearShoeFromSessions(final String shoeId)
    {
        final ContentValues cv = new ContentValues();
        cv.putNull("shoeId");
        context.getContentResolver().update(DradatroContentProvider.sessionsUri, cv, "shoeId=?", new String[]{shoeId});
    }

    public Long getShoeSessionFilter()
    {
        // The base user filter plus shoeId IS NOT NULL is passed as text to
        // LoadShoeSessionIdOperation, whose Long is returned unchanged.
        String shoeSessionFilter = buildUserSessionFilter(UserSettings2.getInstance().userId.get().longValue()).append(" AND ").append("shoeId").append(" IS NOT NULL").toString();
        ContentProviderManagerOperation operation = new LoadShoeSessionIdOperation(this, shoeSessionFilter);
        execute(operation);
        return (Long) operation.getResult();
    }
}
