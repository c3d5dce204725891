/*
 * Serves two SQLite tile tables, elevationTiles and osmTiles, through content URIs, plus a
 * transaction URI that lets callers begin, commit or roll back a transaction through query.
 * onCreate builds the authority from the package name, sets the public static URIs, registers them
 * in the shared UriMatcher and opens the database, so the static URIs stay null until the provider
 * is created. Each data method maps the matched URI to a table name and passes the caller's
 * arguments straight to SQLiteDatabase, and unmatched URIs throw IllegalArgumentException. The
 * database helper creates both tables and their indexes on first open.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class GeoInfoContentProvider extends ContentProvider{

	public static final String TAG = GeoInfoContentProvider.class.getSimpleName();

	public static Uri elevationUri;
	public static Uri osmUri;
	public static Uri transactionUri;
	// the same URIs under the names the managers' operations use; set with them
	public static Uri TILES_URI, CONTENT_URI_ELEVATION_TILES, OSM_TILES_URI;

	private static List<String> tableStatements = new LinkedList<String>();
	private static List<String> indexStatements = new LinkedList<String>();

	/**
	 * Static and filled in onCreate, mapping the three paths under the authority to the codes
	 * below.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	private final static int URI_ID_ELEVATION = 1;
	private final static int URI_ID_OSM = 2;
	private final static int URI_ID_TRANSACTION = 3;

	private GeoInfoDatabaseHelper dbHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		// -1 signals that the database was never set up, which is distinct from 0 rows deleted.
		if(dbHelper == null)
			return -1;

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int returnValue = 0;

		long start = System.currentTimeMillis();
		switch(uriMatcher.match(uri)){

			case URI_ID_ELEVATION:
				returnValue = db.delete("elevationTiles", selection, selectionArgs);
				break;
			case URI_ID_OSM:
				returnValue = db.delete("osmTiles", selection, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("uri does not match");
		}
		long end = System.currentTimeMillis();

		return returnValue;
	}

	/**
	 * The returned strings are plain labels rather than MIME types, and null comes back for an
	 * unmatched URI.
	 */
	@Override
	public String getType(Uri uri) {
		String type = null;

		switch(uriMatcher.match(uri)){

			case URI_ID_ELEVATION:
				type = "elevation";
				break;
			case URI_ID_OSM:
				type = "osm";
				break;
			case URI_ID_TRANSACTION:
				type = "transaction";
				break;
			default:
				// returns null
		}

		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = 0;
		Uri returnUri = null;

		if(dbHelper == null || values == null)
			return null;

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		long start = System.currentTimeMillis();

		switch(uriMatcher.match(uri)){

			case URI_ID_ELEVATION:
				id = db.insert("elevationTiles", null, values);
				break;
			case URI_ID_OSM:
				id = db.insert("osmTiles", null, values);
				break;
			default:
				throw new IllegalArgumentException("uri does not match");
		}

		long end = System.currentTimeMillis();

		// db.insert gives the new row id, or -1 on failure, and that number alone becomes the
		// returned Uri; for example, row 42 gives the relative Uri "42" with no scheme or
		// authority.
		returnUri = Uri.parse(String.valueOf(id));

		return returnUri;
	}

	@Override
	public boolean onCreate() {

		final Context myContext = getContext();
		final String dbPath = myContext.getPackageName() + ".contentProvider.GeoInfoDb";

		elevationUri = Uri.parse("content://" + dbPath + "/elevation");
		osmUri = Uri.parse("content://" + dbPath + "/osm");
		transactionUri = Uri.parse("content://" + dbPath + "/transaction");
		TILES_URI = CONTENT_URI_ELEVATION_TILES = elevationUri;
		OSM_TILES_URI = osmUri;

		uriMatcher.addURI(dbPath, "elevation", URI_ID_ELEVATION);
		uriMatcher.addURI(dbPath, "osm", URI_ID_OSM);
		uriMatcher.addURI(dbPath, "transaction", URI_ID_TRANSACTION);

		dbHelper = new GeoInfoDatabaseHelper(getContext(), null);

		SQLiteDatabase db = null;
		try{
			// Opening the writable database here runs the helper's onCreate on first launch; an
			// SQLiteException makes the provider report failure.
			db = dbHelper.getWritableDatabase();
		}catch (SQLiteException exc){
			return false;
		}
		return db != null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder){

		if(dbHelper == null)
			return null;

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		Cursor returnCursor = null;

		long start = System.currentTimeMillis();
		switch(uriMatcher.match(uri)){

			case URI_ID_ELEVATION:

				returnCursor = db.query("elevationTiles", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case URI_ID_OSM:
				returnCursor = db.query("osmTiles", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case URI_ID_TRANSACTION:
				// Transaction commands arrive in selectionArgs[0], so selectionArgs must hold at
				// least one element. The match ignores case, an unknown command does nothing, and
				// this branch always returns a null cursor.
				if("beginTransaction".equalsIgnoreCase(selectionArgs[0])){
					db.beginTransaction();
				} else if("commit".equalsIgnoreCase(selectionArgs[0])){
					// Commit and rollback are skipped when no transaction is open, so a commit or
					// rollback without a begin is ignored.
					if(db.inTransaction()){
						db.setTransactionSuccessful();
						db.endTransaction();
					}
				} else if("rollbackTransaction".equalsIgnoreCase(selectionArgs[0])){
					if(db.inTransaction()){
						// Ending without setTransactionSuccessful rolls back every change made
						// since the begin.
						db.endTransaction();
					}
				}
				break;
			default:
				throw new IllegalArgumentException("uri does not match");
		}
		long end = System.currentTimeMillis();

		//returnCursor is of kind 'return value' and will be closed by the consumer
		//noinspection ConstantConditions
		return returnCursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int retVal = -1;

		// Returns -1 here, unlike the 0 that a matched update affecting no rows would give.
		if(dbHelper == null || values == null){
			Log.d(TAG, "update: dbHelper == null || values == null");
			return retVal;
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		long start = System.currentTimeMillis();
		switch(uriMatcher.match(uri)){

			case URI_ID_ELEVATION:

				retVal = db.update("elevationTiles", values, selection, selectionArgs);
				break;
			case URI_ID_OSM:
				retVal = db.update("osmTiles", values, selection, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("uri does not match");
		}
		long end = System.currentTimeMillis();

		return retVal;
	}

	private class GeoInfoDatabaseHelper extends SQLiteOpenHelper{

		public GeoInfoDatabaseHelper(Context context, String path){
			// A null path puts geoInfo.db in the app's default database directory. Version 1 with
			// an empty onUpgrade means the schema is never migrated.
			super(context, (path == null ? "geoInfo.db" : path + File.separator + "geoInfo.db"), null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db){

			// Replaces the shared static statement lists each time a database is created.
			tableStatements = createTableStatements();
			indexStatements = createIndexStatements();

			// Tables are created before indexes because each index refers to its table, and
			// running both in one transaction commits the schema as a single unit.
			db.beginTransaction();

			for(String tableStatement: tableStatements)
				db.execSQL(tableStatement);

			for(String indexStatement: indexStatements)
				db.execSQL(indexStatement);

			db.setTransactionSuccessful();
			db.endTransaction();
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		}
	}

	private List<String> createTableStatements(){

		List<String> tableStatements = new LinkedList<String>();

		tableStatements.add(elevationTableSql());
		tableStatements.add(osmTableSql());

		return tableStatements;
	}

	private List<String> createIndexStatements() {

		List<String> indexStatements = new LinkedList<String>();

		indexStatements.add(elevationIndexSql());
		indexStatements.add(osmIndexSql());

		return indexStatements;
	}

	private String elevationTableSql(){
		return 	"" +
			"create table if not exists elevationTiles (" +
			"_ID integer primary key autoincrement, " +
			"tilesetId integer, " +
			"tileX integer, " +
			"tileY integer, " +
			"tile binary" +
			");";
	}

	private String osmTableSql(){
		return 	"" +
			"create table if not exists osmTiles (" +
			"_id integer primary key autoincrement, " +
			"tileId integer, " +
			"provider integer, " +
			"tileBlob binary, " +
			"isPersistent integer" +
			");";
	}

	private String elevationIndexSql(){
		// Column order lets the index serve lookups by tilesetId alone, or by tilesetId with tile
		// coordinates.
		return 	"" +
			"CREATE INDEX IF NOT EXISTS TilesTileSetIdXanY " +
			"ON elevationTiles (tilesetId, tileX, tileY);";
	}

	private String osmIndexSql(){
		// Column order lets the index serve lookups that filter by tileId first, optionally
		// narrowed by provider and isPersistent.
		return 	"" +
			"create index if not exists osmTileIdx " +
			"on osmTiles (tileId, provider, isPersistent);";
	}
}
