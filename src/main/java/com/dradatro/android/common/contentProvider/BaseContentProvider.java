/*
 * Implements an SQLite-backed ContentProvider that routes each URI to the first
 * ContentProviderFacade whose own matcher accepts it. onCreate loads the facades and registers a
 * transaction URI. insert, update, delete and query then take a statement object from the matching
 * facade, set its table from the matched code, and run it on the database from getDbHelper. query
 * also carries raw SQL and manual transaction control through selectionArgs[0]. The matcher, the
 * facade list and the transaction URI are static, so every instance in a process shares them.
 */
package com.dradatro.android.common.contentProvider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.dradatro.android.common.contentProvider.statements.Delete;
import com.dradatro.android.common.contentProvider.statements.Insert;
import com.dradatro.android.common.contentProvider.statements.Query;
import com.dradatro.android.common.contentProvider.statements.Update;

import java.util.Arrays;
import java.util.List;

public abstract class BaseContentProvider extends ContentProvider {

    public static final String QUERY_PARAMETER_DO_NOTIFY = "doNotify";
    public static final String QUERY_PARAMETER_DO_NOTIFY_TYPE = "doNotifyType";
    public static final String QUERY_PARAMETER_JUST_NOTIFY = "justNotify";
    public static final String QUERY_PARAMETER_DO_NOTIFY_ID = "doNotifyId";

    public static final String QUERY_PARAMETER_DO_REPLACE = "doReplace";

    protected static final String CONTENT = "content://";

    /**
     * Holds only the transaction path; facade URIs are matched by each facade's own matcher
     * instead.
     */
    private static final UriMatcher uriMatcher;

    /**
     * Filled in onCreate and refilled by getFacades when null or empty; list order decides which
     * facade wins when several match a URI.
     */
    private static List<ContentProviderFacade> facades;

