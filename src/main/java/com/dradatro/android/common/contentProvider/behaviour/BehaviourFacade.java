/*
 * Declares one SQLite table holding a count and last-update time per row, keyed by an _id the
 * caller supplies, and turns content URIs for it into statement objects. Constructing it loads the
 * app version through BehaviourHelper, initializes the BehaviourContentProviderManager singleton
 * with the application context, and then publishes CONTENT_URI_BEHAVIOUR, so that static stays
 * null until the first facade exists. Query and insert resolve the URI through matchesUri; update
 * always targets the behaviour table.
 */
package com.dradatro.android.common.contentProvider.behaviour;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.dradatro.android.common.behaviour2.BehaviourHelper;
import com.dradatro.android.common.contentProvider.ContentProviderFacade;
import com.dradatro.android.common.contentProvider.statements.Insert;
import com.dradatro.android.common.contentProvider.statements.Query;
import com.dradatro.android.common.contentProvider.statements.Update;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BehaviourFacade extends ContentProviderFacade {

    public static final String NAME = "Behaviour";

    private static final String PATH_SQL_BEHAVIOUR = "behaviour";
    private static final int CODE_SQL_BEHAVIOUR = 1;
    private static String AUTHORITY;
    public static Uri CONTENT_URI_BEHAVIOUR;
    /**
     * Package-private per-instance flag guarding the shared static AUTHORITY; each new instance
     * recomputes it once.
     */
    boolean authoriyCreated = false;

    public BehaviourFacade(Context context) {
        super(context);
        // Passing the application context lets the long-lived singleton keep that context instead
        // of the one handed to this constructor.
        BehaviourHelper.loadAppVersion(context.getApplicationContext());
        BehaviourContentProviderManager.initialize(context.getApplicationContext());
        // The authority string equals the one GamificationFacade builds, so tables are told apart
        // by path alone.
        CONTENT_URI_BEHAVIOUR = Uri.parse("content://" + getAuthority(context) + "/" + PATH_SQL_BEHAVIOUR);
        addUri(PATH_SQL_BEHAVIOUR, CODE_SQL_BEHAVIOUR);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getCurrentVersion() {
        return 1;
    }

    @Override
    public String getTable(int type) {
        switch (type) {
            case CODE_SQL_BEHAVIOUR:
                return BehaviourTable.TABLE_NAME;
            default:
                return null;
        }
    }

    @Override
    public String getAuthority(Context context) {
        if (!authoriyCreated) {
            AUTHORITY = context.getPackageName() + ".contentProvider.SQLite";
            authoriyCreated = true;
        }
        return AUTHORITY;
    }

    @Override
    public List<String> getCreateTableStatements() {
        List<String> strings = new ArrayList<String>();
        // For BaseColumns._ID "_id" this yields "create table if not exists behaviour (_id integer
        // primary key, count integer default 1, updated_at integer);"; without autoincrement, an
        // insert that supplies _id keeps it, and count starts at 1 when omitted.
        strings.add("create table if not exists " + BehaviourTable.TABLE_NAME + " (" +
                BaseColumns._ID + " integer primary key, " +
                BehaviourTable.COUNT + " integer default 1, " +
                BehaviourTable.UPDATED_AT + " integer" +
                ");");
        return strings;
    }

    @Override
    public List<String> getCreateIndexStatements() {
        // No indexes or seed rows are declared for this table.
        return new ArrayList<String>();
    }

    @Override
    public List<String> getCreateInitialDataStatements() {
        return new LinkedList<String>();
    }

    @Override
    public String getType(Uri uri) {
        // Any URI other than the behaviour path falls through to null.
        switch (matchesUri(uri)) {
            case CODE_SQL_BEHAVIOUR:
                return BehaviourTable.TABLE_NAME;
        }
        return null;
    }

    @Override
    public List<String> onUpgrade(int oldVersion, int newVersion) {
        // Version 1 has no migrations, so every upgrade yields an empty list.
        List<String> statements = new ArrayList<String>();

        return statements;
    }

    @Override
    public Query query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Query query = new Query();
        switch (matchesUri(uri)) {
            case CODE_SQL_BEHAVIOUR:
                query.setTableName(BehaviourTable.TABLE_NAME);
                break;
        }
        query.setColumns(projection);
        query.setOrderBy(sortOrder);
        query.setSelection(selection);
        query.setSelectionArgs(selectionArgs);
        return query;
    }

    @Override
    public Update update(Uri uri, ContentValues contentValues, String where, String[] selectionArgs) {
        // The URI is not matched here; values, arguments and clause always go to the behaviour
        // table.
        Update update = new Update();
        update.setValues(contentValues);
        update.setWhereArgs(selectionArgs);
        update.setWhereClause(where);
        update.setTableName(BehaviourTable.TABLE_NAME);
        return update;
    }

    @Override
    public Insert insert(Uri uri, ContentValues contentValues) {
        Insert insert = new Insert();
        // Unlike query, insert throws IllegalArgumentException for an unknown URI.
        switch (matchesUri(uri)) {
            case CODE_SQL_BEHAVIOUR:
                insert.setTableName(BehaviourTable.TABLE_NAME);
                insert.setNullColumnHack(null);
                break;
            default:
                throw new IllegalArgumentException("uri does not match");
        }
        insert.setValues(contentValues);
        return insert;
    }

    /**
     * Column names shared with BehaviourContentProviderManager, which reads and writes rows by
     * these constants.
     */
    public static final class BehaviourTable {
        public static final String TABLE_NAME = "behaviour";
        public static final String ROW_ID = "_id"; //used timestamp as _ID
        public static final String COUNT = "count";
        public static final String UPDATED_AT = "updated_at";
    }


}
