package com.dradatro.android.common.contentProvider;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.dradatro.android.common.contentProvider.statements.Delete;
import com.dradatro.android.common.contentProvider.statements.Insert;
import com.dradatro.android.common.contentProvider.statements.Query;
import com.dradatro.android.common.contentProvider.statements.Update;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class must be implemented to be loaded at starup
 */
public abstract class ContentProviderFacade {

    protected static final String CONTENT = "content://";

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    protected Context context;

    private static final Map<Class, Boolean> initializedMap = new HashMap<Class, Boolean>();

    private final String authority;

    @Deprecated
    public ContentProviderFacade(Context context) {
        this(context, null);
    }

    public ContentProviderFacade(Context context, String authority) {
        super();
        this.context = context;
        if (authority == null) {
            this.authority = getAuthority(context);
        }
        else {
            this.authority = authority;
        }

        if (this.authority == null) {
            throw new IllegalArgumentException("authority must not be null!");
        }
        initializedMap.put(getClass(), true);
    }

    /**
     * @param uri
     * @return Code returned byt the uri matcher
     */
    public int matchesUri(Uri uri) {
        return matcher.match(uri);
    }

    /**
     * adds the given path to the uri matcher
     * 
     * @param path
     * @param code
     */
    protected void addUri(String path, int code) {
        matcher.addURI(this.authority, path, code);
    }

    /**
     * @param code
     * @return Table name to perform query on table name
     */
    public abstract String getTable(int code);

    /**
     * @param uri
     * @return Table name to perform query on table name
     */
    public abstract String getType(Uri uri);

    /**
     * @param context
     * @return full authority string
     */
    public String getAuthority(Context context) {
        return authority;
    }

    /**
     * @param uri
     * @param selection
     * @param selectionArgs
     * @return object containing delete informations
     */
    public Delete delete(Uri uri, String selection, String[] selectionArgs) {
        String table = getType(uri);
        if (table == null) {
            throw new IllegalArgumentException("uri does not match");
        }

        Delete ret = new Delete();

        ret.setTableName(table);
        ret.setWhereArgs(selectionArgs);
        ret.setWhereClause(selection);

        return ret;
    }

    /**
     * @param uri
     * @param values
     * @return object containing insert informations
     */
    public Insert insert(Uri uri, ContentValues values) {
        String table = getType(uri);
        if (table == null) {
            throw new IllegalArgumentException("uri does not match");
        }

        Insert ret = new Insert();

        ret.setTableName(table);
        /**
         * TODO: how to handle the null column hack?
         */
        ret.setNullColumnHack(null);
        ret.setValues(values);

        return ret;
    }

    /**
     * @param uri
     * @param projection
     * @param selection
     * @param selectionArgs
     * @param sortOrder
     * @return object containing query informations
     */
    public Query query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        String table = getType(uri);
        if (table == null) {
            throw new IllegalArgumentException("uri does not match");
        }

        Query ret = new Query();

        /**
         * TODO: how to handle table name in query?
         */
        ret.setColumns(projection);
        ret.setOrderBy(sortOrder);
        ret.setSelection(selection);
        ret.setSelectionArgs(selectionArgs);

        return ret;
    }

    /**
     * @param uri
     * @param values
     * @param selection
     * @param selectionArgs
     * @return object containing update informations
     */
    public Update update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        String table = getType(uri);
        if (table == null) {
            throw new IllegalArgumentException("uri does not match");
        }

        Update ret = new Update();

        ret.setTableName(table);
        ret.setValues(values);
        ret.setWhereArgs(selectionArgs);
        ret.setWhereClause(selection);

        return ret;
    }

    /**
     * @return Actual version of datamodel
     */
    public abstract int getCurrentVersion();

    /**
     * @return Name of facade
     */
    public abstract String getName();

    /**
     * Creates all statements for generation of tables in this facade
     * 
     * @return List of sql statements to create tables
     */
    public abstract List<String> getCreateTableStatements();

    /**
     * Creates all statement for creation of index'es
     * 
     * @return List of sql statements to create indices
     */
    public abstract List<String> getCreateIndexStatements();

    /**
     * Creates statements to create initial data in newly opened database
     * 
     * @return List of sql statements to create initial data
     */
    public abstract List<String> getCreateInitialDataStatements();

    /**
     * Returns all DDL statement to upgrade the datamodel to current version
     * 
     * @param actualVersion
     * @param newVersion
     * @return List of sql statements to upgrade datamodel
     */
    public abstract List<String> onUpgrade(int actualVersion, int newVersion);

    /**
     * Fill up SQL-statements to downgrade the datamodel
     * 
     * @param newVersion
     * @param oldVersion
     * @return List of DDL-statements to downgrade datamodel.
     */
    public List<String> onDownGrade(int newVersion, int oldVersion) {
        // no default downgrade implemented, overwrite this method for custom downgrades
        return new LinkedList<String>();
    }

    /**
     * If facade talks with other facades it may need to notify dependencies
     * 
     * @param code
     */
    public void notifyDependencies(int code) {

    }

    /**
     * Returns whether facade is initialized
     * 
     * @param c
     * @return if this facade is initialized
     */
    public static final boolean isInitialized(Class c) {
        Boolean value = initializedMap.get(c);

        return value == null ? false : value;
    }

    public Bundle call(SQLiteDatabase dbWritable, Uri uri, String method, String arg, Bundle extras) {
        return null;
    }
}
