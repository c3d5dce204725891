/*
 * Serves the app's SQLite tables through a content provider: sessions and their per-sample data
 * (GPS, heart rate, speed, elevation, cadence, zones, photos), plus workouts, routes, zone
 * settings, sensor usage and brandable elements. onCreate builds one content URI per path under an
 * authority derived from the package name, gives each path a numeric code in the shared
 * UriMatcher, and opens the database in internal or external storage as a preference selects.
 * query, insert, update, delete and bulkInsert each switch on that code to pick a table, pass
 * unmatched codes to the base class, and then notify observers of the URI unless the case is a
 * no-notify variant. The URIs and database helper are static and shared, so onCreate must have run
 * before any of them is read.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dradatro.android.common.contentProvider.BaseContentProvider;
import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.SessionUtils;

/**
 * The provider holds no state of its own: every field is static. Any instance, and static callers
 * such as sessionUri(int), see the URIs and helper set by the most recent onCreate.
 */
public class DradatroContentProvider extends BaseContentProvider
{	
	/**
	 * Querying this URI reruns onCreate, which closes the current helper and reopens the database
	 * from the location the preference now names, then notifies session observers.
	 */
	public static Uri reOpenUri;
	/**
	 * Queried with a command in selectionArgs[0] (beginTransaction, commitTransaction or
	 * rollbackTransaction) to drive a transaction on the shared database; the query returns no
	 * cursor.
	 */
	public static Uri transactionUri;
	/**
	 * Reads one aggregate row per query. It is notified whenever sessions are inserted, and when
	 * they are updated or deleted through sessionsUri or a single-session URI.
	 */
	public static Uri sessionsSummaryUri;
	public static Uri sessionsUri;
	/**
	 * Same session table as sessionsUri, but writes through it skip the notification on the URI
	 * itself; inserts still notify sessionsSummaryUri, while updates and deletes notify nothing.
	 */
	public static Uri sessionsNoNotifyUri;
	/**
	 * Querying this URI returns no cursor and only notifies observers of sessionsUri and
	 * sessionsSummaryUri. A series of writes made through sessionsNoNotifyUri can therefore be
	 * announced once afterwards.
	 */
	public static Uri sessionsDoNotifyUri;
	
	public static Uri sessionGpsUri;
	public static Uri sessionHrUri;
	public static Uri sessionSpeedUri;
	public static Uri sessionAltitudeUri;
	public static Uri sessionHrZonesUri;
	public static Uri sessionGradientUri;
	public static Uri sessionGeotagsUri;
	/**
	 * Reads geotaggedPhoto joined to session. Insert, update and delete have no case for its code,
	 * so writes through it go to the base class.
	 */
	public static Uri sessionGeotagsServerIdUri;
	public static Uri sessionCadenceUri;
	public static Uri sessionCadenceZonesUri;

	public static Uri cadenceZoneSettingsUri;
	public static Uri sessionFastestPathUri;
	public static Uri workoutsUri;
	
	public static Uri routesUri;
	/**
	 * Base of routeUri. The segment after it is matched as routesServerId/#, and query compares it
	 * with globalRouteId.
	 */
	public static Uri routesServerIdUri;
	/**
	 * Update and delete through this URI change the routes table without notifying. Query and
	 * insert have no case for it and go to the base class.
	 */
	public static Uri routesNoNotifyUri;
	public static Uri routeSearchHistoryUri;
	
	public static Uri hrZoneSettingsUri;
	/**
	 * Inserts, bulk inserts and deletes on this table notify no observers; updates do.
	 */
	public static Uri sensorUsageStatisticUri;
	public static Uri brandableElementUri;

	// Other names the managers and operations use for the same URIs; set in onCreate.
	public static Uri SESSIONS_URI, SESSION_URI, CONTENT_URI, CONTENT_URI_SESSION, CONTENT_URI_SESSIONS, SESSION_CONTENT_URI, CONTENT_URI_CURRENT_SESSION, CURRENT_SESSION_URI, STATISTICS_URI, sessionUri, sessionSummariesUri, sessionWeatherUri;
	public static Uri sessionNoNotifyUri;
	public static Uri SESSION_SYNC_URI, CONTENT_URI_TOUCH;
	public static Uri TRANSACTION_CONTENT_URI;
	public static Uri GPS_DATA_URI, CONTENT_URI_GPS_DATA, CONTENT_URI_SESSION_GPS, gpsTableUri;
	public static Uri HEART_RATE_URI, HEART_RATE_DATA_URI, CONTENT_URI_HEART_RATE_DATA, hrTableUri;
	public static Uri SPEED_URI, CONTENT_URI_SPEED_DATA, speedTableUri;
	public static Uri ALTITUDE_URI, ALTITUDE_CONTENT_URI, CONTENT_URI_ALTITUDE_DATA, altitudeTableUri;
	public static Uri BIKE_DATA_URI, CONTENT_URI_BIKE_DATA;
	public static Uri HEART_RATE_ZONE_STATISTICS_URI, SESSION_DATA_CONTENT_URI, heartRateStatisticsUri, hrZonesTableUri;
	public static Uri GRADIENT_ZONES_URI, GRADIENT_ZONE_CONTENT_URI;
	public static Uri GEOTAGGED_PHOTO_URI, ASSETS_URI, UPLOAD_STATUS_URI, geotaggedPhotoUri;
	public static Uri RECORDS_URI;
	public static Uri WORKOUTS_URI, WORKOUT_TYPE_URI, workoutTypesUri;
	public static Uri ROUTES_URI, CONTENT_URI_ROUTES, ROUTE_CONTENT_URI, ROUTE_TRACE_URI, routesTableUri;
	public static Uri ROUTE_SEARCH_HISTORY_URI, ROUTE_SEARCH_HISTORY_CONTENT_URI, searchHistoryUri;
	public static Uri HEART_RATE_ZONE_SETTINGS_URI;
	public static Uri SENSOR_INFO_URI, SENSOR_INFO_CONTENT_URI, CONTENT_URI_SENSOR_USAGE;
	// session totals per year and month, and session counts per sport type, of the current user
	public static Uri CONTENT_URI_SESSION_GROUPED, SPORT_TYPE_COUNT_URI, NOTIFICATION_URI;
	
