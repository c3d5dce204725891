/*
 * Gives the app one shared entry point to its content provider, created lazily by getInstance.
 * Most public methods pack their arguments into an operation object and pass it to runOperation,
 * which comes from BaseContentProviderManager; read methods then return what that operation's
 * getResult yields afterwards. A group of static helpers take the manager explicitly and call the
 * ContentResolver themselves. They delete a session's rows, insert or update its gradient zones,
 * trim a user's route search history and send transaction commands. The remaining code converts
 * between Zone and GradientZoneData and reads cursor rows into sensor info maps or an
 * AdditionalInfoRequest. A transaction is opened with beginTransaction and ended with either
 * commitTransaction or rollbackTransaction.
 */
package com.dradatro.android.contentProvider;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import at.dradatro.server.comm.resources.data.livetracking.CheeringSummary;
import at.dradatro.server.comm.resources.data.routes.RatingInfo;
import at.dradatro.server.comm.resources.data.routes.RouteDirectorySyncList;
import at.dradatro.server.comm.resources.data.routes.RouteInfo;
import at.dradatro.server.comm.resources.data.sportsession.AdditionalInfoRequest;
import at.dradatro.server.comm.resources.data.sportsession.RunSessionSyncRequestItem;
import at.dradatro.server.comm.resources.data.sportsession.part.SensorInfo;
import at.dradatro.server.comm.resources.data.sportsession.part.Zone;
import at.dradatro.server.comm.resources.data.sportsession.RunSessionDetailResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadRequest;

import com.dradatro.android.appWidget.WidgetSessionSummary;
import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.data.AppBrandableElement;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.data.GeotaggedPhoto;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.GradientZoneData;
import com.dradatro.android.data.HeartRateZoneSettings;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.data.RouteSearchHistoryItem;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.altitude.canyon20.RTElevationTile;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.viewmodel.AdditionalInfoViewModel;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.viewmodel.HistoryViewModel;
import com.dradatro.android.viewmodel.RouteViewModel;

import minezo.binding.Observable;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * All state sits in final fields set once in the private constructor, so callers reach it only
 * through getInstance.
 */
public class ContentProviderManager extends BaseContentProviderManager {
    /**
     * Assigned only in getInstance and never cleared in this class, so the first instance lasts
     * for the life of the process.
     */
    private static ContentProviderManager instance = null;
    /**
     * Always the application context, because the constructor calls getApplicationContext on
     * whatever it receives, so no activity context is kept here.
     */
    final Context context;
    /**
     * These four lists start empty as Vector, whose methods are synchronized. They are
     * package-private, so other classes in this package can reach them directly.
     */
    final List<SessionGpsData> gpsDataList;
    final List<HeartRateDataNew> heartRateDataList;
    final List<SpeedData> speedDataList;
    final List<AltitudeData> altitudeDataList;
    /**
     * Built in the constructor from the context passed in, which from getInstance is already the
     * application context.
     */
    final DradatroAsyncQueryHandler queryHandler;
    /**
     * Bike samples waiting to be written; BufferBikeDataSampleOperation adds to it and clearBikeData
     * flushes it through FlushBikeDataBufferOperation.
     */
    final List<BikeDataNew> bikeDataList = new Vector<>();

    /**
     * Copies a GradientZoneData into the Zone type used in server requests, taking the bounds and
     * zone name in every case.
     */
    static Zone toZone(GradientZoneData gradientZoneData) {
        Zone zone;
        // A null zone maps to null, so callers can pass an absent zone straight through without
        // checking.
        if (gradientZoneData == null) {
            zone = null;
        } else {
            zone = new Zone();
            zone.setMin(gradientZoneData.getBottomLevel());
            zone.setMax(gradientZoneData.getTopLevel());
            zone.setName(gradientZoneData.getZoneType().getName());
            // Distance and duration are copied only when the zone passes isValid(true); otherwise
            // the Zone carries just its min, max and name.
            if (gradientZoneData.isValid(true)) {
                // The distance is narrowed with an int cast before it is stored on the Zone.
                zone.setDistance((int) gradientZoneData.getDistance());
                zone.setDuration(gradientZoneData.getDuration());
            }
        }
        return zone;
    }

    /**
     * Reverses toZone, but the input must not be null: a null zone throws NullPointerException on
     * the first getMax call.
     */
    static GradientZoneData toGradientZoneData(Zone zone) {
        GradientZoneData gradientZoneData = new GradientZoneData();
        gradientZoneData.setTopLevel(zone.getMax());
        gradientZoneData.setBottomLevel(zone.getMin());
        // Distance and duration are boxed on Zone and may be null, and a null leaves the
        // GradientZoneData default in place instead of failing.
        if (zone.getDistance() != null) {
            gradientZoneData.setDistance(zone.getDistance().intValue());
        }
        if (zone.getDuration() != null) {
            gradientZoneData.setDuration(zone.getDuration());
        }
        // The zone type is looked up from the stored name, which is the same string toZone writes
        // from getZoneType().getName().
        gradientZoneData.setZoneType(GradientZoneData.GradientZone.getZone(zone.getName()));
        return gradientZoneData;
    }

    /**
     * Static form of session detail loading that takes the manager explicitly. It builds
     * ReadSessionDetailViewModelOperation, runs it through runOperation and returns the value read back with
     * getResult.
     */
    static HistoryViewModel.SessionDetailViewModel loadSessionDetailViewModel(ContentProviderManager manager, long sessionId, boolean loadDetails) {
        BaseContentProviderManager.ContentProviderManagerOperation<HistoryViewModel.SessionDetailViewModel> sessionDetail = new ReadSessionDetailViewModelOperation(manager, sessionId, loadDetails);
        manager.runOperation(sessionDetail);
        return sessionDetail.getResult();
    }

    /**
     * Removes one local session from four tables, and each table keys the session by a different
     * column (_ID, sessionId, internalSessionId), so the selections cannot be shared. The four
     * deletes are separate calls with no transaction here, so a failure part way leaves the
     * earlier deletes done unless the caller wraps this call in beginTransaction and
     * commitTransaction.
     */
    static void deleteSessionData(ContentProviderManager manager, long sessionId) {
        manager.context.getContentResolver().delete(DradatroContentProvider.SESSION_CONTENT_URI, "_ID=" + sessionId, null);
        manager.context.getContentResolver().delete(DradatroContentProvider.SESSION_DATA_CONTENT_URI, "sessionId=" + sessionId, null);
        manager.context.getContentResolver().delete(DradatroContentProvider.SENSOR_INFO_CONTENT_URI, "internalSessionId=" + sessionId, null);
        manager.context.getContentResolver().delete(DradatroContentProvider.GRADIENT_ZONE_CONTENT_URI, "sessionId=" + sessionId, null);
    }

