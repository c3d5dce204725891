package com.dradatro.android.contentProvider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.contentProvider.ContentProviderFacade;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.common.contentProvider.FacadeUtils;
import com.dradatro.android.common.contentProvider.versioning.VersioningContentProviderManager;
import com.dradatro.android.common.contentProvider.versioning.VersioningFacade;
import com.dradatro.android.data.WorkoutType;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Opened at schema version 39. SQLiteOpenHelper calls onCreate only for a database with no
 * version, and onUpgrade only when the stored version is lower. A new install therefore never runs
 * the upgrade steps, so the create statements alone must yield the same tables and columns that
 * the chain of steps produces.
 */
class DradatroSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String LOG_TAG = "DradatroSQLiteOpenHelper";
    /**
     * Static, so every instance in the process shares these lists. Only onCreate writes them, and
     * no other method reads them.
     */
    private static final List<String> createStatements = new LinkedList<>();
    private static final List<String> indexStatements = new LinkedList<>();
    private static final List<String> workoutStatements = new LinkedList<>();
    /**
     * Holds the application-wide context from getApplicationContext. It is used for the versioning
     * manager, the facade list and the app type lookup.
     */
    private final Context appContext;

    public DradatroSQLiteOpenHelper(Context context, String path) {
        // The database name is "db" when no path is given; otherwise it is the path joined to "db"
        // with the platform separator, so "/data/x" becomes "/data/x/db". The last argument is the
        // version compared against the stored one.
        super(context, (path == null ? "db" : path + File.separator + "db"), null, 39);
        this.appContext = context.getApplicationContext();
    }

    /**
     * Upgrade step for version 30. It removes rows from both zone tables whose level6 equals 0.
     * Rows with a null level6 do not match "level6 = 0" in SQL, so they stay.
     */
    private void deleteEmptyHeartRateZones(SQLiteDatabase database) {
        database.delete("heartRateZoneSettings", "level6 = 0", null);
        database.delete("heartRateZones", "level6 = 0", null);
    }

    /**
     * Returns a fresh list of 102 INSERTs for the workout table, one per add. Values follow the
     * create statement's column order: _ID (null, so autoincrement assigns it), workoutType,
     * workoutSubType, distance, time, kcal, isDefault, descritpion, isMetric, appType. Every row
     * has workoutType 1 and isDefault 1, so upgrade steps can delete the rows with isDefault=1 and
     * insert this list again without touching other rows. Any change to the workout columns must
     * keep these ten values in step.
     */
    private List<String> defaultWorkoutStatements() {
        List<String> statements = new LinkedList<>();
        // workoutSubType 2 rows carry a distance and a description key but no time or kcal. The
        // first four have isMetric 1; the next four repeat the same distances with isMetric 0. All
        // eight use appType 0.
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 2, 5000, null, null, 1, 'distance5000_desc', 1, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 2, 10500, null, null, 1, 'distance10500_desc', 1, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 2, 21100, null, null, 1, 'distance21100_desc', 1, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 2, 42200, null, null, 1, 'distance42200_desc', 1, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 2, 5000, null, null, 1, 'distance5000_desc', 0, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 2, 10500, null, null, 1, 'distance10500_desc', 0, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 2, 21100, null, null, 1, 'distance21100_desc', 0, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 2, 42200, null, null, 1, 'distance42200_desc', 0, 0);");
        // For appType 1 and 2, the metric and the isMetric 0 rows carry different distances
        // instead of sharing them.
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 2, 20000, null, null, 1, 'distance20000_metric_desc', 1, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 2, 40000, null, null, 1, 'distance40000_metric_desc', 1, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 2, 60000, null, null, 1, 'distance60000_metric_desc', 1, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 2, 80000, null, null, 1, 'distance80000_metric_desc', 1, 1);");
        // Java string concatenation turns the float literal into its Float.toString text. SQLite
        // then parses that text as the distance, unlike the plain SQL number literals elsewhere in
        // this list.
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 2, " + 16093.439f + ", null, null, 1, 'distance10000_imperial_desc', 0, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 2, " + 32186.879f + ", null, null, 1, 'distance20000_imperial_desc', 0, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 2, " + 64373.758f + ", null, null, 1, 'distance40000_imperial_desc', 0, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 2, " + 80467.2f + ", null, null, 1, 'distance50000_imperial_desc', 0, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 2, 10000, null, null, 1, 'distance10000_metric_desc', 1, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 2, 20000, null, null, 1, 'distance20000_metric_desc', 1, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 2, 30000, null, null, 1, 'distance30000_metric_desc', 1, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 2, 40000, null, null, 1, 'distance40000_metric_desc', 1, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 2, " + 16093.439f + ", null, null, 1, 'distance10000_imperial_desc', 0, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 2, " + 24140.16f + ", null, null, 1, 'distance15000_imperial_desc', 0, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 2, " + 32186.879f + ", null, null, 1, 'distance20000_imperial_desc', 0, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 2, " + 40233.6f + ", null, null, 1, 'distance25000_imperial_desc', 0, 2);");
        // workoutSubType 3 rows hold only a time; distance, kcal, description and isMetric are
        // null. 720000 equals 12*60*1000, the same scale as the multiplied times further down.
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 3, null, 720000, null, 1, null, null, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 3, null, 1200000, null, 1, null, null, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 3, null, 1800000, null, 1, null, null, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 3, null, 2700000, null, 1, null, null, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 3, null, 3600000, null, 1, null, null, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 3, null, 5400000, null, 1, null, null, 0);");
        // The same shape repeats for appType 1 and 2, with four times each. 3600000 is 60*60*1000.
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 3, null, 3600000, null, 1, null, null, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 3, null, 7200000, null, 1, null, null, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 3, null, 10800000, null, 1, null, null, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 3, null, 14400000, null, 1, null, null, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 3, null, 3600000, null, 1, null, null, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 3, null, 7200000, null, 1, null, null, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 3, null, 10800000, null, 1, null, null, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 3, null, 14400000, null, 1, null, null, 2);");
        // workoutSubType 0 rows pair a distance with a time and have no description. Here the
        // times are plain literals, so 1800000 is 30*60*1000.
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 0, 5000, 1800000, null, 1, null, 1, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 0, 10000, 3600000, null, 1, null, 1 ,0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 0, 5000, 1500000, null, 1, null, 1, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 0, 10000, 3000000, null, 1, null, 1, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 0, 5000, 1800000, null, 1, null, 0, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 0, 10000, 3600000, null, 1, null, 0, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 0, 5000, 1500000, null, 1, null, 0, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 0, 10000, 3000000, null, 1, null, 0, 0);");
        // SQLite evaluates the arithmetic inside the VALUES list, so 100*60*1000 is stored as
        // 6000000.
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 0, 40000, 100*60*1000, null, 1, null, 1, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 0, 20000, 45*60*1000, null, 1, null, 1, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 0, 30000, 60*60*1000, null, 1, null, 1, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 0, 10000, 15*60*1000, null, 1, null, 1, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 0, " + 40233.6f + ", 100*60*1000, null, 1, null, 0, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 0, " + 24140.16f + ", 45*60*1000, null, 1, null, 0, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 0, " + 16093.439f + ", 30*60*1000, null, 1, null, 0, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 0, " + 32186.879f + ", 50*60*1000, null, 1, null, 0, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 0, 40000, 3*60*60*1000, null, 1, null, 1, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 0, 30000, 2*60*60*1000, null, 1, null, 1, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 0, 20000, 1*60*60*1000, null, 1, null, 1, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 0, 10000, 25*60*1000, null, 1, null, 1, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 0, " + 40233.6f + ", 3*60*60*1000, null, 1, null, 0, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 0, " + 24140.16f + ", 90*60*1000, null, 1, null, 0, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 0, " + 16093.439f + ", 60*60*1000, null, 1, null, 0, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 0, " + 32186.879f + ", 90*60*1000, null, 1, null, 0, 2);");
        // workoutSubType 4 rows hold only kcal and a description key, with isMetric null. The same
        // four kcal values repeat for appType 0, 1 and 2.
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 4, null, null, 200, 1, 'calories200_desc', null, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 4, null, null, 500, 1, 'calories500_desc', null, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 4, null, null, 800, 1, 'calories800_desc', null, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 4, null, null, 1000, 1, 'calories1000_desc', null, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 4, null, null, 200, 1, 'calories200_desc', null, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 4, null, null, 500, 1, 'calories500_desc', null, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 4, null, null, 800, 1, 'calories800_desc', null, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 4, null, null, 1000, 1, 'calories1000_desc', null, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 4, null, null, 200, 1, 'calories200_desc', null, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 4, null, null, 500, 1, 'calories500_desc', null, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 4, null, null, 800, 1, 'calories800_desc', null, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 4, null, null, 1000, 1, 'calories1000_desc', null, 2);");
        // workoutSubType 1 rows exist for appType 0 only. Each pairs a fixed distance with a
        // varying time; for example, (6*60+30)*1000 = 390000. The 1609.344 rows use a plain SQL
        // literal rather than a Java float.
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 1, 1000, (6*60+30)*1000, null, 1, null, 0, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 1, 1000, (8*60)*1000, null, 1, null, 0, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 1, 1000, (9*60)*1000, null, 1, null, 0, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 1, 1000, (10*60)*1000, null, 1, null, 0, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 1, 1000, (11*60+30)*1000, null, 1, null, 0, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 1, 1000, (13*60)*1000, null, 1, null, 0, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 1, 1609.344, (4*60)*1000, null, 1, null, 1, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 1, 1609.344, (5*60)*1000, null, 1, null, 1, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 1, 1609.344, (6*60)*1000, null, 1, null, 1, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 1, 1609.344, (6*60+30)*1000, null, 1, null, 1, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 1, 1609.344, (7*60)*1000, null, 1, null, 1, 0);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 1, 1609.344, (8*60)*1000, null, 1, null, 1, 0);");
        // workoutSubType 7 rows exist for appType 1 and 2. Each pairs a distance with the same
        // time, 60*60*1000 = 3600000.
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 7, 25000, 60*60*1000, null, 1, null, 1, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 7, 30000, 60*60*1000, null, 1, null, 1, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 7, 35000, 60*60*1000, null, 1, null, 1, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 7, 40000, 60*60*1000, null, 1, null, 1, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 7, " + 24140.16f + ", 60*60*1000, null, 1, null, 0, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 7, " + 32186.879f + ", 60*60*1000, null, 1, null, 0, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 7, " + 40233.6f + ", 60*60*1000, null, 1, null, 0, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 7, " + 48280.32f + ", 60*60*1000, null, 1, null, 0, 1);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 7, 20000, 60*60*1000, null, 1, null, 1, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 7, 25000, 60*60*1000, null, 1, null, 1, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 7, 30000, 60*60*1000, null, 1, null, 1, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 7, 35000, 60*60*1000, null, 1, null, 1, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 7, " + 24140.16f + ", 60*60*1000, null, 1, null, 0, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 7, " + 32186.879f + ", 60*60*1000, null, 1, null, 0, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 7, " + 40233.6f + ", 60*60*1000, null, 1, null, 0, 2);");
        statements.add("INSERT INTO " + "workout" + " VALUES (null, 1, 7, " + 48280.32f + ", 60*60*1000, null, 1, null, 0, 2);");
        return statements;
    }

    /**
     * Returns a new list holding the default workouts. onCreate copies it into the static
     * workoutStatements list.
     */
    private List<String> workoutStatements() {
        List<String> statements = new LinkedList<>();
        statements.addAll(defaultWorkoutStatements());
        return statements;
    }

    /**
     * Index statements for a new database. They reference session, routeSearchHistory and
     * gradientZones, so onCreate runs them only after all the create statements. "if not exists"
     * lets them run against tables that already have the index.
     */
    private List<String> indexStatementsList() {
        List<String> statements = new LinkedList<>();
        // Indexes the session columns used for lookups by internal id, month, year and user.
        statements.add("create index if not exists idxInternalId on session (_ID);");
        statements.add("create index if not exists idxMonth on session (month);");
        statements.add("create index if not exists idxYear on session (year);");
        statements.add("create index if not exists idxUser on session (userId);");
        // The version 9 upgrade step uses this same list, so new and upgraded databases get the
        // same index on routeSearchHistory.userId.
        statements.addAll(routeSearchHistoryIndexStatements());
        statements.add(gradientZonesIndexSql());
        return statements;
    }

    /**
     * Holds a single statement. It is iterated both by onCreate, through indexStatementsList, and
     * by addRouteSearchHistory.
     */
    private List<String> routeSearchHistoryIndexStatements() {
        List<String> statements = new ArrayList<>();
        statements.add("create index if not exists idxSearchHistoryUser on routeSearchHistory (userId);");
        return statements;
    }

    /**
     * Full create list for a new database. Several tables come from the same SQL helpers the
     * upgrade steps call, so editing one of those helpers changes both paths. The statements
     * written inline here are separate copies and must be kept matching their upgrade-step
     * counterparts. Every statement uses "if not exists".
     */
    private List<String> createTableStatements() {
        List<String> statements = new LinkedList<>();
        String sensorUsageStatisticTableSql = sensorUsageStatisticTableSql();
        String routeTableSql = routeTableSql();
        String routeSearchHistoryTableSql = routeSearchHistoryTableSql();
        String gradientZonesTableSql = gradientZonesTableSql();
        String cadenceTableSql = cadenceTableSql();
        String cadenceZonesTableSql = cadenceZonesTableSql();
        String cadenceZoneSettingsTableSql = cadenceZoneSettingsTableSql();
        // The column order here fixes the value order of every INSERT in defaultWorkoutStatements.
        statements.add("create table if not exists workout (_ID integer primary key autoincrement, workoutType integer, workoutSubType integer, distance real default null, time integer default null, kcal integer default null, isDefault integer default null, descritpion text, isMetric integer, appType integer default null);");
        statements.add("create table if not exists elevation (_ID integer primary key autoincrement, internalSessionId integer, distance integer, elevation real, elevationGain integer, elevationLoss integer, runtime integer, timestamp long, sourceType integer);");
        statements.add("create table if not exists speed (_ID integer primary key autoincrement, internalSessionId integer, runtime integer, speed real, distance integer, timestamp long, sourceType integer);");
        statements.add("create table if not exists geotaggedPhoto (_ID integer primary key autoincrement, internalSessionId integer, altitude real, distance integer, duration long, fileName text, fileSize integer, height integer, isUploaded integer, latitude real, longitude real, note text, photoId long, timestamp long, width integer, url text, assetId long);");
        statements.add("create table if not exists heartRate (_ID integer primary key autoincrement, internalSessionId integer, heartRate integer, timestamp integer, duration integer, distance integer);");
        statements.add("create table if not exists gps (_ID integer primary key autoincrement, internalSessionId integer, longitude real, latitude real, altitude real, distance integer, runtime integer, systemTimeStamp integer, locationTimeStamp integer, accuracy integer, speed real, elevationGain integer, elevationLoss integer);");
        // Holds each column that the upgrade steps add to session by ALTER TABLE, with the same
        // defaults, such as minElevation 32767 and maxElevation -32768. A new database therefore
        // matches a fully upgraded one.
        statements.add("create table if not exists session (_ID integer primary key autoincrement, userId long, serverSessionId long, sportType integer, distance integer, pauseInMillis integer, startTime long, month integer, year integer, endTime long, runtime integer, elevationGain integer, elevationLoss integer, elevationGainGps integer, elevationLossGps integer, avgSpeed integer, maxSpeed real, calories integer, serverUpdatedAt integer, temperature float default -300.0, weatherId integer default 0, surfaceId integer default 0, feelingId integer default 0, note text, maxPulse integer, avgPulse integer, numberOfCheeringsReceived integer, numberOfFriendsCheered integer, numberOfGeoTaggedPhotos integer, isComplete integer, isGpsAvailable integer, isHrAvailable integer, isElevationAvailable integer, isSpeedAvailable integer, isIndoor integer, isLiveTracking integer default 0, isOnline integer, isSharedOnFb integer, isSharedOnTwitter integer, locationName text, firstLongitude real, firstLatitude real, gpsTraceVersion integer, gpsTrace binary, gpsTraceCount integer default 0, hrTraceVersion integer, hrTrace binary, hrTraceCount integer default 0, elevationTraceVersion integer, elevationTrace binary, elevationTraceCount integer default 0, speedTraceVersion integer, speedTrace binary, speedTraceCount integer default 0, workoutType integer, workoutSubType integer, workoutData1 real, workoutData2 integer, workoutData3 integer, storyRunId integer, isGpsTraceSpeedInKmh integer default 1,isHrZoneStatAvailable integer default 0,isSensorUsageStatisticAvailable integer default 0,isSharedOnGPlus integer,isGradientZonesAvailable integer default 0,routeId text, maxElevation integer default -32768, minElevation integer default 32767, deletedAt long default -1, isInvalid integer default 0, tracesLoaded integer default 0, windDirection integer default -1, windSpeed real default -1, humidity integer default -1, updatedAt long default -1,encodedTrace text, lastLatitude real, lastLongitude real, dehydration integer default -1, ghostRunSessionId integer, cadenceTraceVersion integer, cadenceTrace binary, cadenceTraceCount integer default 0, isCadenceAvailable integer, maxCadence integer, avgCadence integer, crankRevolutions integer default 0, wheelCircumference integer default 0,isCadenceZoneStatAvailable integer default 0, isIndoorSession integer default 0, isExportedToGoogleFit integer default 0, isGoogleFitSession integer default 0, googleFitOrigin text, googleFitIdentifier text, stepLength integer default 0, stepCount integer default 0, avgStepsPerMinute integer default 0, maxStepsPerMinute integer default 0, shoeId text, shoeUpdated integer default 0)");
        statements.add("create table if not exists heartRateZones (_ID integer primary key autoincrement, sessionId integer, maxHr integer, restHr integer, belowLevel1distance integer, belowLevel1duration integer, level1 integer, level1distance integer, level1duration integer, level2 integer, level2distance integer, level2duration integer, level3 integer, level3distance integer, level3duration integer, level4 integer, level4distance integer, level4duration integer, level5 integer, level5distance integer, level5duration integer, level6 integer, aboveLevel6distance integer, aboveLevel6duration integer);");
        statements.add("create table if not exists heartRateZoneSettings (_ID integer primary key autoincrement, userId long, maxHr integer, restHr integer, level1 integer, level2 integer, level3 integer, level4 integer, level5 integer, level6 integer );");
        statements.add(sensorUsageStatisticTableSql);
        statements.add(routeTableSql);
        statements.add(routeSearchHistoryTableSql);
        statements.add(gradientZonesTableSql);
        statements.add(cadenceTableSql);
        // Inline copy of the statement that addFastestPathTable runs in the version 18 step.
        statements.add("create table if not exists fastestPath (_id integer primary key autoincrement, type text, achievement integer default -1, position long default -1, sessionId integer);");
        statements.add(cadenceZonesTableSql);
        statements.add(cadenceZoneSettingsTableSql);
        // The brandableElement table, which the version 38 upgrade block also creates.
        statements.add(brandableElementTableSql());
        return statements;
    }

    /**
     * Builds a new database. Tables come first because the index statements refer to them, and the
     * default workouts come last.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        // These are static lists, and addAll adds to them rather than replacing them. They are
        // cleared first, so a second onCreate in the same process, for example for another helper
        // instance, runs each statement once and does not duplicate the workout INSERTs.
        createStatements.clear();
        indexStatements.clear();
        workoutStatements.clear();
        createStatements.addAll(createTableStatements());
        indexStatements.addAll(indexStatementsList());
        workoutStatements.addAll(workoutStatements());
        // All statements run in one transaction, so the tables, indexes and workout rows commit
        // together once setTransactionSuccessful has been called.
        database.beginTransaction();
        for (String statement : createStatements) {
            database.execSQL(statement);
        }
        for (String statement : indexStatements) {
            database.execSQL(statement);
        }
        for (String statement : workoutStatements) {
            database.execSQL(statement);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        // Runs after the schema transaction has ended and receives the full facade list built from
        // the application context.
        VersioningContentProviderManager.getInstance(this.appContext).onCreate(database, FacadeUtils.getFacades(this.appContext));
    }

    /**
     * SQLiteOpenHelper calls this when the stored version is below 39. oldVersion picks the first
     * step that upgradeFromVersion runs; newVersion is only logged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.i(LOG_TAG, "onUpgrade: " + oldVersion + ", to: " + newVersion);
        // If a step throws, upgradeFromVersion rolls back its transaction and the exception
        // propagates, so the versioning manager call below is not reached.
        upgradeFromVersion(database, oldVersion);
        // Like onCreate, this passes the full facade list, and only after the migration
        // transaction has ended.
        VersioningContentProviderManager.getInstance(this.appContext).onUpgrade(database, FacadeUtils.getFacades(this.appContext));
    }

    /**
     * Upgrade step for version 1. Adding the column with default 1 gives every existing session
     * the value 1. The update then sets 0 where speedTrace is null, numberOfGeoTaggedPhotos is not
     * null and workoutType is not 3. A null workoutType makes "!= 3" null in SQL, so such rows
     * keep 1.
     */
    private void addGpsTraceSpeedColumn(SQLiteDatabase database) {
        database.execSQL("alter table session add column isGpsTraceSpeedInKmh integer default 1;");
        database.execSQL("update session set isGpsTraceSpeedInKmh = 0 where speedTrace is null and numberOfGeoTaggedPhotos is not null and workoutType != 3;");
    }

    /**
     * Upgrade step for version 3. It creates the two zone tables if they are missing and adds the
     * session flag column with default 0. The ALTER has no existence check, and SQLite rejects
     * adding a column that already exists.
     */
    private void createHeartRateZoneTables(SQLiteDatabase database) {
        database.execSQL("create table if not exists heartRateZones (_ID integer primary key autoincrement, sessionId integer, maxHr integer, restHr integer, belowLevel1distance integer, belowLevel1duration integer, level1 integer, level1distance integer, level1duration integer, level2 integer, level2distance integer, level2duration integer, level3 integer, level3distance integer, level3duration integer, level4 integer, level4distance integer, level4duration integer, level5 integer, level5distance integer, level5duration integer, level6 integer, aboveLevel6distance integer, aboveLevel6duration integer);");
        database.execSQL("create table if not exists heartRateZoneSettings (_ID integer primary key autoincrement, userId long, maxHr integer, restHr integer, level1 integer, level2 integer, level3 integer, level4 integer, level5 integer, level6 integer );");
        database.execSQL("alter table session ADD COLUMN isHrZoneStatAvailable integer default 0;");
    }

    // Adds the heart rate zone and gps speed columns if an earlier upgrade missed them
    private void ensureHeartRateZoneTables(SQLiteDatabase database) {
        Cursor cursor = database.rawQuery("PRAGMA TABLE_INFO(session)", null);
        if (cursor != null) {
            boolean hasGpsTraceSpeedColumn = false;
            boolean hasHrZoneStatColumn = false;
            while (cursor.moveToNext()) {
                String columnName = cursor.getString(1);
                hasHrZoneStatColumn |= "isHrZoneStatAvailable".equalsIgnoreCase(columnName);
                hasGpsTraceSpeedColumn |= "isGpsTraceSpeedInKmh".equalsIgnoreCase(columnName);
            }
            cursor.close();
            // The column is added only when the scan did not find it, so this ALTER never repeats
            // the one in createHeartRateZoneTables.
            if (!hasHrZoneStatColumn) {
                database.execSQL("alter table session ADD COLUMN isHrZoneStatAvailable integer default 0;");
            }
            // Runs the same two statements as addGpsTraceSpeedColumn, with the same default of 1
            // and the same rule for setting 0.
            if (!hasGpsTraceSpeedColumn) {
                database.execSQL("alter table session add column isGpsTraceSpeedInKmh integer default 1;");
                database.execSQL("update session set isGpsTraceSpeedInKmh = 0 where speedTrace is null and numberOfGeoTaggedPhotos is not null and workoutType != 3;");
            }
        }
        // "if not exists" makes these creates no-ops when the version 3 step or onCreate has
        // already built the tables.
        database.execSQL("create table if not exists heartRateZones (_ID integer primary key autoincrement, sessionId integer, maxHr integer, restHr integer, belowLevel1distance integer, belowLevel1duration integer, level1 integer, level1distance integer, level1duration integer, level2 integer, level2distance integer, level2duration integer, level3 integer, level3distance integer, level3duration integer, level4 integer, level4distance integer, level4duration integer, level5 integer, level5distance integer, level5duration integer, level6 integer, aboveLevel6distance integer, aboveLevel6duration integer);");
        database.execSQL("create table if not exists heartRateZoneSettings (_ID integer primary key autoincrement, userId long, maxHr integer, restHr integer, level1 integer, level2 integer, level3 integer, level4 integer, level5 integer, level6 integer );");
    }

    /** The app's branding elements from the server, one row per key. */
    private String brandableElementTableSql() {
        return "create table if not exists brandableElement (_ID integer primary key autoincrement, key text unique, value text);";
    }

    /**
     * Shared by onCreate and the version 5 step. A table made from this SQL already has
     * batteryLevel, so the version 18 step adds that column only when hasColumn misses it.
     */
    private String sensorUsageStatisticTableSql() {
        return "create table if not exists sensorUsageStatistic (_ID integer primary key autoincrement, internalSessionId integer, batteryLevel double, sourceCategory text, vendor text, connectionType text, name text, firmwareVersion text);";
    }

    /**
     * Upgrade step for version 5. It creates the statistic table if missing, then adds two session
     * columns without existence checks.
     */
    private void addSensorUsageColumns(SQLiteDatabase database) {
        database.execSQL(sensorUsageStatisticTableSql());
        database.execSQL("alter table session ADD COLUMN isSensorUsageStatisticAvailable integer default 0;");
        database.execSQL("alter table session ADD COLUMN isSharedOnGPlus integer;");
    }

    /**
     * Upgrade step for version 6. It adds gender to voiceFeedback with default 1, so existing rows
     * read 1. It then inserts two rows with gender 2 and with isBuiltIn, isAvailable and version
     * all set to 0.
     */
    private void addVoiceFeedbackColumns(SQLiteDatabase database) {
        database.execSQL("alter table voiceFeedback ADD COLUMN gender integer default 1;");
        database.execSQL("INSERT INTO " + "voiceFeedback" + " (" + "name" + ", " + "isBuiltIn" + ", " + "isAvailable" + ", " + "version" + ", " + "language" + ", " + "systemLanguageName" + ", " + "gender" + ") VALUES ('Lukas', 0, 0, 0, 'de', 'de2', 2);");
        database.execSQL("INSERT INTO " + "voiceFeedback" + " (" + "name" + ", " + "isBuiltIn" + ", " + "isAvailable" + ", " + "version" + ", " + "language" + ", " + "systemLanguageName" + ", " + "gender" + ") VALUES ('William', 0, 0, 0, 'en', 'en2', 2);");
    }

    /**
     * Routes table SQL, used by onCreate, by the version 7 step and by the route check that runs
     * on every upgrade.
     */
    private String routeTableSql() {
        return "create table if not exists routes (_id integer primary key autoincrement, isBookmarked integer default 0, bookmarkedAt long, communityRating float default -1, createdAt long, description text, distance integer, elevationGain integer, elevationLoss integer, firstLatitude float, firstLongitude float, routeTrace binary, routeTraceCount integer, routeTraceUpdatedAt long, routeTraceVersion integer, isPrivate integer, maxAltitude integer, minAltitude integer, routeName text, isOwned integer default 0, ownedAt long, globalRouteId text, sportTypeId integer, tagsAdditional text, tagsFrequented text, tagsProfile text, tagsRecommended text, tagsSurface text, updatedAt long, isUsed integer default 0, usedAt long, userId long, ownRating float default -1, ratingUserCount integer default -1);";
    }

    /**
     * Upgrade step for version 7. The ALTER comes first and has no check; the table create uses
     * "if not exists".
     */
    private void addRouteIdColumn(SQLiteDatabase database) {
        database.execSQL("alter table session ADD COLUMN routeId text;");
        database.execSQL(routeTableSql());
    }

    // Adds the routeId column if an earlier upgrade missed it
    private void ensureRouteIdColumn(SQLiteDatabase database) {
        // Runs on every upgrade after the version 7 block. The scan stops at the first column
        // named routeId, compared without case, and the cursor is closed before any ALTER. A null
        // cursor skips the check, but the routes create below still runs.
        Cursor cursor = database.rawQuery("PRAGMA TABLE_INFO(session)", null);
        if (cursor != null) {
            boolean hasRouteIdColumn = false;
            while (cursor.moveToNext()) {
                if ("routeId".equalsIgnoreCase(cursor.getString(1))) {
                    hasRouteIdColumn = true;
                    break;
                }
            }
            cursor.close();
            if (!hasRouteIdColumn) {
                database.execSQL("alter table session ADD COLUMN routeId text;");
            }
        }
        // Also reached when the column already existed, so the routes table exists after every
        // upgrade.
        database.execSQL(routeTableSql());
    }

    /**
     * Shared by onCreate and the version 9 step. userId defaults to -1.
     */
    private String routeSearchHistoryTableSql() {
        return "create table if not exists routeSearchHistory(_id integer primary key autoincrement, userId long default -1, name text, description text, latitude float,longitude float,entered long);";
    }

    /**
     * Upgrade step for version 9. The table is created before its index, since the index needs the
     * table.
     */
    private void addRouteSearchHistory(SQLiteDatabase database) {
        database.execSQL(routeSearchHistoryTableSql());
        for (String statement : routeSearchHistoryIndexStatements()) {
            database.execSQL(statement);
        }
    }

    /**
     * Upgrade step for version 10. It passes a one-element facade list, holding only a new
     * VersioningFacade, to the manager's onCreate. It then records version 1 for the
     * "VoiceFeedback" facade, all within the upgrade transaction.
     */
    private void registerVoiceFeedbackFacade(SQLiteDatabase database) {
        VersioningFacade versioningFacade = new VersioningFacade(this.appContext);
        List<ContentProviderFacade> facades = new ArrayList<>();
        facades.add(versioningFacade);
        VersioningContentProviderManager instance = VersioningContentProviderManager.getInstance(this.appContext);
        instance.onCreate(database, facades);
        instance.setInstalledFacadeVersion(database, "VoiceFeedback", 1);
    }

    /**
     * Shared by onCreate and the version 11 step. distance and duration default to 0, and average
     * defaults to -1.
     */
    private final String gradientZonesTableSql() {
        return "create table if not exists gradientZones (_id integer primary key autoincrement, zoneName text, bottomLevel real, topLevel real, distance real default 0, duration integer default 0, average real default -1, min real, max real, sessionId integer);";
    }

    /**
     * Index on gradientZones.sessionId. The table must exist before this runs, and both callers
     * create it first.
     */
    private final String gradientZonesIndexSql() {
        return "create index if not exists idxSessionId on gradientZones (sessionId);";
    }

    /**
     * Upgrade step for version 11. It runs the table create, then the index, then adds the session
     * flag with default 0.
     */
    private void addGradientZones(SQLiteDatabase database) {
        database.execSQL(gradientZonesTableSql());
        database.execSQL(gradientZonesIndexSql());
        database.execSQL("alter table session add column isGradientZonesAvailable integer default 0;");
    }

    /**
     * Version 2 step. It does nothing, and the counter still moves on to 3.
     */
    private void emptyUpgradeStep(SQLiteDatabase database) {
    }

    /**
     * Upgrade step for version 14. appType is checked first because the default workout INSERTs at
     * the end supply ten values with no column list, and SQLite rejects them if the table has
     * fewer columns. None of the session and geotaggedPhoto ALTERs has a check.
     */
    private void addSessionStatisticsColumns(SQLiteDatabase database) {
        if (!hasColumn(database, "workout", "appType")) {
            database.execSQL("alter table " + "workout" + " add column " + "appType" + " integer default null;");
        }
        database.execSQL("alter table " + "session" + " add column " + "minElevation" + " integer default " + 32767 + ";");
        database.execSQL("alter table " + "session" + " add column " + "maxElevation" + " integer default " + -32768 + ";");
        database.execSQL("alter table " + "session" + " add column " + "tracesLoaded" + " integer default 0;");
        database.execSQL("alter table " + "session" + " add column " + "deletedAt" + " long default -1;");
        database.execSQL("alter table " + "session" + " add column " + "isInvalid" + " integer default 0;");
        database.execSQL("alter table " + "session" + " add column " + "windDirection" + " integer default -1;");
        database.execSQL("alter table " + "session" + " add column " + "windSpeed" + " real default -1;");
        database.execSQL("alter table " + "session" + " add column " + "humidity" + " integer default -1;");
        database.execSQL("alter table " + "session" + " add column " + "updatedAt" + " long default -1;");
        database.execSQL("alter table " + "session" + " add column " + "encodedTrace" + " text;");
        database.execSQL("alter table " + "session" + " add column " + "lastLatitude" + " real;");
        database.execSQL("alter table " + "session" + " add column " + "lastLongitude" + " real;");
        database.execSQL("alter table " + "session" + " add column " + "locationName" + " text;");
        database.execSQL("alter table " + "session" + " add column " + "dehydration" + " integer default " + -1 + ";");
        database.execSQL("alter table " + "session" + " add column " + "storyRunId" + " integer;");
        // Must follow the storyRunId ALTER, since it writes that column. Sessions whose
        // workoutType is the StoryRun code copy workoutData2 into storyRunId and switch to the
        // BasicWorkout code.
        database.execSQL("UPDATE session SET storyRunId=workoutData2, workoutType=" + WorkoutType.Type.BasicWorkout.getCode() + " WHERE workoutType=" + WorkoutType.Type.StoryRun.getCode());
        database.execSQL("alter table " + "geotaggedPhoto" + " add column " + "url" + " text;");
        database.execSQL("alter table " + "geotaggedPhoto" + " add column " + "assetId" + " long;");
        // Removes photo rows with isUploaded=1; rows with 0 or null stay.
        database.delete("geotaggedPhoto", "isUploaded=1", null);
        // Deletes only the default rows, then inserts the current default list. User-made workouts
        // are kept, and the defaults are not doubled.
        database.delete("workout", "isDefault=1", null);
        for (String statement : defaultWorkoutStatements()) {
            database.execSQL(statement);
        }
        database.execSQL("alter table " + "session" + " add column " + "workoutData3" + " integer;");
    }

    /**
     * Cadence table SQL, shared by onCreate and the version 16 step.
     */
    private String cadenceTableSql() {
        return "create table if not exists cadence (_ID integer primary key autoincrement, internalSessionId integer, cadence integer, speed real, timestamp long, duration long, distance real, totalRevs integer);";
    }

    /**
     * Upgrade step for version 16. It creates the cadence table if missing, adds sourceType to
     * speed and adds eight cadence columns to session. None of the ALTERs is checked.
     */
    private void addCadenceColumns(SQLiteDatabase database) {
        database.execSQL(cadenceTableSql());
        database.execSQL("alter table speed add column sourceType integer;");
        database.execSQL("alter table " + "session" + " add column " + "cadenceTraceVersion" + " integer;");
        database.execSQL("alter table " + "session" + " add column " + "cadenceTrace" + " binary;");
        database.execSQL("alter table " + "session" + " add column " + "cadenceTraceCount" + " integer default 0;");
        database.execSQL("alter table " + "session" + " add column " + "isCadenceAvailable" + " integer;");
        database.execSQL("alter table " + "session" + " add column " + "maxCadence" + " integer;");
        database.execSQL("alter table " + "session" + " add column " + "avgCadence" + " integer;");
        database.execSQL("alter table " + "session" + " add column " + "crankRevolutions" + " integer default 0;");
        database.execSQL("alter table " + "session" + " add column " + "wheelCircumference" + " integer default 0;");
    }

    /**
     * Upgrade step for version 17: one unchecked ALTER on session.
     */
    private void addGhostRunSessionColumn(SQLiteDatabase database) {
        database.execSQL("alter table " + "session" + " add column " + "ghostRunSessionId" + " integer;");
    }

    /**
     * Upgrade step for version 18. It creates fastestPath if missing, and adds batteryLevel to
     * sensorUsageStatistic only when hasColumn does not find it.
     */
    private void addFastestPathTable(SQLiteDatabase database) {
        database.execSQL("create table if not exists fastestPath (_id integer primary key autoincrement, type text, achievement integer default -1, position long default -1, sessionId integer);");
        if (!hasColumn(database, "sensorUsageStatistic", "batteryLevel")) {
            database.execSQL("alter table sensorUsageStatistic add column batteryLevel double;");
        }
    }

    /**
     * Cadence zone table SQL, shared by onCreate and the version 27 step.
     */
    private String cadenceZonesTableSql() {
        return "create table if not exists cadenceZones (_ID integer primary key autoincrement, sessionId integer, maxCadence integer, belowZone1distance integer, belowZone1duration integer, level1 integer, zone1distance integer, zone1duration integer, level2 integer, zone2distance integer, zone2duration integer, level3 integer, zone3distance integer, zone3duration integer, level4 integer, zone4distance integer, zone4duration integer);";
    }

    /**
     * Zone settings table SQL, which the version 27 step also creates.
     */
    private String cadenceZoneSettingsTableSql() {
        return "create table if not exists cadenceZoneSettings (_ID integer primary key autoincrement, userId long, level1 integer, level2 integer, level3 integer, level4 integer );";
    }

    /**
     * Upgrade step for version 19. It adds five unchecked session columns: three flags defaulting
     * to 0 and two text columns defaulting to null.
     */
    private void addGoogleFitColumns(SQLiteDatabase database) {
        database.execSQL("alter table session add column isIndoorSession integer default 0;");
        database.execSQL("alter table session add column isExportedToGoogleFit integer default 0;");
        database.execSQL("alter table session add column isGoogleFitSession integer default 0;");
        database.execSQL("alter table session add column googleFitOrigin text;");
        database.execSQL("alter table session add column googleFitIdentifier text;");
    }

    /**
     * Upgrade step for version 26, where order matters. appType must exist before the update and
     * before the ten-value INSERTs. Existing rows with a null appType are set to 0 before the
     * default rows are deleted and inserted again, so user rows end with appType 0 and the
     * defaults come back with their listed appType.
     */
    private void addAppTypeWorkouts(SQLiteDatabase database) {
        if (!hasColumn(database, "workout", "appType")) {
            database.execSQL("alter table " + "workout" + " add column " + "appType" + " integer default null;");
        }
        // ContentValues(int) takes an initial size; the only value put is appType 0.
        ContentValues contentValues = new ContentValues(DradatroConfiguration.getAppType(this.appContext));
        contentValues.put("appType", Integer.valueOf(0));
        database.update("workout", contentValues, "appType is null ", null);
        database.delete("workout", "isDefault=1", null);
        for (String statement : defaultWorkoutStatements()) {
            database.execSQL(statement);
        }
    }

    /**
     * Upgrade step for version 27. The session column check also gates both zone tables, so when
     * the column is already present this step creates neither table.
     */
    private void addCadenceZoneTables(SQLiteDatabase database) {
        if (!hasColumn(database, "session", "isCadenceZoneStatAvailable")) {
            database.execSQL("alter table " + "session" + " add column " + "isCadenceZoneStatAvailable" + " integer default 0;");
            database.execSQL(cadenceZonesTableSql());
            database.execSQL(cadenceZoneSettingsTableSql());
        }
    }

    /**
     * Upgrade step for version 29. It runs the same update, delete and insert as
     * addAppTypeWorkouts but without the column check, so the workout table must already have
     * appType for the ten-value INSERTs.
     */
    private void resetDefaultWorkouts(SQLiteDatabase database) {
        ContentValues contentValues = new ContentValues(DradatroConfiguration.getAppType(this.appContext));
        contentValues.put("appType", Integer.valueOf(0));
        database.update("workout", contentValues, "appType is null ", null);
        database.delete("workout", "isDefault=1", null);
        for (String statement : defaultWorkoutStatements()) {
            database.execSQL(statement);
        }
    }

    /**
     * Upgrade step for version 31. Each step column is added with default 0 only if hasColumn
     * misses it, so a session table that already has some of them is still completed.
     */
    private void addStepColumns(SQLiteDatabase database) {
        if (!hasColumn(database, "session", "stepLength")) {
            database.execSQL("alter table " + "session" + " add column " + "stepLength" + " integer default 0;");
        }
        if (!hasColumn(database, "session", "avgStepsPerMinute")) {
            database.execSQL("alter table " + "session" + " add column " + "avgStepsPerMinute" + " integer default 0;");
        }
        if (!hasColumn(database, "session", "maxStepsPerMinute")) {
            database.execSQL("alter table " + "session" + " add column " + "maxStepsPerMinute" + " integer default 0;");
        }
        if (!hasColumn(database, "session", "stepCount")) {
            database.execSQL("alter table " + "session" + " add column " + "stepCount" + " integer default 0;");
        }
    }

    /**
     * Upgrade step for version 33. It is skipped when shoeId already exists.
     */
    private void addShoeIdColumn(SQLiteDatabase database) {
        if (!hasColumn(database, "session", "shoeId")) {
            database.execSQL("alter table session add column shoeId text;");
        }
    }

    /**
     * Upgrade step for version 34. shoeUpdated defaults to 0, and the step is skipped when the
     * column is present.
     */
    private void addShoeUpdatedColumn(SQLiteDatabase database) {
        if (!hasColumn(database, "session", "shoeUpdated")) {
            database.execSQL("alter table session add column shoeUpdated integer default 0;");
        }
    }

    /**
     * Upgrade step for version 37. 2147483647 is Integer.MAX_VALUE; sessions holding exactly that
     * serverSessionId get NULL, and others are untouched.
     */
    private void clearDefaultServerSessionIds(SQLiteDatabase database) {
        database.execSQL("UPDATE session SET serverSessionId = NULL WHERE serverSessionId = 2147483647");
    }

    // Runs every upgrade step from the given version onwards, each step moving the version up by one
    private void upgradeFromVersion(SQLiteDatabase database, int version) {
        // One transaction wraps all steps, so a failure in any step rolls back every earlier step
        // of this upgrade. Each block tests the counter after the previous block may have raised
        // it, so the blocks fall through in order. For example, a start at 29 runs the work for
        // 29, 30, 31, 33, 34 and 37, passes the empty blocks and ends at 38, besides the two
        // checks that run on every upgrade.
        database.beginTransaction();
        try {
            if (version == 1) {
                addGpsTraceSpeedColumn(database);
                version++;
            }
            if (version == 2) {
                emptyUpgradeStep(database);
                version++;
            }
            if (version == 3) {
                createHeartRateZoneTables(database);
                version++;
            }
            // Sits outside any version block, so it runs on every upgrade, including one that
            // starts at 38.
            ensureHeartRateZoneTables(database);
            if (version == 4) {
                version++;
            }
            if (version == 5) {
                addSensorUsageColumns(database);
                version++;
            }
            if (version == 6) {
                addVoiceFeedbackColumns(database);
                version++;
            }
            if (version == 7) {
                addRouteIdColumn(database);
                version++;
            }
            // Like the heart rate check, this runs on every upgrade, after the point where the
            // version 7 block would have run.
            ensureRouteIdColumn(database);
            if (version == 8) {
                version++;
            }
            if (version == 9) {
                addRouteSearchHistory(database);
                version++;
            }
            if (version == 10) {
                registerVoiceFeedbackFacade(database);
                version++;
            }
            if (version == 11) {
                addGradientZones(database);
                version++;
            }
            // Empty blocks such as this one have no schema work; they exist only so the counter
            // can move past their version.
            if (version == 12) {
                version++;
            }
            if (version == 13) {
                version++;
            }
            if (version == 14) {
                addSessionStatisticsColumns(database);
                version++;
            }
            if (version == 15) {
                version++;
            }
            if (version == 16) {
                addCadenceColumns(database);
                version++;
            }
            if (version == 17) {
                addGhostRunSessionColumn(database);
                version++;
            }
            if (version == 18) {
                addFastestPathTable(database);
                version++;
            }
            if (version == 19) {
                addGoogleFitColumns(database);
                version++;
            }
            if (version == 20) {
                version++;
            }
            if (version == 21) {
                version++;
            }
            if (version == 22) {
                version++;
            }
            if (version == 23) {
                version++;
            }
            if (version == 24) {
                version++;
            }
            if (version == 25) {
                version++;
            }
            if (version == 26) {
                addAppTypeWorkouts(database);
                version++;
            }
            if (version == 27) {
                addCadenceZoneTables(database);
                version++;
            }
            if (version == 28) {
                version++;
            }
            if (version == 29) {
                resetDefaultWorkouts(database);
                version++;
            }
            if (version == 30) {
                deleteEmptyHeartRateZones(database);
                version++;
            }
            if (version == 31) {
                addStepColumns(database);
                version++;
            }
            if (version == 32) {
                version++;
            }
            if (version == 33) {
                addShoeIdColumn(database);
                version++;
            }
            if (version == 34) {
                addShoeUpdatedColumn(database);
                version++;
            }
            if (version == 35) {
                version++;
            }
            if (version == 36) {
                version++;
            }
            if (version == 37) {
                clearDefaultServerSessionIds(database);
                version++;
            }
            // This is the last step, so the counter is not advanced. A new step for version 39
            // must add version++ here and raise the version passed to the constructor; otherwise
            // the new step is skipped on upgrade.
            if (version == 38) {
                database.execSQL(brandableElementTableSql());
            }
            // Success is marked only after the last block. endTransaction in finally then commits,
            // or rolls back if an exception skipped this line.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public boolean hasColumn(SQLiteDatabase database, String table, String column) {
        Cursor cursor = database.rawQuery("PRAGMA TABLE_INFO(" + table + ")", null);
        if (cursor != null) {
            boolean found = false;
            while (cursor.moveToNext()) {
                // Index 1 of a TABLE_INFO row is the column name; the loop stops at the first
                // match.
                if (column.equalsIgnoreCase(cursor.getString(1))) {
                    found = true;
                    break;
                }
            }
            CursorHelper.closeCursor(cursor);
            return found;
        }
        return false;
    }
}