	/**
	 * Shared by every instance and null while closed. In that state query returns null, insert
	 * returns a Uri parsed from a message, and update, delete and bulkInsert return -1.
	 */
	private static DradatroSQLiteOpenHelper dbHelper;
	
	/**
	 * Filled by addURI in onCreate. Because a reOpen query runs onCreate again, the same paths are
	 * registered again with the same codes.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	
	@Override
	public boolean onCreate()
	{
		super.onCreate();
		
		final String authority = getContext().getPackageName() + ".contentProvider.SQLite";
		reOpenUri = Uri.parse("content://" + authority + "/reOpen");
		transactionUri = Uri.parse("content://" + authority + "/transaction");
		
		// session Data
		sessionsSummaryUri = Uri.parse("content://" + authority + "/sessionsSummary");
		sessionsUri = Uri.parse("content://" + authority + "/sessions");
		sessionsNoNotifyUri = Uri.parse("content://" + authority + "/sessionsNoNotify");
		sessionsDoNotifyUri = Uri.parse("content://" + authority + "/sessionsDoNotify");
		
		// session details, e.g. GPS points etc
		sessionGpsUri = Uri.parse("content://" + authority + "/sessionGps");
		sessionHrUri = Uri.parse("content://" + authority + "/sessionHr");
		sessionSpeedUri = Uri.parse("content://" + authority + "/sessionSpeed");
		sessionAltitudeUri = Uri.parse("content://" + authority + "/sessionAltitude");
		sessionHrZonesUri = Uri.parse("content://" + authority + "/sessionHrZones");
		sessionGradientUri = Uri.parse("content://" + authority + "/sessionGradient");
		sessionGeotagsUri = Uri.parse("content://" + authority + "/sessionGeotags");
		sessionGeotagsServerIdUri = Uri.parse("content://" + authority + "/sessionGeotagsServerId");
		sessionCadenceUri = Uri.parse("content://" + authority + "/sessionCadence");
		sessionCadenceZonesUri = Uri.parse("content://" + authority + "/sessionCadenceZones");
		cadenceZoneSettingsUri = Uri.parse("content://" + authority + "/cadenceZoneSettings");
		sessionFastestPathUri = Uri.parse("content://" +authority +"/sessionFastestPath");
		workoutsUri = Uri.parse("content://" + authority + "/workouts");
		
		// routes
		routesUri = Uri.parse("content://" + authority + "/routes");
		routesServerIdUri = Uri.parse("content://" + authority + "/routesServerId");
		routesNoNotifyUri = Uri.parse("content://" + authority + "/routesNoNotify");
		routeSearchHistoryUri = Uri.parse("content://" + authority + "/routeSearchHistory");

		// hr zone settings
		hrZoneSettingsUri = Uri.parse("content://" + authority + "/hrZoneSettings");
		sensorUsageStatisticUri = Uri.parse("content://" + authority + "/sensorUsageStatistic");
		brandableElementUri = Uri.parse("content://" + authority + "/brandableElement");

		// the same URIs under the names the managers and operations use
		SESSIONS_URI = SESSION_URI = CONTENT_URI = CONTENT_URI_SESSION = CONTENT_URI_SESSIONS = SESSION_CONTENT_URI = CONTENT_URI_CURRENT_SESSION = CURRENT_SESSION_URI = sessionUri = sessionSummariesUri = sessionWeatherUri = sessionsUri;
		STATISTICS_URI = sessionsSummaryUri; // totals: sessionCount, sumDistance, ... as StatisticsSummary reads them
		sessionNoNotifyUri = sessionsNoNotifyUri;
		SESSION_SYNC_URI = CONTENT_URI_TOUCH = sessionsDoNotifyUri;
		TRANSACTION_CONTENT_URI = transactionUri;
		GPS_DATA_URI = CONTENT_URI_GPS_DATA = CONTENT_URI_SESSION_GPS = gpsTableUri = sessionGpsUri;
		HEART_RATE_URI = HEART_RATE_DATA_URI = CONTENT_URI_HEART_RATE_DATA = hrTableUri = sessionHrUri;
		SPEED_URI = CONTENT_URI_SPEED_DATA = speedTableUri = sessionSpeedUri;
		ALTITUDE_URI = ALTITUDE_CONTENT_URI = CONTENT_URI_ALTITUDE_DATA = altitudeTableUri = sessionAltitudeUri;
		BIKE_DATA_URI = CONTENT_URI_BIKE_DATA = sessionCadenceUri;
		HEART_RATE_ZONE_STATISTICS_URI = SESSION_DATA_CONTENT_URI = heartRateStatisticsUri = hrZonesTableUri = sessionHrZonesUri;
		GRADIENT_ZONES_URI = GRADIENT_ZONE_CONTENT_URI = sessionGradientUri;
		GEOTAGGED_PHOTO_URI = ASSETS_URI = UPLOAD_STATUS_URI = geotaggedPhotoUri = sessionGeotagsUri;
		RECORDS_URI = sessionFastestPathUri;
		WORKOUTS_URI = WORKOUT_TYPE_URI = workoutTypesUri = workoutsUri;
		ROUTES_URI = CONTENT_URI_ROUTES = ROUTE_CONTENT_URI = ROUTE_TRACE_URI = routesTableUri = routesUri;
		ROUTE_SEARCH_HISTORY_URI = ROUTE_SEARCH_HISTORY_CONTENT_URI = searchHistoryUri = routeSearchHistoryUri;
		HEART_RATE_ZONE_SETTINGS_URI = hrZoneSettingsUri;
		SENSOR_INFO_URI = SENSOR_INFO_CONTENT_URI = CONTENT_URI_SENSOR_USAGE = sensorUsageStatisticUri;
		// The grouped views get their own paths (codes 106 and 107). Only query has cases for
		// them; the write methods pass them to the base class.
		CONTENT_URI_SESSION_GROUPED = Uri.parse("content://" + authority + "/sessionsGrouped");
		SPORT_TYPE_COUNT_URI = Uri.parse("content://" + authority + "/sportTypeCount");
		// changes to the sessions are what change both grouped views
		NOTIFICATION_URI = sessionsUri;

		
		// session Data
		uriMatcher.addURI(authority, "reOpen", 1);
		uriMatcher.addURI(authority, "transaction", 0);
		uriMatcher.addURI(authority, "sessionsSummary", 101);
		uriMatcher.addURI(authority, "sessions", 102);
		uriMatcher.addURI(authority, "sessions/#", 103); // for getting a specific session as Cursor.
		uriMatcher.addURI(authority, "sessionsNoNotify", 104);
		uriMatcher.addURI(authority, "sessionsDoNotify", 105);
		uriMatcher.addURI(authority, "sessionsGrouped", 106);
		uriMatcher.addURI(authority, "sportTypeCount", 107);
		
		// session details, e.g. GPS points etc
		uriMatcher.addURI(authority, "sessionGps", 200);
		uriMatcher.addURI(authority, "sessionHr", 201);
		uriMatcher.addURI(authority, "sessionSpeed", 202);
		uriMatcher.addURI(authority, "sessionAltitude", 203);
		uriMatcher.addURI(authority, "sessionHrZones", 204);
		uriMatcher.addURI(authority, "sessionGradient", 205);
		uriMatcher.addURI(authority, "sessionGeotags", 206);
		uriMatcher.addURI(authority, "sessionGeotagsServerId", 207);
		uriMatcher.addURI(authority, "sessionCadence", 208);
		uriMatcher.addURI(authority, "sessionCadenceZones", 210);
		uriMatcher.addURI(authority, "cadenceZoneSettings", 1004);
		uriMatcher.addURI(authority, "sessionFastestPath", 209);
		uriMatcher.addURI(authority, "workouts", 300);
		
		// routes
		uriMatcher.addURI(authority, "routes", 400);
		// The matcher's # accepts only a numeric segment; query reads it back with
		// getPathSegments().get(1) as the route _id.
		uriMatcher.addURI(authority, "routes/#", 401);
		// Also numeric-only because of #; query compares the segment with globalRouteId.
		uriMatcher.addURI(authority, "routesServerId/#", 402);
		uriMatcher.addURI(authority, "routesNoNotify", 403);
		uriMatcher.addURI(authority, "routeSearchHistory", 404);

		// hr zone settings
		uriMatcher.addURI(authority, "hrZoneSettings", 1002);
		uriMatcher.addURI(authority, "sensorUsageStatistic", 1003);
		uriMatcher.addURI(authority, "brandableElement", 1005);
		
		// Releases any helper left from an earlier onCreate. openDatabase returns early while
		// dbHelper is set, so without this a reOpen would keep the old database file even if the
		// location preference changed.
		closeDatabase();

		boolean dataFolderInternal = true;
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
		// The preference is stored as a string, and a missing value defaults to "1", which selects
		// internal storage. Any other number selects external storage; for example "2" gives
		// dataFolderInt 2 and dataFolderInternal false.
		String dataFolderString = sp.getString(getContext().getString(R.string.pref_key_data_location), String.valueOf(1));
		int dataFolderInt = Integer.valueOf(dataFolderString);
		if (dataFolderInt != 1)
		{
			dataFolderInternal = false;
		}
		else
		{
			dataFolderInternal = true;
		}
		
		// The open result becomes onCreate's result, so a database that cannot be opened reports
		// the provider as not created.
		return openDatabase(dataFolderInternal);
	}
	
	@Override
	public SQLiteOpenHelper getDbHelper()
	{
		// Returns the shared static helper, which is null while the database is closed.
		return dbHelper;
	}
	
	
	/**
	 * Returns true at once if a helper already exists. Otherwise, when internal storage is not
	 * required and external storage is available, it builds the helper on the directory
	 * SessionUtils.getDatabaseDirectory returns for 2; in every other case it passes a null name.
	 * It then forces the file open with getWritableDatabase. An SQLiteException is logged and
	 * gives false, and dbHelper still holds the helper that failed.
	 */
	private boolean openDatabase(boolean internalOnly)
	{
		if (dbHelper != null) return true;
		else
		{
			closeDatabase();
			if (!internalOnly && FileUtil.isExternalStorageAvailable())
			{
				String dbName = null;
				dbName = SessionUtils.getDatabaseDirectory(2, getContext());
				dbHelper = new DradatroSQLiteOpenHelper(getContext(), dbName);
			}
			else
				dbHelper = new DradatroSQLiteOpenHelper(getContext(), null);
			
			SQLiteDatabase database = null;
			
			// getWritableDatabase creates or upgrades the file through the helper's callbacks, so
			// open failures surface here rather than on the first query.
			try { database = dbHelper.getWritableDatabase(); }
			catch(SQLiteException e) { Log.d("rtContentProvider", "openDatabaseFile - catch", e); return false; }
			
			if (database != null) return true;
			else
				return false;
		}
	}
	
	
	/**
	 * Closes the database and the helper, then clears the static field so the next openDatabase
	 * builds a fresh helper. Does nothing when no helper exists.
	 */
	private void closeDatabase()
	{
		if (dbHelper != null)
		{
			SQLiteDatabase readableDatabase = dbHelper.getWritableDatabase();
			readableDatabase.close();
			dbHelper.close();
			dbHelper = null;
		}
	}
	
	
	/**
	 * Returns the path name as the type for each code it handles directly. Codes 0, 1, 103, 105,
	 * 106, 107, 401, 402 and 403 have no case here and go to the base class.
	 */
	@Override
	public String getType(Uri uri)
	{
		String tableName;
		
	   	switch (uriMatcher.match(uri))
		{
		case 101: // sessionsSummary
			tableName = "sessionsSummary";
			break;
		case 102: // sessions
			tableName = "sessions";
			break;
		case 104: // sessionsNoNotify
			tableName = "sessionsNoNotify";
			break;
		case 200: // sessionGps
			tableName = "sessionGps";
			break;
		case 201: // sessionHr
			tableName = "sessionHr";
			break;
		case 202: // sessionSpeed
			tableName = "sessionSpeed";
			break;
		case 203: // sessionAltitude
			tableName = "sessionAltitude";
			break;
		case 204: // sessionHrZones
			tableName = "sessionHrZones";
			break;
		case 205: // sessionGradient
			tableName = "sessionGradient";
			break;
		case 206: // sessionGeotags
			tableName = "sessionGeotags";
			break;
		case 207:// sessionGeotagsServerId
			tableName = "sessionGeotagsServerId";
			break;
		case 208: //sessionsCadence
			tableName = "sessionCadence";
			break;
		case 210: //sessionsCadenceZones
			tableName = "sessionCadenceZones";
			break;
		case 1004:
			tableName = "cadenceZoneSettings";
			break;
		case 209: // sessionFastestPath
			tableName = "sessionFastestPath";
			break;
		case 300: // workouts
			tableName = "workouts";
			break;
		case 400: // routes
			tableName = "routes";
			break;
		case 404: // routeSearchHistory
			tableName = "routeSearchHistory";
			break;
		case 1002: // hr zone setting
			tableName = "hrZoneSettings";
			break;
		case 1003: // sensor usage statistics
			tableName = "sensorUsageStatistic";
			break;
		case 1005: // brandable elements
			tableName = "brandableElement";
			break;
		default: // use default from super
			tableName = super.getType(uri);
		}
		
	   	return tableName;
	}
	
	
	