    public static final String BEGIN = "beginTransaction";
    public static final String COMMIT = "commitTransaction";
    public static final String ROLLBACK = "rollbackTransaction";
    public static final String RAW_QUERY = "rawQuery";
    public static final String RAW_EXEC = "rawExec";
    private final static int CODE_TRANSACTION = 0;
    public static Uri CONTENT_URI_TRANSACTION;
    private static final String PATH_TRANSACTION = "transaction";
    protected final String TAG = getClass().getSimpleName();

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }

    @Override
    public boolean onCreate() {
        // The facades' matchers and the transaction URI are built from this authority, so incoming
        // URIs carrying any other authority match nothing.
        String authority = getAuthority();
        facades = FacadeUtils.getFacades(getContext(), authority);

        CONTENT_URI_TRANSACTION = Uri.parse(new StringBuilder().append(CONTENT).append(authority)
                .append("/")
                .append(PATH_TRANSACTION)
                .toString());
        uriMatcher.addURI(authority, PATH_TRANSACTION, CODE_TRANSACTION);
        return true;
    }

    protected String getAuthority() {
        // For example, package com.example.app yields com.example.app.contentProvider.SQLite;
        // override this when the provider uses another authority.
        return getContext().getPackageName() + ".contentProvider.SQLite";
    }

    /**
     * A null helper makes insert, update, delete and query return their failure values (a message
     * Uri, -1 or null) without touching a database.
     */
    public abstract SQLiteOpenHelper getDbHelper();

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int count = 0;
        SQLiteDatabase dbWritable = getDbHelper().getWritableDatabase();
        dbWritable.beginTransaction();

        try {
            try {
                for (ContentValues cv : values) {
                    // insert gets the same writable database from the helper, so every row joins
                    // this one transaction and is committed at endTransaction.
                    insert(uri, cv);
                    count++;
                }
                dbWritable.setTransactionSuccessful();
            }
            catch (Exception e) {
                // A failing row skips setTransactionSuccessful, so endTransaction rolls back all
                // rows, while count still holds the number of inserts that finished first.
                e.printStackTrace();
            }
        }
        finally {
            dbWritable.endTransaction();
        }
        return count;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // A missing uri entry, or a uri no facade matches, yields null; otherwise the first
        // matching facade handles the method, and its default call also returns null.
        Uri uri = extras.getParcelable("uri");

        SQLiteDatabase db = getDbHelper().getWritableDatabase();

        if (uri != null) {
            for (ContentProviderFacade facade : getFacades()) {
                if (facade.matchesUri(uri) > -1) {
                    return facade.call(db, uri, method, arg, extras);
                }
            }

            return null;
        }
        else {
            return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        SQLiteOpenHelper helper = getDbHelper();
        int count = -1;

        if (helper == null) {
            return count;
        }

        SQLiteDatabase db = helper.getWritableDatabase();

        boolean uriMatches = false;

        for (ContentProviderFacade facade : getFacades()) {
            int code = facade.matchesUri(uri);
            if (code > -1) {
                uriMatches = true;
                Delete st = facade.delete(uri, selection, selectionArgs);
                // Replaces the table name the facade took from getType with the table for the
                // matched code, so the matcher code picks the table.
                st.setTableName(facade.getTable(code));

                count = db.delete(st.getTableName(), st.getWhereClause(),
                        st.getWhereArgs());

                break;
            }
        }

        if (!uriMatches) {
            throw new IllegalArgumentException("uri does not match");
        }

        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteOpenHelper helper = getDbHelper();

        if (helper == null) {
            // Errors come back as a Uri holding the message text;
            // BaseContentProviderManager.insert then fails in Integer.parseInt and rolls back.
            return Uri.parse("Open database first!");
        }

        if (values == null) {
            return Uri.parse("no values to insert");
        }

        SQLiteDatabase db = helper.getWritableDatabase();

        boolean uriMatches = false;
        long insertId = -1;
        for (ContentProviderFacade facade : getFacades()) {
            int code = facade.matchesUri(uri);
            if (code > -1) {
                Insert st = facade.insert(uri, values);
                st.setTableName(facade.getTable(code));

                insertId = db.insert(st.getTableName(), st.getNullColumnHack(),
                        st.getValues());
                uriMatches = true;
                break;
            }
        }

        if (!uriMatches) {
            throw new IllegalArgumentException("uri does not match");
        }

        // The result is just the rowid as text, e.g. row 42 gives Uri "42", and "-1" when SQLite
        // rejected the row.
        return Uri.parse(String.valueOf(insertId));
    }

    /**
     * Like insert, but skips the facade's Insert statement and calls SQLiteDatabase.replace, which
     * deletes a row with a conflicting unique key before inserting.
     */
    public Uri replace(Uri uri, ContentValues values) {
        SQLiteOpenHelper helper = getDbHelper();

        if (helper == null) {
            return Uri.parse("Open database first!");
        }

        if (values == null) {
            return Uri.parse("no values to insert");
        }

        SQLiteDatabase db = helper.getWritableDatabase();

        boolean uriMatches = false;
        long insertId = -1;
        for (ContentProviderFacade facade : getFacades()) {
            int code = facade.matchesUri(uri);
            if (code > -1) {
                insertId = db.replace(facade.getTable(code), null, values);
                uriMatches = true;
                break;
            }
        }

        if (!uriMatches) {
            throw new IllegalArgumentException("uri does not match");
        }

        return Uri.parse(String.valueOf(insertId));
    }

    /**
     * Runs only the first matching facade's notifyDependencies with its matcher code; no
     * ContentResolver change notification is sent here.
     */
    protected void notify(Uri uri) {
        for (ContentProviderFacade facade : getFacades()) {
            int code = facade.matchesUri(uri);
            if (code > -1) {
                facade.notifyDependencies(code);
                break;
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        SQLiteOpenHelper helper = getDbHelper();
        Cursor ret = null;
        if (helper == null) {
            return ret;
        }

        SQLiteDatabase db = helper.getReadableDatabase();

        boolean uriMatches = false;

        // selectionArgs[0] acts as a command word: "rawQuery" runs selection as SQL with the
        // remaining args as bind values, "rawExec" passes it to execSQL; both flags stay false for
        // null or empty args.
        boolean isRawQuery = (selectionArgs != null) && (selectionArgs.length > 0);
        boolean isRawRawExec = (selectionArgs != null) && (selectionArgs.length > 0);
        isRawQuery = isRawQuery && (RAW_QUERY.equals(selectionArgs[0]));
        isRawRawExec = isRawRawExec && (RAW_EXEC.equals(selectionArgs[0]));

        if ((selectionArgs != null) && (selectionArgs.length > 0) &&
                (isRawQuery || isRawRawExec)) {
            if (doLog()) {
                Log.d(TAG, "raw: " + selection);
            }

            if (isRawQuery) {
                if (selectionArgs.length > 1) {
                    // Example: selectionArgs {"rawQuery", "7"} binds only "7" to the single ? in
                    // selection.
                    ret = db.rawQuery(selection, Arrays.copyOfRange(selectionArgs, 1, selectionArgs.length));
                }
                else {
                    ret = db.rawQuery(selection, null);
                }
            }
            else if (isRawRawExec) {
                // execSQL returns nothing, so a rawExec request returns a null cursor.
                db.execSQL(selection);
            }

            return ret;
        }
        else {

            // Transaction control: the transaction URI with selectionArgs[0] set to BEGIN, COMMIT
            // or ROLLBACK, compared ignoring case; the result is always null.
            if (uriMatcher.match(uri) == CODE_TRANSACTION) {
                if (BEGIN.equalsIgnoreCase(selectionArgs[0])) {
                    db.beginTransaction();
                }
                else if (COMMIT.equalsIgnoreCase(selectionArgs[0])) {
                    // The inTransaction check makes COMMIT and ROLLBACK do nothing when no
                    // transaction is open.
                    if (db.inTransaction()) {
                        db.setTransactionSuccessful();
                        db.endTransaction();
                    }
                }
                else if (ROLLBACK.equalsIgnoreCase(selectionArgs[0])) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                }

                return null;
            }

            for (ContentProviderFacade facade : getFacades()) {
                int code = facade.matchesUri(uri);
                if (code > -1) {
                    Query st = facade.query(uri, projection, selection, selectionArgs,
                            sortOrder);

                    // The facade's Query has no table name, so it has to be set here before
                    // db.query.
                    st.setTableName(facade.getTable(code));
                    ret = db.query(st.isDistinct(), st.getTableName(),
                            st.getColumns(), st.getSelection(),
                            st.getSelectionArgs(), st.getGroupBy(),
                            st.getHaving(), st.getOrderBy(), st.getLimit());

                    // Lets observers of the cursor learn of changes announced for this same uri.
                    ret.setNotificationUri(getContext().getContentResolver(), uri);
                    uriMatches = true;
                    break;
                }
            }

            if (!uriMatches) {
                throw new IllegalArgumentException("uri does not match");
            }
            return ret;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        SQLiteOpenHelper helper = getDbHelper();
        int count = -1;
        // Null values give -1 without touching the database, just like a missing helper.
        if ((helper == null) || (values == null)) {
            return count;
        }

        SQLiteDatabase db = helper.getWritableDatabase();

        boolean uriMatches = false;

        for (ContentProviderFacade facade : getFacades()) {
            int code = facade.matchesUri(uri);
            if (code > -1) {
                uriMatches = true;
                Update st = facade.update(uri, values, selection, selectionArgs);

                st.setTableName(facade.getTable(code));
                count = db.update(st.getTableName(), st.getValues(),
                        st.getWhereClause(), st.getWhereArgs());

                break;
            }
        }

        if (!uriMatches) {
            throw new IllegalArgumentException("uri does not match");
        }

        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the matching facade's getType result, which may be null; an unmatched URI throws
        // instead.
        String ret = null;
        boolean uriMatches = false;
        for (ContentProviderFacade facade : getFacades()) {
            if (facade.matchesUri(uri) > -1) {
                uriMatches = true;
                ret = facade.getType(uri);
                break;
            }
        }

        if (!uriMatches) {
            throw new IllegalArgumentException("uri does not match");
        }
        return ret;
    }

    public List<ContentProviderFacade> getFacades() {
        // Reloads without an authority; FacadeUtils hands back its own cached list when that one
        // is non-empty.
        if ((facades == null) || facades.isEmpty()) {
            facades = FacadeUtils.getFacades(getContext());
        }

        return facades;
    }

    /**
     * Subclasses return true to log the SQL of raw query requests at debug level.
     */
    public boolean doLog() {
        return false;
    }
}