    /**
     * Stores the four sample lists through saveSessionLists and the cadence trace next to them on
     * the same session row; an empty or null cadence list leaves its columns untouched.
     */
    final void saveSessionTraces(long sessionId, List<SessionGpsData> gpsData, List<HeartRateDataNew> heartRateData, List<SpeedData> speedData,
            List<AltitudeData> altitudeData, WorkoutType.Type type, WorkoutType.SubType subType, List<BikeDataNew> bikeData) {
        saveSessionLists(this, sessionId, gpsData, heartRateData, speedData, altitudeData, type, subType);
        if (bikeData != null && !bikeData.isEmpty()) {
            ContentValues values = new ContentValues();
            values.put("cadenceTrace", DradatroUtils.encodeCadenceTrace(bikeData));
            values.put("cadenceTraceCount", bikeData.size());
            this.context.getContentResolver().update(DradatroContentProvider.sessionsUri, values, "_ID=?", new String[]{String.valueOf(sessionId)});
        }
    }

    /**
     * Hands the four sample lists, the workout type and the subtype to one operation. The lists
     * are raw types, so their element types are not checked at this point.
     */
    static void saveSessionLists(ContentProviderManager manager, long sessionId, List gpsData, List heartRateData, List speedData, List altitudeData,
            WorkoutType.Type type, WorkoutType.SubType subType) {
        // Each non-empty list is stored encoded on the session row with its sample count; empty or
        // null lists leave their columns untouched. The id is bound as a selection argument.
        ContentValues values = new ContentValues();
        if (gpsData != null && !gpsData.isEmpty()) {
            values.put("gpsTrace", DradatroUtils.encodeGpsTrace(gpsData));
            values.put("gpsTraceCount", gpsData.size());
        }
        if (heartRateData != null && !heartRateData.isEmpty()) {
            values.put("hrTrace", DradatroUtils.encodeHeartRateTrace(heartRateData));
            values.put("hrTraceCount", heartRateData.size());
        }
        if (speedData != null && !speedData.isEmpty()) {
            values.put("speedTrace", DradatroUtils.encodeSpeedTrace(speedData, type, subType));
            values.put("speedTraceCount", speedData.size());
        }
        if (altitudeData != null && !altitudeData.isEmpty()) {
            values.put("elevationTrace", DradatroUtils.encodeAltitudeTrace(altitudeData));
            values.put("elevationTraceCount", altitudeData.size());
        }
        if (values.size() > 0) {
            manager.context.getContentResolver().update(DradatroContentProvider.sessionsUri, values, "_ID=?", new String[]{String.valueOf(sessionId)});
        }
    }

    /**
     * Inserts or updates the upward, downward and flat zones of one session; a null gradientData
     * makes the whole call do nothing.
     */
    static void saveGradientZones(ContentProviderManager manager, GradientData gradientData, long sessionId) {
        if (gradientData != null) {
            String selection = "sessionId=" + sessionId;
            Cursor cursor = manager.context.getContentResolver().query(DradatroContentProvider.GRADIENT_ZONE_CONTENT_URI, null, selection, null, null);
            // One existing zone row for the session switches all three saves to updates, so if
            // only some zone rows exist the missing ones are not inserted.
            boolean zonesExist = cursor != null && cursor.getCount() > 0;
            closeCursor(cursor);
            // The three value sets are built before the branch because the update path and the
            // insert path both use them.
            ContentValues upwardValues = ContentValuesAndCursorHelper.createGradientZoneValues(gradientData.getUpwardZone(), sessionId);
            ContentValues downwardValues = ContentValuesAndCursorHelper.createGradientZoneValues(gradientData.getDownwardZone(), sessionId);
            ContentValues flatValues = ContentValuesAndCursorHelper.createGradientZoneValues(gradientData.getFlatZone(), sessionId);
            if (zonesExist) {
                // Each update matches its row by session id and zone name, with the name inside
                // single quotes in the selection. This path needs all three zones non-null,
                // because getZoneType is called on each one.
                String upwardSelection = selection + " and zoneName='" + gradientData.getUpwardZone().getZoneType().getName() + "'";
                manager.context.getContentResolver().update(DradatroContentProvider.GRADIENT_ZONE_CONTENT_URI, upwardValues, upwardSelection, null);
                String downwardSelection = selection + " and zoneName='" + gradientData.getDownwardZone().getZoneType().getName() + "'";
                manager.context.getContentResolver().update(DradatroContentProvider.GRADIENT_ZONE_CONTENT_URI, downwardValues, downwardSelection, null);
                String flatSelection = selection + " and zoneName='" + gradientData.getFlatZone().getZoneType().getName() + "'";
                manager.context.getContentResolver().update(DradatroContentProvider.GRADIENT_ZONE_CONTENT_URI, flatValues, flatSelection, null);
            } else {
                // First save for this session: three new rows are inserted, one per zone.
                manager.context.getContentResolver().insert(DradatroContentProvider.GRADIENT_ZONE_CONTENT_URI, upwardValues);
                manager.context.getContentResolver().insert(DradatroContentProvider.GRADIENT_ZONE_CONTENT_URI, downwardValues);
                manager.context.getContentResolver().insert(DradatroContentProvider.GRADIENT_ZONE_CONTENT_URI, flatValues);
            }
        }
    }

    /**
     * Passes the observable to NotifyObservableOperation through runOperation and returns nothing.
     */
    static void updateObservable(ContentProviderManager manager, Observable observable) {
        manager.runOperation(new NotifyObservableOperation(manager, observable));
    }