	/**
	 * Inserts one row and returns a Uri built from the new row id: row id 42 gives the relative
	 * Uri "42", and a failed insert gives "-1". A closed database or null values give a Uri parsed
	 * from a message instead. For codes the base class handles, its result is returned, and a null
	 * result from it also becomes "-1".
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		long insertedItemId = -1;
		Uri resultUri = null;
		
		if (dbHelper == null) resultUri = Uri.parse("Open database first!");
		else
			if (values == null) resultUri = Uri.parse("no values to insert");
			else
			{
				SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
				// Observers of uri itself are notified after the switch unless a case clears this
				// flag.
				boolean notify = true;
				long start = System.currentTimeMillis();
				
				switch (uriMatcher.match(uri))
				{
				case 102: // sessions
					insertedItemId = writableDatabase.insert("session", null, values);
					// A new session changes the totals, so the summary URI is notified as well.
					getContext().getContentResolver().notifyChange(sessionsSummaryUri, null);
					notify(sessionsSummaryUri);
					break;
				case 104: // sessionsNoNotify
					notify = false;
					insertedItemId = writableDatabase.insert("session", null, values);
					// The summary is notified even on the no-notify path; only the notification on
					// uri itself is skipped.
					getContext().getContentResolver().notifyChange(sessionsSummaryUri, null);
					notify(sessionsSummaryUri);
					break;
				case 200: // gps
					insertedItemId = writableDatabase.insert("gps", null, values);
					break;
				case 201: // hr
					insertedItemId = writableDatabase.insert("heartRate", null, values);
					break;
				case 202: // speed
					insertedItemId = writableDatabase.insert("speed", null, values);
					break;
				case 203: // altitude
					insertedItemId = writableDatabase.insert("elevation", null, values);
					break;
				case 204: // hrZones
					insertedItemId = writableDatabase.insert("heartRateZones", null, values);
					break;
				case 205: // gradientZones
					insertedItemId = writableDatabase.insert("gradientZones", null, values);
					break;
				case 206: // geotags
					insertedItemId = writableDatabase.insert("geotaggedPhoto", null, values);
					break;
				case 208: //cadence
					insertedItemId = writableDatabase.insert("cadence", null,values);
					break;
				case 210: //cadenceZones
					insertedItemId = writableDatabase.insert("cadenceZones", null,values);
					break;
				case 1004:
					insertedItemId = writableDatabase.insert("cadenceZoneSettings", null, values);
					break;
				case 209: //fastestPath
					insertedItemId = writableDatabase.insert("fastestPath", null,values);
					break;
				case 300: // workouts
					insertedItemId = writableDatabase.insert("workout", null, values);
					break;
				case 400: // routes
					insertedItemId = writableDatabase.insert("routes", null, values);
					break;
				case 404: // searchHistory
					insertedItemId = writableDatabase.insert("routeSearchHistory", null, values);
					break;
				case 1002: // hr zone setting
					insertedItemId = writableDatabase.insert("heartRateZoneSettings", null, values);
					break;
				case 1003: // sensor usage statistic
					notify = false;
					insertedItemId = writableDatabase.insert("sensorUsageStatistic", null, values);
					break;
				case 1005: // brandable elements
					insertedItemId = writableDatabase.insert("brandableElement", null, values);
					break;
				default:
					// if dealing with tables in extending ContentProviders
					resultUri = super.insert(uri, values);
					break;
				}
				
				 		
				// check, if notification is wanted
				if (notify) 
				{
					getContext().getContentResolver().notifyChange(uri, null);
					notify(uri);
				}
				
				if (resultUri == null) resultUri = Uri.parse(String.valueOf(insertedItemId));
			}
		
		return resultUri;
	}
	
	
	
	/**
	 * Works in one of three ways: it runs a raw SQL statement when selectionArgs[0] is the marker
	 * "rawQuery"; it performs a control action for codes 0, 1 and 105, which return no cursor; or
	 * it queries a table chosen by code. Session reads (101, 102) are narrowed to the current user
	 * from UserSettings2 unless the selection already mentions userId. A returned cursor is
	 * registered for change notifications on the requested URI, or on routesUri for server-id
	 * lookups.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		if (dbHelper == null) return null;
		// Reads also use the writable handle, the same database object that the transaction
		// commands of code 0 act on.
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		long start = System.currentTimeMillis();
		// Read on every query, even for tables that are not filtered by user.
		long userId = UserSettings2.getInstance().userId.get();
		Cursor cursor = null;
		
		// With selectionArgs {"rawQuery"}, the selection string itself runs as SQL whatever the
		// URI. For example, selection "select count(*) from gps" runs as written; the other
		// entries of selectionArgs are not used.
		boolean rawQuery = selectionArgs != null && selectionArgs.length > 0;
		if (rawQuery) rawQuery = "rawQuery".equals(selectionArgs[0]);
		Uri notifyUri = null;
		if (rawQuery)
		{
			if (rawQuery)
			{
				cursor = db.rawQuery(selection, null);
			}
			else
			{
				cursor = null;
			}
		}
		else
		{			
			switch (uriMatcher.match(uri))
			{
			case 0: // transactions
				// selectionArgs[0] must hold the command. Commit marks the transaction successful
				// and ends it only if one is open; rollback ends it without marking success, which
				// makes SQLite discard the work.
				if ("beginTransaction".equalsIgnoreCase(selectionArgs[0])) db.beginTransaction();
				else if ("commitTransaction".equalsIgnoreCase(selectionArgs[0]))
				{
					if (db.inTransaction())
					{
						db.setTransactionSuccessful();
						db.endTransaction();
					}
				}
				else if("rollbackTransaction".equalsIgnoreCase(selectionArgs[0]) && db.inTransaction()) db.endTransaction();
				break;
			case 1: // reOpen
				// onCreate closes and reopens the database from the current preference, and
				// session observers are then told to reload; no cursor is returned.
				onCreate();
				getContext().getContentResolver().notifyChange(sessionsUri, null);
				notify(sessionsUri);
				break;
			case 101: // sessionsSummary
				// Sums the current user's sessions into a single row. With selection "sportType=3"
				// and user 7, the WHERE becomes (sportType=3) and session.userId=7. A selection
				// that already contains the text userId is used unchanged, and an empty one
				// becomes session.userId=7.
				cursor = db.rawQuery("select count(*) as sessionCount, sum(distance) as sumDistance, sum(runtime) as sumRuntime, sum(calories) as sumCalories, sum(numberOfCheeringsReceived) as sumCheerings, sum(elevationGain) as sumElevationGain, sum(elevationLoss) as sumElevationLoss, min(startTime) as startTime from session where "+ (selection != null && selection.length() > 0? (!selection.contains("userId") ? "("+selection+") and session.userId="+String.valueOf(userId) : selection): "session.userId="+String.valueOf(userId)) + ";", selectionArgs);
				break;
			case 102: // sessions
				// This branch skips the user filter and binds no selection arguments, because
				// selectionArgs[0] here is only the marker.
				if (selectionArgs != null && selectionArgs.length > 0 && "sessionJoinRoutes".equals(selectionArgs[0])) {
					// the query type, not a value: the selected session with its route's data, as case 103 joins them
					cursor = db.query("session LEFT JOIN routes ON session.routeId = routes.globalRouteId", ((projection == null) ? ProjectionContract.SessionProjections.fullProjection : projection), selection, null, null, null, sortOrder);
					break;
				}
				// Same user narrowing as the summary, applied before the plain table query.
				selection = selection != null && selection.length() > 0? (!selection.contains("userId") ? "("+selection+") and session.userId="+String.valueOf(userId) : selection): "session.userId="+String.valueOf(userId);
				cursor = db.query("session", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 106: // sessionsGrouped: one row per year and month
				// Groups by year and month, and the caller's projection decides which sums or
				// counts each row carries. The user id is bound as a ? argument, not concatenated:
				// selection "sportType=?" with args {"3"} and user 7 gives (sportType=?) and
				// session.userId=? with {"3","7"}.
				cursor = db.query("session", projection, userSelection(selection), userSelectionArgs(selectionArgs, userId), "year, month", null, sortOrder);
				break;
			case 107: // sportTypeCount: one row per sport type
				// Same narrowing as code 106, grouped by sportType, so each row is one sport type
				// of the current user.
				cursor = db.query("session", projection, userSelection(selection), userSelectionArgs(selectionArgs, userId), "sportType", null, sortOrder);
				break;
			case 103: // session
				//always add join-statement to match route ID, selection includes session ID
				cursor = db.query("session LEFT JOIN routes ON session.routeId = routes.globalRouteId", ((projection == null) ? ProjectionContract.SessionProjections.fullProjection : projection), "session._ID="+ uri.getPathSegments().get(1), selectionArgs, null, null, sortOrder);
				break;
			case 200: // gps
				cursor = db.query("gps", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 201: // hr
				cursor = db.query("heartRate", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 202: // speed
				cursor = db.query("speed", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 203: // altitude
				cursor = db.query("elevation", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 204: // sessionHrZones
				cursor = db.query("heartRateZones", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 205: // sessionGradientZones
				cursor = db.query("gradientZones", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 206: // Geotagged photos
				cursor = db.query("geotaggedPhoto", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 207: // Geotagged photos with server id
				// The LEFT JOIN adds session columns to each photo, and a photo with no matching
				// session keeps its row with null session columns. A null projection falls back to
				// the photo projection.
				cursor = db.query("geotaggedPhoto LEFT JOIN session ON geotaggedPhoto.internalSessionId=session._ID", ((projection == null) ? ProjectionContract.GeotaggedPhotoProjection.projection : projection), selection, selectionArgs, null, null, sortOrder);
				break;
			case 208:  //cadence
				cursor = db.query("cadence", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 210:  //cadenceZones
				cursor = db.query("cadenceZones", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 1004:
				cursor = db.query("cadenceZoneSettings", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 209:  //fastestPath
				cursor = db.query("fastestPath", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 300: // workout
				cursor = db.query("workout", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 400: // routes
				cursor = db.query("routes", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 401: // route
				// The id is the numeric path segment, so routes/4 gives _id=4; the caller's
				// selection is ignored on this path.
				cursor = db.query("routes", projection, "_id=" + uri.getPathSegments().get(1), selectionArgs, null, null, sortOrder);
				break;
			case 402: // route -  with server id
				// The segment is quoted, so it is compared as a text literal. A caller selection
				// is ANDed in front: selection "x=1" with segment 123 gives x=1 AND
				// globalRouteId='123'.
				String selectFilter = "globalRouteId='" + uri.getPathSegments().get(1) + "'";
				String completeFilter = selectFilter;
				if(selection != null)
				{
					completeFilter = selection + " AND " + completeFilter;
				}
				cursor = db.query("routes", projection, completeFilter, selectionArgs, null, null, sortOrder);
				// These cursors watch routesUri, so they reload when routes are inserted, updated
				// or deleted through routesUri.
				notifyUri = routesUri;
				break;
			case 404: // searchHistory
				cursor = db.query("routeSearchHistory", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 1002: // hr zone settings
				cursor = db.query("heartRateZoneSettings", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 1003: // sensor usage statistic
				cursor = db.query("sensorUsageStatistic", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 1005: // brandable elements
				cursor = db.query("brandableElement", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 105: // sessionsDoNotify
				//only notify, but do not change QUERY
				getContext().getContentResolver().notifyChange(sessionsUri, null);
				getContext().getContentResolver().notifyChange(sessionsSummaryUri, null);
				notify(sessionsUri);
				notify(sessionsSummaryUri);
				break;
			default:
				cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
				break;
			}
		}
		long t = System.currentTimeMillis() - start;
		
		
		// Registers the cursor so that a later notifyChange on the URI lets it reload; when a case
		// has set notifyUri, that URI is used instead of the requested one.
		if (cursor != null && notifyUri != null) cursor.setNotificationUri(getContext().getContentResolver(), notifyUri);
		else
		if (cursor != null) cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}
	
	
	
	/**
	 * Returns the row count from SQLiteDatabase.update, or from the base class for unmatched
	 * codes. -1 means the database was closed or values was null, which is only logged. As in
	 * insert, uri is notified afterwards unless a case clears notify, and session updates also
	 * notify the summary.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		int updatedItems = -1;
		if (dbHelper == null || values == null) Log.d("rtContentProvider", "update: dbHelper == null || values == null");
		else
		{
			SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
			boolean notify = true;
			long start = System.currentTimeMillis();
			
			switch (uriMatcher.match(uri))
			{
			case 102: // sessions
				updatedItems = writableDatabase.update("session", values, selection, selectionArgs);
				getContext().getContentResolver().notifyChange(sessionsSummaryUri, null);
				notify(sessionsSummaryUri);
				break;
			case 103: // session
				// The path id replaces the caller's selection, so sessions/15 updates only the row
				// with session._ID=15.
				updatedItems = writableDatabase.update("session", values, "session._ID=" + uri.getPathSegments().get(1), selectionArgs);
				getContext().getContentResolver().notifyChange(sessionsSummaryUri, null);
				notify(sessionsSummaryUri);
				notify = true;
				break;
			case 104: // sessionsNoNotify
				notify = false;
				// Unlike the no-notify insert, this notifies nothing, not even the summary.
				updatedItems = writableDatabase.update("session", values, selection, selectionArgs);
				break;
			case 200: // gps
				updatedItems = writableDatabase.update("gps", values, selection, selectionArgs);
				break;
			case 201: // hr
				updatedItems = writableDatabase.update("heartRate", values, selection, selectionArgs);
				break;
			case 202: // speed
				updatedItems = writableDatabase.update("speed", values, selection, selectionArgs);
				break;
			case 203: // elevation
				updatedItems = writableDatabase.update("elevation", values, selection, selectionArgs);
				break;
			case 204: // hrZones
				updatedItems = writableDatabase.update("heartRateZones", values, selection, selectionArgs);
				break;
			case 205: // gradientZones
				updatedItems = writableDatabase.update("gradientZones", values, selection, selectionArgs);
				break;
			case 206: // geotags
				updatedItems = writableDatabase.update("geotaggedPhoto", values, selection, selectionArgs);
				break;
			case 208: //cadence
				updatedItems = writableDatabase.update("cadence", values,selection,selectionArgs);
				break;
			case 210: //cadenceZones
				updatedItems = writableDatabase.update("cadenceZones", values,selection,selectionArgs);
				break;
			case 1004:
				updatedItems = writableDatabase.update("cadenceZoneSettings", values, selection, selectionArgs);
				break;
			case 209: //fastestPath
				updatedItems = writableDatabase.update("fastestPath", values,selection,selectionArgs);
				break;
			case 300: // workouts
				updatedItems = writableDatabase.update("workout", values, selection, selectionArgs);
				break;
			// Clearing the flag before falling into case 400 is what makes this a silent routes
			// update, so the two labels must stay in this order.
			case 403: // routesNoNotify
				notify = false;
				// fall through
			case 400: // routes
				updatedItems = writableDatabase.update("routes", values, selection, selectionArgs);
				break;
			case 404: // searchHistory
				updatedItems = writableDatabase.update("routeSearchHistory", values, selection, selectionArgs);
				break;
			case 1002: // hr zone setting
				updatedItems = writableDatabase.update("heartRateZoneSettings", values, selection, selectionArgs);
				break;
			case 1003: // sensor usage statistic
				updatedItems = writableDatabase.update("sensorUsageStatistic", values, selection, selectionArgs);
				break;
			case 1005: // brandable elements
				updatedItems = writableDatabase.update("brandableElement", values, selection, selectionArgs);
				break;
			default:
				// if dealing with tables in extending ContentProviders
				updatedItems = super.update(uri, values, selection, selectionArgs);
				break;
			}
			long t = System.currentTimeMillis() - start;

			// check, if notification is wanted
			if (notify)
			{
				getContext().getContentResolver().notifyChange(uri, null);
				notify(uri);
			}
		}
		return updatedItems;
	}
	
	
	
	/**
	 * Returns the deleted row count, or -1 when the database is closed. Afterwards it notifies
	 * uri, except for the no-notify and sensor usage codes. A null selection makes
	 * SQLiteDatabase.delete remove every row, so deleting through sessionsUri with no selection
	 * empties the session table.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		int deletedItems = -1;
		if (dbHelper == null) return deletedItems;
		else
		{
			SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
			boolean notify = true;
			long start = System.currentTimeMillis();
			
			switch (uriMatcher.match(uri))
			{
			case 102: // sessions
				deletedItems = writableDatabase.delete("session", selection, selectionArgs);
				getContext().getContentResolver().notifyChange(sessionsSummaryUri, null);
				notify(sessionsSummaryUri);
				break;
			case 103: // session
				// Only the id from the path is used; sessions/15 deletes the row with
				// session._ID=15.
				deletedItems = writableDatabase.delete("session", "session._ID=" + uri.getPathSegments().get(1), selectionArgs);
				getContext().getContentResolver().notifyChange(sessionsSummaryUri, null);
				notify(sessionsSummaryUri);
				notify = true;
				break;
			case 104: // sessionsNoNotify
				notify = false;
				deletedItems = writableDatabase.delete("session", selection, selectionArgs);
				break;
			case 200: // gps
				deletedItems = writableDatabase.delete("gps", selection, selectionArgs);
				break;
			case 201: // hr
				deletedItems = writableDatabase.delete("heartRate", selection, selectionArgs);
				break;
			case 202: // speed
				deletedItems = writableDatabase.delete("speed", selection, selectionArgs);
				break;
			case 203: // elevation
				deletedItems = writableDatabase.delete("elevation", selection, selectionArgs);
				break;
			case 204: // hrZones
				deletedItems = writableDatabase.delete("heartRateZones", selection, selectionArgs);
				break;
			case 205: // gradientZones
				deletedItems = writableDatabase.delete("gradientZones", selection, selectionArgs);
				break;
			case 206: // geotags
				deletedItems = writableDatabase.delete("geotaggedPhoto", selection, selectionArgs);
				break;
			case 208: //cadence
				deletedItems = writableDatabase.delete("cadence", selection,selectionArgs);
				break;
			case 210: //cadenceZones
				deletedItems = writableDatabase.delete("cadenceZones", selection,selectionArgs);
				break;
			case 1004: //cadenceZoneSettings
				deletedItems = writableDatabase.delete("cadenceZoneSettings", selection,selectionArgs);
				break;
			case 209: //fastestPath
				deletedItems = writableDatabase.delete("fastestPath", selection,selectionArgs);
				break;
			case 300: // workouts
				deletedItems = writableDatabase.delete("workout", selection, selectionArgs);
				break;
			case 403: // routesNoNotify
				notify = false;
				// fall through
			case 400: // routes
				deletedItems = writableDatabase.delete("routes", selection, selectionArgs);
				break;
			case 404: // searchHistory
				deletedItems = writableDatabase.delete("routeSearchHistory", selection, selectionArgs);
				break;
			case 1002: // hr zone setting
				deletedItems = writableDatabase.delete("heartRateZoneSettings", selection, selectionArgs);
				break;
			case 1003: // sensor usage statistic
				notify = false;
				deletedItems = writableDatabase.delete("sensorUsageStatistic", selection, selectionArgs);
				break;
			case 1005: // brandable elements
				deletedItems = writableDatabase.delete("brandableElement", selection, selectionArgs);
				break;
			default:
				// if dealing with tables in extending ContentProviders
				deletedItems = super.delete(uri, selection, selectionArgs);
				break;
			}
			
			long t = System.currentTimeMillis() - start;
			if (notify)
			{
				getContext().getContentResolver().notifyChange(uri, null);
				notify(uri);
			}
		}
		return deletedItems;
	}

	
	
	/**
	 * Inserts an array in one transaction and returns how many rows went in, or -1 when the
	 * database is closed or values is null. For codes the base class handles, the return is
	 * values.length whatever the base class reports; a non-positive base result only turns
	 * notification off.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values)
	{
		if (dbHelper == null) return -1;
		if (values == null) return -1;
		int returnValue = 0;
		
		SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
		// Wrapping every insert in one transaction means a large batch is written in a single
		// commit rather than one per row.
		writableDatabase.beginTransaction();
		boolean notify = true;
		long start = System.currentTimeMillis();
		
		switch (uriMatcher.match(uri))
		{
		case 102: // sessions Data
			returnValue = insertSessions(values);
			break;
		case 104: // sessions Data
			notify = false;
			returnValue = insertSessions(values);
			break;
		case 200: // gps data
			returnValue = insertGps(values);
			break;
		case 201: // hr data
			returnValue = insertHeartRate(values);
			break;
		case 202: // speed data
			returnValue = insertSpeed(values);
			break;
		case 203: // altitude data
			returnValue = insertElevation(values);
			break;
		case 208: // cadence data
			returnValue = insertCadence(values);
			break;
		case 206: // gtagged photos data
			returnValue = insertAll(values, "geotaggedPhoto");
			break;
		case 209: // fastest path data
			returnValue = insertFastestPath(values);
			break;
		case 400: // routes
		// Nothing is inserted for these codes, so returnValue stays 0 and the transaction is not
		// marked successful, yet observers are still notified.
		case 404: // searchHistory
			// nothing is inserted for these
			break;
		case 1003: // sensor usage statistic
			notify = false;
			returnValue = insertAll(values, "sensorUsageStatistic");
			break;
		default:
			returnValue = values.length;
			// if dealing with tables in extending ContentProviders
			if (super.bulkInsert(uri, values) <= 0) notify = false;
			break;
		}
		
		// Without this call, endTransaction below rolls the batch back. For example, 3 values of
		// which 2 fail give 1, so the one good row is committed.
		if (returnValue > 0) writableDatabase.setTransactionSuccessful();
		long t = System.currentTimeMillis() - start;
		writableDatabase.endTransaction();
		
		// check, if notification is wanted
		if (notify)
		{
			getContext().getContentResolver().notifyChange(uri, null);
			notify(uri);
		}
		
		return returnValue;
	}
	
	
	
	/**
	 * This and the other per-table wrappers below only name the table for insertAll; they add no
	 * checks of their own.
	 */
	private int insertSessions(ContentValues[] values)
	{
		return insertAll(values, "session");
	}
	
	
	private int insertGps(ContentValues[] values)
	{
		return insertAll(values, "gps");
	}


	private int insertHeartRate(ContentValues[] values)
	{
		return insertAll(values, "heartRate");
	}

	private int insertCadence(ContentValues[] values)
	{
		return insertAll(values, "cadence");
	}
	
	private int insertFastestPath(ContentValues[] values)
	{
		return insertAll(values, "fastestPath");
	}

	private int insertSpeed(ContentValues[] values)
	{
		return insertAll(values, "speed");
	}


	private int insertElevation(ContentValues[] values)
	{
		return insertAll(values, "elevation");
	}

	
	/**
	 * Inserts each non-null entry in turn and counts only those for which SQLiteDatabase.insert
	 * returned a row id rather than -1. Null entries are skipped and not counted, and a null or
	 * empty array gives 0. It relies on its caller having checked that dbHelper is set, and runs
	 * inside bulkInsert's transaction.
	 */
	private int insertAll(ContentValues[] values, String tableName)
	{
		if (values == null || values.length == 0) return 0;
		int ret = 0;
		SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
		
		for (ContentValues v : values)
		{
			if (v == null) continue;
			
			long i = writableDatabase.insert(tableName, null, v);
			if (i != -1) ret++;
		}
		
		return ret;
	}
	
	
	/**
	 * Builds the single-session URI matched as sessions/# (code 103); id 15 gives .../sessions/15.
	 * It shares its name with the static field sessionUri, which Java allows because fields and
	 * methods have separate namespaces.
	 */
	public static Uri sessionUri(int sessionId)
	{
		return Uri.withAppendedPath(sessionsUri, String.valueOf(sessionId));
	}
	