    // keeps only the 10 most recently entered search history items of the user
    static void trimRouteSearchHistory(ContentProviderManager manager, String userId) throws Exception {
        // Counts the user's rows first with a COUNT(*) projection; the user id is bound as a
        // selection argument, not concatenated into the selection.
        Cursor cursor = manager.context.getContentResolver()
                .query(DradatroContentProvider.ROUTE_SEARCH_HISTORY_CONTENT_URI, new String[]{"COUNT(*)"}, "userId= ?", new String[]{userId}, null);
        if (cursor != null) {
            int count;
            // A cursor with no row counts as zero, and a null cursor skips the whole trim.
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            } else {
                count = 0;
            }
            closeCursor(cursor);
            // Example: 13 rows give toDelete = 3. The id cursor is sorted by entered ascending, so
            // its first three rows are the oldest entries, and those three are deleted.
            if (count > 10) {
                Cursor idCursor = manager.context.getContentResolver()
                        .query(DradatroContentProvider.ROUTE_SEARCH_HISTORY_CONTENT_URI, new String[]{"_id"}, "userId= ?", new String[]{userId},
                        "entered ASC");
                int toDelete = count - 10;
                if (idCursor != null) {
                    // The loop also stops if the id cursor has fewer rows than toDelete, so a
                    // short cursor ends the trim instead of raising an error.
                    for (int deleted = 0; deleted < toDelete && idCursor.moveToNext(); deleted++) {
                        // Each id is read as an int and deleted on its own through a bound _id
                        // argument, which makes one provider call per removed row.
                        int id = idCursor.getInt(idCursor.getColumnIndexOrThrow("_id"));
                        manager.context.getContentResolver()
                                .delete(DradatroContentProvider.ROUTE_SEARCH_HISTORY_CONTENT_URI, "_id = ?", new String[]{String.valueOf(id)});
                    }
                }
                closeCursor(idCursor);
            }
        }
    }

    /**
     * True when at least one of the three zones is present and passes isValid(true). A null
     * gradientData, or three zones that are null or invalid, give false. Example: downward null,
     * upward invalid and flat valid give true.
     */
    static boolean hasValidGradientZone(GradientData gradientData) {
        return gradientData != null && (gradientData.getDownwardZone() != null && gradientData.getDownwardZone().isValid(true)
                || gradientData.getUpwardZone() != null && gradientData.getUpwardZone().isValid(true)
                || gradientData.getFlatZone() != null && gradientData.getFlatZone().isValid(true));
    }

    // the provider takes the transaction command from the selection arguments
    static void beginTransaction(ContentProviderManager manager) {
        // The query call only carries the command: the string beginTransaction in the selection
        // arguments selects the action, and the returned cursor is not used.
        manager.context.getContentResolver()
                .query(DradatroContentProvider.TRANSACTION_CONTENT_URI, null, null, new String[]{"beginTransaction"}, null);
    }

    /**
     * Sends commit through the same selection-argument channel; call it only after
     * beginTransaction has been sent.
     */
    static void commitTransaction(ContentProviderManager manager) {
        manager.context.getContentResolver().query(DradatroContentProvider.TRANSACTION_CONTENT_URI, null, null, new String[]{"commitTransaction"}, null);
    }

    /**
     * Sends rollbackTransaction the same way; it is the alternative to commitTransaction for
     * ending a transaction opened with beginTransaction.
     */
    static void rollbackTransaction(ContentProviderManager manager) {
        manager.context.getContentResolver()
                .query(DradatroContentProvider.TRANSACTION_CONTENT_URI, null, null, new String[]{"rollbackTransaction"}, null);
    }

    /**
     * Runs an operation that is built from the manager alone: no argument goes in and no result
     * comes back.
     */
    static void scheduleClearTraceTables(ContentProviderManager manager) {
        manager.runOperation(new ClearTraceTablesOperation(manager));
    }

    /**
     * Same pattern as scheduleClearTraceTables, using DeleteGpsRowsOperation.
     */
    static void scheduleDeleteGpsRows(ContentProviderManager manager) {
        manager.runOperation(new DeleteGpsRowsOperation(manager));
    }

    /**
     * Same pattern, using DeleteHeartRateRowsOperation.
     */
    static void scheduleDeleteHeartRateRows(ContentProviderManager manager) {
        manager.runOperation(new DeleteHeartRateRowsOperation(manager));
    }

    /**
     * Same pattern, using DeleteSpeedRowsOperation.
     */
    static void scheduleDeleteSpeedRows(ContentProviderManager manager) {
        manager.runOperation(new DeleteSpeedRowsOperation(manager));
    }

    /**
     * Same pattern, using DeleteAltitudeRowsOperation.
     */
    static void scheduleDeleteAltitudeRows(ContentProviderManager manager) {
        manager.runOperation(new DeleteAltitudeRowsOperation(manager));
    }

    /**
     * The first call builds the instance from the application context of the context passed in.
     * Later calls ignore their argument and return that same instance.
     */
    public static ContentProviderManager getInstance(Context context) {
        if(instance == null) {
            instance = new ContentProviderManager(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Private, so getInstance is the only way to get an instance. The context field is reduced to
     * the application context again here, while the query handler receives the context argument as
     * it was passed.
     */
    private ContentProviderManager(Context context) {
        this.context = context.getApplicationContext();
        this.gpsDataList = new Vector<>();
        this.heartRateDataList = new Vector<>();
        this.speedDataList = new Vector<>();
        this.altitudeDataList = new Vector<>();
        this.queryHandler = new DradatroAsyncQueryHandler(context);
    }

    /**
     * Runs an operation under the shared lock of BaseContentProviderManager.execute.
     */
    void runOperation(ContentProviderManagerOperation<?> operation) {
        execute(operation);
    }

    void beginTransaction() {
        beginTransaction(this);
    }

    void endTransaction() {
        commitTransaction(this);
    }

    void commitTransaction() {
        commitTransaction(this);
    }

    void rollbackTransaction() {
        rollbackTransaction(this);
    }

    /**
     * Writes the buffered bike samples to the cadence table and empties the buffer.
     */
    final void clearBikeData() {
        this.runOperation(new FlushBikeDataBufferOperation(this));
    }

    /**
     * Every bike sample in the cadence table, oldest row first; empty when the provider gives no
     * cursor. The sample id is the row's internalSessionId.
     */
    final List<BikeDataNew> getBikeData() {
        List<BikeDataNew> bikeData = new Vector<>();
        Cursor cursor = this.context.getContentResolver().query(DradatroContentProvider.sessionCadenceUri, null, null, null, "_ID ASC");
        if (cursor == null) {
            return bikeData;
        }
        try {
            while (cursor.moveToNext()) {
                bikeData.add(new BikeDataNew(cursor.getInt(cursor.getColumnIndexOrThrow("cadence")),
                        cursor.getFloat(cursor.getColumnIndexOrThrow("speed")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("duration")),
                        cursor.getFloat(cursor.getColumnIndexOrThrow("distance")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("internalSessionId")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("totalRevs"))));
            }
        } finally {
            closeCursor(cursor);
        }
        return bikeData;
    }

    /**
     * The stored GPS trace blob of one session (ReadGpsTraceBlobOperation).
     */
    final byte[] getSessionDataBlob(long sessionId) {
        ReadGpsTraceBlobOperation blob = new ReadGpsTraceBlobOperation(this, sessionId);
        this.runOperation(blob);
        return blob.getResult();
    }

    /**
     * The stored cadence trace blob of one session (ReadCadenceTraceBlobOperation).
     */
    final byte[] getBikeBlob(long sessionId) {
        ReadCadenceTraceBlobOperation blob = new ReadCadenceTraceBlobOperation(this, sessionId);
        this.runOperation(blob);
        return blob.getResult();
    }

    /**
     * Tells the observers of the session list that sessions now belong to the current user.
     */
    final void onSessionsAssignedToUser() {
        this.context.getContentResolver().notifyChange(DradatroContentProvider.sessionsUri, null);
    }

    /**
     * Empties the GPS, heart-rate, speed and altitude tables (ClearTraceTablesOperation).
     */
    public final void clearAll() {
        this.runOperation(new ClearTraceTablesOperation(this));
    }

    /**
     * Read methods share one pattern: build the operation, pass it to runOperation, then return
     * getResult, read after runOperation returns.
     */
    public final List<SessionGpsData> getGpsData() {
        ReadAllGpsDataOperation gpsData = new ReadAllGpsDataOperation(this);
        this.runOperation(gpsData);
        return gpsData.getResult();
    }

    public final List<HeartRateDataNew> getHeartRateData() {
        ReadAllHeartRateDataOperation heartRateData = new ReadAllHeartRateDataOperation(this);
        this.runOperation(heartRateData);
        return heartRateData.getResult();
    }

    /**
     * Speed samples are requested with the workout type and subtype, which go into the operation's
     * constructor.
     */
    public final List<SpeedData> getSpeedData(WorkoutType.Type type, WorkoutType.SubType subType) {
        ReadAllSpeedDataOperation speedData = new ReadAllSpeedDataOperation(this, type, subType);
        this.runOperation(speedData);
        return speedData.getResult();
    }

    public final List<AltitudeData> getAltitudeData() {
        ReadAllAltitudeDataOperation altitudeData = new ReadAllAltitudeDataOperation(this);
        this.runOperation(altitudeData);
        return altitudeData.getResult();
    }

    /**
     * Write methods such as this one hand the sample to their operation as it is and return
     * nothing to the caller.
     */
    public void addLocation(SessionGpsData gpsData) {
        this.runOperation(new BufferGpsPointOperation(this, gpsData));
    }

    public final void clearLocations() {
        this.runOperation(new FlushGpsBufferOperation(this));
    }

    /**
     * Heart rate samples use BufferHeartRateSampleOperation, with the same pattern as addLocation.
     */
    public final void addHeartRateData(HeartRateDataNew hrdn) {
        this.runOperation(new BufferHeartRateSampleOperation(this, hrdn));
    }

    public final void clearHeartRateData() {
        this.runOperation(new FlushHeartRateBufferOperation(this));
    }

    public void addSpeedData(SpeedData speedData) {
        this.runOperation(new BufferSpeedSampleOperation(this, speedData));
    }

    public final void clearSpeedData() {
        this.runOperation(new FlushSpeedBufferOperation(this));
    }

    public void addAltitudeData(AltitudeData altitudeData) {
        this.runOperation(new BufferAltitudeSampleOperation(this, altitudeData));
    }

    public final void clearAltitudeData() {
        this.runOperation(new FlushAltitudeBufferOperation(this));
    }

    /**
     * Builds the new session's row on the caller's thread; only the storing, done by
     * InsertSessionWithoutNotifyOperation, goes through runOperation.
     */
    public final void insertSession(long startTime, long userId, CurrentSessionViewModel currentSessionModel, boolean isLiveTracking) {
        ContentValues values = new ContentValues();
        // A new session always starts with isComplete set to 0.
        values.put("isComplete", Integer.valueOf(0));
        values.put("startTime", Long.valueOf(startTime));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        // Calendar field 1 is YEAR and field 2 is MONTH, which counts from zero, hence the +1: a
        // start in March gives MONTH 2 and stores 3. Calendar.getInstance uses the default time
        // zone, so year and month follow the device's zone.
        values.put("year", Integer.valueOf(calendar.get(Calendar.YEAR)));
        values.put("month", Integer.valueOf(calendar.get(Calendar.MONTH) + 1));
        values.put("userId", Long.valueOf(userId));
        // workoutType.get() must not be null, because getCode is called on it. The subtype, its
        // two data values and the route are optional, and when they are null their columns are
        // simply left out of the values.
        values.put("sportType", currentSessionModel.sportType.get());
        values.put("workoutType", Integer.valueOf(currentSessionModel.workoutType.get().getCode()));
        if(currentSessionModel.workoutSubType.get() != null) {
            values.put("workoutSubType", Integer.valueOf(currentSessionModel.workoutSubType.get().getCode()));
        }

        if(currentSessionModel.workoutSubTypeData1.get() != null) {
            values.put("workoutData1", currentSessionModel.workoutSubTypeData1.get());
        }

        if(currentSessionModel.workoutSubTypeData2.get() != null) {
            values.put("workoutData2", currentSessionModel.workoutSubTypeData2.get());
        }

        // endTime is set equal to startTime, so a fresh session has zero duration until a later
        // update writes a new end time.
        values.put("endTime", Long.valueOf(startTime));
        // The boolean is stored as 1 or 0.
        values.put("isLiveTracking", Integer.valueOf(isLiveTracking?1:0));
        if(currentSessionModel.routeViewModel.get() != null) {
            // The route is recorded by its server route id taken from the route view model, not by
            // a local route id.
            values.put("routeId", currentSessionModel.routeViewModel.get().serverRouteId.get());
        }

        // The model goes to the operation along with the prepared values.
        this.runOperation(new InsertSessionWithoutNotifyOperation(this, values, currentSessionModel));
    }

    /**
     * Takes an int session id where most other methods take long; the source category and the four
     * descriptive strings are forwarded together.
     */
    public final void addSensorInfo(int sessionId, String name, String vendor, String firmwareVersion, String connectionType, Sensor.SourceCategory category) {
        this.runOperation(new InsertSensorUsageOperation(this, sessionId, category, vendor, name, connectionType, firmwareVersion));
    }

    public final void saveSessionDetail(HistoryViewModel.SessionDetailViewModel sessionDetailModel) {
        this.runOperation(new InsertSessionDetailOperation(this, sessionDetailModel));
    }

    /**
     * The dialog is handed to the operation together with the session id.
     */
    public final void attachDialog(long sessionId, AlertDialog dialog) {
        this.runOperation(new DeleteSessionDataOperation(this, sessionId, dialog));
    }

    /**
     * Blob getters like this one cast the result to byte[].
     */
    public final byte[] getSessionBlob(long sessionId) {
        ReadGpsTraceBlobOperation sessionBlob = new ReadGpsTraceBlobOperation(this, sessionId);
        this.runOperation(sessionBlob);
        return sessionBlob.getResult();
    }

    public final List<SessionGpsData> getSessionGpsDataBySession(long sessionId) {
        DecodeGpsTraceOperation gpsDataForSession = new DecodeGpsTraceOperation(this, sessionId);
        this.runOperation(gpsDataForSession);
        return gpsDataForSession.getResult();
    }

    /**
     * The decoded GPS trace of one session; the same as getSessionGpsDataBySession.
     */
    public final List<SessionGpsData> getGpsTrace(long sessionId) {
        return getSessionGpsDataBySession(sessionId);
    }

    /**
     * The decoded cadence trace of one session, each sample stamped with the session id.
     */
    public final List<BikeDataNew> getBikeDataBySession(long sessionId) {
        DecodeCadenceTraceOperation bikeData = new DecodeCadenceTraceOperation(this, sessionId);
        this.runOperation(bikeData);
        return bikeData.getResult();
    }

    /**
     * Converts the session's stored GPS speeds to km/h unless they already are; the same as
     * updateSessionFlag.
     */
    public final void getSpeedTrace(long sessionId, boolean isGpsTraceSpeedInKmh) {
        updateSessionFlag(sessionId, isGpsTraceSpeedInKmh);
    }

    /**
     * Distance and run time of the session a ghost run races against, as the data manager reads
     * them.
     */
    public final Object[] getGhostRunData(int sessionId) {
        return ContentProviderDataManager.getInstance(this.context).getObjectArray(sessionId);
    }

    /**
     * Marks the session as shared on the network given by showType; the same as setSessionShared.
     */
    public final void updateSessionTime(int showType, long sessionId) {
        setSessionShared(showType, sessionId);
    }

    public final HistoryViewModel.SessionDetailViewModel getSessionDetail(int sessionId, boolean loadDetails, boolean loadTraces) {
        return getSessionDetailViewModel(sessionId, loadDetails, loadTraces);
    }

    public final RouteViewModel getRouteViewModelByName(String serverRouteId) {
        return getRouteByServerId(serverRouteId);
    }

    public final List<HeartRateDataNew> getHeartRateDataBySession(long sessionId) {
        DecodeHeartRateTraceOperation heartRateDataForSession = new DecodeHeartRateTraceOperation(this, sessionId);
        this.runOperation(heartRateDataForSession);
        return heartRateDataForSession.getResult();
    }

    public final byte[] getHeartRateBlob(long sessionId) {
        ReadHeartRateTraceBlobOperation heartRateBlob = new ReadHeartRateTraceBlobOperation(this, sessionId);
        this.runOperation(heartRateBlob);
        return heartRateBlob.getResult();
    }

    public final byte[] getSpeedBlob(long sessionId) {
        ReadSpeedTraceBlobOperation speedBlob = new ReadSpeedTraceBlobOperation(this, sessionId);
        this.runOperation(speedBlob);
        return speedBlob.getResult();
    }

    public final List<AltitudeData> getAltitudeDataBySession(long sessionId) {
        DecodeAltitudeTraceOperation altitudeDataForSession = new DecodeAltitudeTraceOperation(this, sessionId);
        this.runOperation(altitudeDataForSession);
        return altitudeDataForSession.getResult();
    }

    public final byte[] getAltitudeBlob(long sessionId) {
        ReadElevationTraceBlobOperation altitudeBlob = new ReadElevationTraceBlobOperation(this, sessionId);
        this.runOperation(altitudeBlob);
        return altitudeBlob.getResult();
    }

    public final List<SpeedData> getSpeedDataBySession(long sessionId) {
        DecodeSpeedTraceOperation speedDataForSession = new DecodeSpeedTraceOperation(this, sessionId);
        this.runOperation(speedDataForSession);
        return speedDataForSession.getResult();
    }

    /**
     * Finish flag, end time, model and gradient data all go to one operation, so the session and
     * its gradient are saved in a single runOperation call.
     */
    public final void saveSessionWithGradient(long sessionId, long endTime, boolean isFinished, CurrentSessionViewModel currentSessionModel, GradientData gradientData) {
        this.runOperation(new SessionRowOperation(this, sessionId, endTime, currentSessionModel, Boolean.valueOf(isFinished), gradientData));
    }

    /**
     * updateTime and isComplete are forwarded unchanged to SessionRowOperation.
     */
    public final void updateSession(long sessionId, long updateTime, CurrentSessionViewModel currentSessionModel, boolean isComplete) {
        this.runOperation(new SessionRowOperation(this, sessionId, updateTime, currentSessionModel, Boolean.valueOf(isComplete), null));
    }

    /**
     * Both the session id and the gradient id are forwarded with the model and the gradient data.
     */
    public final void updateGradientData(long sessionId, long gradientId, CurrentSessionViewModel currentSessionViewModel, GradientData gradientData) {
        this.runOperation(new SessionRowOperation(this, sessionId, gradientId, currentSessionViewModel, null, gradientData));
    }

    public final void clearSessionCache() {
        this.runOperation(new FlushAllBuffersOperation(this));
    }

    public final List<GeotaggedPhoto> getGeotaggedPhotos(long sessionId) {
        ReadGeotaggedPhotosOperation geoTaggedPhotos = new ReadGeotaggedPhotosOperation(this, sessionId);
        this.runOperation(geoTaggedPhotos);
        return geoTaggedPhotos.getResult();
    }

    public void addGeoTaggedPhoto(GeotaggedPhoto gtp) {
        this.runOperation(new InsertGeotaggedPhotoOperation(this, gtp));
    }

    /**
     * Goes through runOperation in the same way as addGeoTaggedPhoto; the two differ only in the
     * operation class, InsertGeotaggedPhotoAsyncOperation versus InsertGeotaggedPhotoOperation.
     */
    public void addGeoTaggedPhotoAsync(GeotaggedPhoto gtp) {
        this.runOperation(new InsertGeotaggedPhotoAsyncOperation(this, gtp));
    }

    public final void saveRunSessionDetail(RunSessionDetailResponse runSessionDetailResponse) {
        this.runOperation(new SaveRunSessionDetailOperation(this, runSessionDetailResponse));
    }

    public final void updateWorkoutType(long sessionId, WorkoutType.Type type, WorkoutType.SubType subType) {
        this.runOperation(new StoreBufferedTracesOperation(this, sessionId, type, subType));
    }

    /**
     * Returns Integer rather than int, so no unboxing happens here and a null result reaches the
     * caller as null.
     */
    public final Integer getSessionStatus(int sessionId) {
        FindSessionByServerIdOperation sessionStatus = new FindSessionByServerIdOperation(this, sessionId);
        this.runOperation(sessionStatus);
        return sessionStatus.getResult();
    }

    /**
     * The operation's constructor receives loadTraces before loadDetails, the reverse of this
     * method's parameter order.
     */
    public final HistoryViewModel.SessionDetailViewModel getSessionDetailViewModel(int sessionId, boolean loadDetails, boolean loadTraces) {
        LoadSessionDetailOperation sessionDetail = new LoadSessionDetailOperation(this, sessionId, loadTraces, loadDetails);
        this.runOperation(sessionDetail);
        return sessionDetail.getResult();
    }

    public final void saveAdditionalInfo(int sessionId, AdditionalInfoViewModel additionalInfoViewModel) {
        this.runOperation(new SaveAdditionalInfoOperation(this, additionalInfoViewModel, sessionId));
    }

    /**
     * The status is passed before the session id in the operation's constructor.
     */
    public final void setSessionStatus(int sessionId, int sessionStatus) {
        this.runOperation(new UpdateCaloriesOperation(this, sessionStatus, sessionId));
    }

    /**
     * The metric type and value are forwarded with the session id.
     */
    public final void updateSessionMetric(int sessionId, int metricType, float value) {
        this.runOperation(new SaveSessionWeatherOperation(this, sessionId, value, metricType));
    }

    public void addWorkoutType(WorkoutType workoutType) {
        this.runOperation(new InsertWorkoutTypeOperation(this, workoutType));
    }

    public final void deleteWorkoutType(int workoutTypeId) {
        this.runOperation(new DeleteWorkoutTypeRowOperation(this, workoutTypeId));
    }

    /**
     * Workout type and subtype lookups both take a workout type id and return a WorkoutType.
     */
    public final WorkoutType getWorkoutType(int workoutTypeId) {
        ReadSessionWorkoutTypeOperation workoutType = new ReadSessionWorkoutTypeOperation(this, workoutTypeId);
        this.runOperation(workoutType);
        return workoutType.getResult();
    }

    public final WorkoutType getWorkoutSubType(int workoutTypeId) {
        ReadWorkoutTypeWithDescriptionOperation workoutSubType = new ReadWorkoutTypeWithDescriptionOperation(this, workoutTypeId);
        this.runOperation(workoutSubType);
        return workoutSubType.getResult();
    }

    public final List<Integer> getIdsByName(String userId) {
        ReadWorkoutTypeIdsOperation sessionIdsByUser = new ReadWorkoutTypeIdsOperation(this, userId);
        this.runOperation(sessionIdsByUser);
        return sessionIdsByUser.getResult();
    }

    public final void updateSessionFlag(long sessionId, boolean isLiveTracking) {
        this.runOperation(new ConvertGpsSpeedToKmhOperation(this, sessionId, isLiveTracking));
    }

    /**
     * Returns the map exactly as the operation built it.
     */
    public final Map<Integer, Integer> getCountsByType(int limit) {
        CountSessionsBySportTypeOperation workoutCounts = new CountSessionsBySportTypeOperation(this, limit);
        this.runOperation(workoutCounts);
        return workoutCounts.getResult();
    }

    public final void deleteUserSessions(String userId) {
        this.runOperation(new DeleteBrandableElementOperation(this, userId));
    }

    public final void saveBrandableElements(List<AppBrandableElement> elements) {
        this.runOperation(new SaveBrandableElementsOperation(this, elements));
    }

    public final List<AppBrandableElement> getBrandableElements() {
        ReadBrandableElementsOperation brandableElements = new ReadBrandableElementsOperation(this);
        this.runOperation(brandableElements);
        return brandableElements.getResult();
    }

    public final void saveHeartRateZoneStatistics(HeartRateZoneStatistics statistics, int sessionId) {
        this.runOperation(new SaveHeartRateZoneStatisticsOperation(this, statistics, sessionId));
    }

    public final void saveHeartRateSettings(HeartRateZoneSettings settings, long sessionId) {
        this.runOperation(new SaveHeartRateZoneSettingsOperation(this, settings, sessionId));
    }

    public final HeartRateZoneStatistics getHeartRateStatistics(long sessionId) {
        ReadHeartRateZoneStatisticsOperation statistics = new ReadHeartRateZoneStatisticsOperation(this, sessionId);
        this.runOperation(statistics);
        return statistics.getResult();
    }

    public final HeartRateZoneSettings getHeartRateSettings(long sessionId) {
        ReadHeartRateZoneSettingsOperation settings = new ReadHeartRateZoneSettingsOperation(this, sessionId);
        this.runOperation(settings);
        return settings.getResult();
    }

    public final void saveCheeringSummary(long serverSessionId, long updatedAt, long rowId, CheeringSummary summary) {
        this.runOperation(new SaveCheeringSummaryOperation(this, serverSessionId, summary, updatedAt, rowId));
    }

    /**
     * Called with an uploaded photo's timestamp: flags the photo rows with that timestamp as
     * uploaded (MarkUploadStatusUploadedOperation).
     */
    public final void deleteSession(long timestamp) {
        this.runOperation(new MarkUploadStatusUploadedOperation(this, timestamp));
    }

    public final void deleteAllSessions() {
        this.runOperation(new DeleteAllSessionsOperation(this));
    }

    public final void removeSession(int sessionId) {
        this.runOperation(new DeleteSessionDataOperation(this, sessionId, null));
    }

    public final void setSessionShared(int showType, long sessionId) {
        this.runOperation(new SetSessionSharedOperation(this, sessionId, showType));
    }

    /**
     * Delegates with userId -1L; how that value is matched is up to CountSessionsForUserOperation.
     */
    public final int getSessionCount() {
        return this.getSessionCountForUser(-1L);
    }

    public final int getSessionCountForUser(long userId) {
        CountSessionsForUserOperation countForUser = new CountSessionsForUserOperation(this, userId);
        this.runOperation(countForUser);
        // intValue unboxes the result, so the operation has to produce a non-null count.
        return countForUser.getResult().intValue();
    }

    /**
     * userId and since both go into the operation, which builds the Vector that is returned.
     */
    public final Vector<RunSessionSyncRequestItem> getSessionSyncItems(long userId, long since) {
        ReadSessionSyncItemsOperation syncItems = new ReadSessionSyncItemsOperation(this, userId, since);
        this.runOperation(syncItems);
        return syncItems.getResult();
    }

    public final RunSessionUploadRequest getRunSessionUploadRequest(int sessionId) {
        BuildRunSessionUploadRequestOperation runSessionUploadRequest = new BuildRunSessionUploadRequestOperation(this, sessionId);
        this.runOperation(runSessionUploadRequest);
        return runSessionUploadRequest.getResult();
    }

    Map<Sensor.SourceCategory, SensorInfo> getSensorInfo(int sessionId) {
        // Stays null when the cursor is null or has no rows, so in those cases callers get null
        // rather than an empty map.
        Map<Sensor.SourceCategory, SensorInfo> sensorInfos = null;
        Cursor cursor = this.context.getContentResolver().query(DradatroContentProvider.SENSOR_INFO_CONTENT_URI, null, "internalSessionId=" + sessionId, null, null);
        if(cursor != null && cursor.moveToFirst()) {
            sensorInfos = new HashMap<>();

            try {
                while(!cursor.isAfterLast()) {
                    SensorInfo sensorInfo = new SensorInfo();
                    // The category is rebuilt with valueOf from its stored name. An unknown name
                    // throws IllegalArgumentException, which the catch below logs, and the rows
                    // read before it remain in the map.
                    Sensor.SourceCategory category = Sensor.SourceCategory.valueOf(cursor.getString(cursor.getColumnIndex("sourceCategory")));
                    sensorInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                    sensorInfo.setVendor(cursor.getString(cursor.getColumnIndex("vendor")));
                    sensorInfo.setFirmwareVersion(cursor.getString(cursor.getColumnIndex("firmwareVersion")));
                    sensorInfo.setConnectionType(cursor.getString(cursor.getColumnIndex("connectionType")));
                    // The map is keyed by category, so a later row with the same category replaces
                    // the earlier one.
                    sensorInfos.put(category, sensorInfo);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                Log.e("dradatro", "Exception loading sensorInfo", e);
            } finally {
                // Closes the cursor on every path that entered the loop, including after an
                // exception.
                cursor.close();
            }
        } else {
            Log.e("ContentProviderDataMgr", "getRunSessionUploadHelper::getRequest, cursor error");
            closeCursor(cursor);
        }

        return sensorInfos;
    }

    /**
     * Reads the cursor's current row, so the caller must position the cursor first; the result is
     * null only when a needed column is missing.
     */
    static AdditionalInfoRequest parseAdditionalInfo(Cursor cursor) {
        AdditionalInfoRequest request;
        try {
            request = new AdditionalInfoRequest();
            int feeling_id = cursor.getInt(cursor.getColumnIndexOrThrow("feelingId"));
            boolean validFeeling;
            // Only ids 1 to 5 are accepted; any other value, including 0, leaves the feeling
            // unset. Example: 3 is set and 7 is skipped.
            switch(Integer.valueOf(feeling_id)){
                case 1:
                    validFeeling=true;
                    break;
                case 2:
                    validFeeling=true;
                    break;
                case 3:
                    validFeeling=true;
                    break;
                case 4:
                    validFeeling=true;
                    break;
                case 5:
                    validFeeling=true;
                    break;
                default:
                    validFeeling = false;
                    break;
            }

            if(validFeeling) {
                request.setFeelingId(feeling_id);
            }

            // Surface follows the same 1 to 5 rule as feeling.
            int surface_id = cursor.getInt(cursor.getColumnIndexOrThrow("surfaceId"));
            boolean validSurface;
            switch(Integer.valueOf(surface_id)){
                case 1:
                    validSurface=true;
                    break;
                case 2:
                    validSurface=true;
                    break;
                case 3:
                    validSurface=true;
                    break;
                case 4:
                    validSurface=true;
                    break;
                case 5:
                    validSurface=true;
                    break;
                default:
                    validSurface = false;
                    break;
            }

            if(validSurface) {
                request.setSurfaceId(surface_id);
            }

            // Weather follows the same 1 to 5 rule.
            int weather_id = cursor.getInt(cursor.getColumnIndexOrThrow("weatherId"));
            boolean validWeather;
            switch(Integer.valueOf(weather_id)){
                case 1:
                    validWeather=true;
                    break;
                case 2:
                    validWeather=true;
                    break;
                case 3:
                    validWeather=true;
                    break;
                case 4:
                    validWeather=true;
                    break;
                case 5:
                    validWeather=true;
                    break;
                default:
                    validWeather = false;
                    break;
            }
            if(validWeather) {
                request.setWeatherId(weather_id);
            }

            String note = cursor.getString(cursor.getColumnIndexOrThrow("note"));
            // A null note becomes an empty string, so setNotes never receives null.
            if(note == null) {
                note = "";
            }

            request.setNotes(note);
            // The maximum and average pulse values are copied with no range check.
            request.setPulseMax(cursor.getInt(cursor.getColumnIndexOrThrow("maxPulse")));
            request.setPulseAvg(cursor.getInt(cursor.getColumnIndexOrThrow("avgPulse")));
            Float temperature = cursor.getFloat(cursor.getColumnIndexOrThrow("temperature"));
            // A temperature is set only when it is above -300.0: -300.0 itself is skipped, while
            // -5.0 is kept.
            if(temperature.floatValue() > -300.0F) {
                request.setTemperature(temperature);
            }
        } catch (IllegalArgumentException e) {
            // A missing column in any getColumnIndexOrThrow call ends up here and drops the partly
            // filled request.
            request = null;
        }

        return request;
    }

    public final int getUnfinishedSessionId() {
        FindUnfinishedSessionOperation unfinishedSession = new FindUnfinishedSessionOperation(this);
        this.runOperation(unfinishedSession);
        // Unboxes the id, so the operation has to set a non-null result.
        return unfinishedSession.getResult().intValue();
    }

    /**
     * Declares Exception, yet calls runOperation the same way as the methods that declare nothing.
     */
    public final void restoreSessionModel(int sessionId, CurrentSessionViewModel currentSessionModel) throws Exception {
        this.runOperation(new RestoreSessionModelOperation(this, sessionId, currentSessionModel));
    }

    public final WidgetSessionSummary getWidgetSessionSummary(String userId) {
        ReadWidgetSessionSummaryOperation summary = new ReadWidgetSessionSummaryOperation(this, userId);
        this.runOperation(summary);
        return summary.getResult();
    }

    public final WidgetSessionSummary getLatestWidgetSummary() {
        ReadLatestWidgetSummaryOperation summary = new ReadLatestWidgetSummaryOperation(this);
        this.runOperation(summary);
        return summary.getResult();
    }

    public final void updateWidgets() {
        this.runOperation(new RunWidgetUpdateQueryOperation(this));
    }

    /**
     * Tile x, y and zoom are forwarded, and the result is cast to byte[].
     */
    public final byte[] getTileData(int x, int y, int zoom) {
        ReadElevationTileOperation tileData = new ReadElevationTileOperation(this, zoom, x, y);
        this.runOperation(tileData);
        return tileData.getResult();
    }

    /**
     * The operation's result is unboxed to long, so it has to be non-null.
     */
    public final long saveElevationTile(RTElevationTile tile, byte[] data) {
        InsertElevationTileOperation result = new InsertElevationTileOperation(this, tile, data);
        this.runOperation(result);
        return result.getResult().longValue();
    }

    public final RouteViewModel getRouteViewModel(long routeId) {
        ReadRouteByIdOperation route = new ReadRouteByIdOperation(this, routeId);
        this.runOperation(route);
        return route.getResult();
    }

    public final RouteViewModel getRouteByServerId(String serverRouteId) {
        ReadRouteByGlobalIdOperation route = new ReadRouteByGlobalIdOperation(this, serverRouteId);
        this.runOperation(route);
        return route.getResult();
    }

    public final void saveRouteInfos(Collection<RouteInfo> routeInfos) {
        this.runOperation(new SaveRouteInfosOperation(this, routeInfos));
    }

    public final void saveRoute(RouteViewModel route, String serverRouteId, int state) {
        this.runOperation(new UpsertRouteViewModelOperation(this, route, serverRouteId, state));
    }

    public final void saveRouteInfo(RouteInfo routeInfo) {
        this.runOperation(new UpsertRouteInfoOperation(this, routeInfo));
    }

    /**
     * The operation's constructor takes visible and routeId before serverRouteId.
     */
    public final void updateRouteFlag(String serverRouteId, boolean visible, long routeId) {
        this.runOperation(new SetRouteBookmarkOperation(this, visible, routeId, serverRouteId));
    }

    public final void clearRoutes() {
        this.runOperation(new DeleteUnflaggedRoutesOperation(this));
    }

    public final void saveRouteDirectory(RouteDirectorySyncList syncList) {
        this.runOperation(new ApplyRouteDirectoryOperation(this, syncList));
    }

    /**
     * The operation's constructor takes the trace and version before serverRouteId.
     */
    public final void saveRouteTrace(String serverRouteId, byte[] trace, int version) {
        this.runOperation(new SaveRouteTraceOperation(this, trace, version, serverRouteId));
    }

    public final Boolean isRouteAvailable(long routeId) {
        HasRouteTraceByIdOperation result = new HasRouteTraceByIdOperation(this, routeId);
        this.runOperation(result);
        return result.getResult();
    }

    public final Boolean hasRouteTraceForServerId(String serverRouteId) {
        HasRouteTraceByGlobalIdOperation result = new HasRouteTraceByGlobalIdOperation(this, serverRouteId);
        this.runOperation(result);
        return result.getResult();
    }

    /**
     * Looks only at the routeTrace column of the first matching route row.
     */
    Boolean hasRouteTraceForQuery(String selection, String[] selectionArgs) {
        // Stays null when the cursor is null, has no rows, or lacks the routeTrace column.
        Boolean result = null;
        Cursor cursor = this.context.getContentResolver().query(DradatroContentProvider.ROUTE_CONTENT_URI, new String[]{"routeTrace"}, selection, selectionArgs, null);
        if(cursor != null && cursor.moveToFirst()) {
            byte[] routeTrace;
            try {
                // Read inside the try, so the finally closes the cursor before the blob is
                // checked, including on the early return from the catch.
                routeTrace = cursor.getBlob(cursor.getColumnIndexOrThrow("routeTrace"));
            } catch (IllegalArgumentException e) {
                return result;
            } finally {
                closeCursor(cursor);
            }
            // A null trace gives true, a blob that fails DradatroUtils.isValidBlob gives true,
            // and only a blob that passes gives false.
            if(routeTrace == null) {
                result = Boolean.valueOf(true);
            } else if(!SessionUtils.hasRouteGpsData(routeTrace)) {
                result = Boolean.valueOf(true);
            } else {
                result = Boolean.valueOf(false);
            }
        } else {
            closeCursor(cursor);
        }
        return result;
    }

    public final String getRouteName(long routeId) {
        ReadGlobalRouteIdOperation routeName = new ReadGlobalRouteIdOperation(this, routeId);
        this.runOperation(routeName);
        return routeName.getResult();
    }

    public final boolean updateRouteRating(long routeId, float rating) {
        UpdateRouteRatingByIdOperation result = new UpdateRouteRatingByIdOperation(this, routeId, rating);
        this.runOperation(result);
        // Unboxes the result, so the operation has to produce a non-null Boolean.
        return result.getResult().booleanValue();
    }

    public final boolean updateRouteRatingByServerId(String serverRouteId, float rating) {
        UpdateRouteRatingByGlobalIdOperation result = new UpdateRouteRatingByGlobalIdOperation(this, serverRouteId, rating);
        this.runOperation(result);
        return result.getResult().booleanValue();
    }

    public final boolean saveRatingInfo(String serverRouteId, RatingInfo ratingInfo) {
        SaveRouteRatingInfoOperation result = new SaveRouteRatingInfoOperation(this, serverRouteId, ratingInfo);
        this.runOperation(result);
        return result.getResult().booleanValue();
    }

    public final int getRouteCount() {
        PurgeUnflaggedRoutesOperation routeCount = new PurgeUnflaggedRoutesOperation(this);
        this.runOperation(routeCount);
        return routeCount.getResult().intValue();
    }

    /**
     * The used, owned and bookmarked counters share countRoutesWhere and differ only in the column
     * name they pass.
     */
    public final long getUsedRouteCount() {
        return this.countRoutesWhere("isUsed");
    }

    public final long getOwnedRouteCount() {
        return this.countRoutesWhere("isOwned");
    }

    public final long getBookmarkedRouteCount() {
        return this.countRoutesWhere("isBookmarked");
    }

    /**
     * The column name goes to CountRoutesByColumnOperation, and the count comes back unboxed as a
     * long.
     */
    private long countRoutesWhere(String column) {
        CountRoutesByColumnOperation routeCount = new CountRoutesByColumnOperation(this, column);
        this.runOperation(routeCount);
        return routeCount.getResult().longValue();
    }

    public final List<RouteSearchHistoryItem> getRouteSearchHistory() {
        ReadRouteSearchHistoryOperation history = new ReadRouteSearchHistoryOperation(this);
        this.runOperation(history);
        return history.getResult();
    }

    /**
     * Adds one item through an operation; trimRouteSearchHistory is the static helper that cuts a
     * user's history back to ten rows.
     */
    public void addItemToRouteSearchHistory(RouteSearchHistoryItem item) {
        this.runOperation(new SaveRouteSearchHistoryItemOperation(this, item));
    }

    /**
     * Blob, tile id and provider are forwarded, and the success flag is unboxed from the
     * result.
     */
    public final boolean saveOsmTile(long tileId, byte[] blob, int provider) {
        InsertOsmTileOperation result = new InsertOsmTileOperation(this, blob, false, tileId, provider);
        this.runOperation(result);
        return result.getResult().booleanValue();
    }

    public final byte[] getOsmTile(long tileId, int provider) {
        ReadOsmTileBlobOperation blob = new ReadOsmTileBlobOperation(this, tileId, provider);
        this.runOperation(blob);
        return blob.getResult();
    }

    /**
     * The ids of the tiles stored for one map provider.
     */
    public final long[] getOsmTileIds(int provider) {
        ReadOsmTileIdsOperation tileIds = new ReadOsmTileIdsOperation(this, provider);
        this.runOperation(tileIds);
        return tileIds.getResult();
    }

    public final GradientData getGradientData(int sessionId) {
        ReadGradientZonesOperation gradientData = new ReadGradientZonesOperation(this, sessionId);
        this.runOperation(gradientData);
        return gradientData.getResult();
    }

    /**
     * The count is unboxed, so the operation has to set a non-null result.
     */
    public final int getGradientSessionCount() {
        CountStoredSessionsOperation gradientSessionCount = new CountStoredSessionsOperation(this);
        this.runOperation(gradientSessionCount);
        return gradientSessionCount.getResult().intValue();
    }

    /**
     * The only method here that calls execute on its operation directly instead of passing it to
     * runOperation.
     */
    public final String getSessionName(int sessionId) {
        LoadStoryRunKeyOperation sessionName = new LoadStoryRunKeyOperation(this, sessionId);
        sessionName.execute();
        return sessionName.getResult();
    }
}