	/**
	 * The caller's selection narrowed to one user's sessions; the user id is bound as the last
	 * selection argument (see userSelectionArgs).
	 */
	private static String userSelection(String selection)
	{
		// An empty selection counts as absent, so the result is only the user clause.
		return selection != null && selection.length() > 0 ? "(" + selection + ") and session.userId=?" : "session.userId=?";
	}
	
	/**
	 * Copies the caller's arguments and appends the user id last, to fill the single ? that
	 * userSelection puts at the end. {"3"} with user 7 gives {"3","7"}, and null gives {"7"}. The
	 * caller's arguments must fill exactly the ? marks of their own selection for the positions to
	 * line up.
	 */
	private static String[] userSelectionArgs(String[] selectionArgs, long userId)
	{
		int count = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[count + 1];
		if (count > 0) System.arraycopy(selectionArgs, 0, args, 0, count);
		args[count] = String.valueOf(userId);
		return args;
	}
	
	/**
	 * Same result as sessionUri(int) under a second name.
	 */
	public static Uri getSessionUri(int sessionId)
	{
		return sessionUri(sessionId);
	}
	
	/**
	 * Appends the global route id as a path segment, so "123" gives .../routesServerId/123, which
	 * query resolves through code 402. The segment must be numeric for the matcher's # to accept
	 * it.
	 */
	public static Uri routeUri(String routeGlobalID)
	{
		return Uri.withAppendedPath(routesServerIdUri, routeGlobalID);
	}
}
