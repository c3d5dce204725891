/*
 * Describes the facadeVersions table that VersioningContentProviderManager uses to keep each
 * facade's schema version, and exposes that table through a content URI. The constructor builds
 * the URI from an authority derived from the package name and registers the path under code 1.
 * getType and getTable map that code back to the path and the table name. The facade reports its
 * own name and version 1, and it has no index, initial-data or upgrade statements.
 */
package com.dradatro.android.contentProvider.versioning;

import android.content.Context;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.ContentProviderFacade;
import com.dradatro.android.util.TableCreateBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VersioningFacade extends ContentProviderFacade {

    /**
     * Static, but the flag below belongs to each instance, so every new facade recomputes it once.
     * The result depends only on the package name, so it is the same each time.
     */
    private static String authority;
    boolean authorityResolved = false;

    public VersioningFacade(Context context) {
        super(context);

        // The static URI stays null until the first facade is constructed, and each construction
        // overwrites it with the same value.
        CONTENT_URI_FACADE_VERSION = Uri.parse("content://" + getAuthority(context) + "/" + PATH_FACADE_VERSION);
        addUri(PATH_FACADE_VERSION, CODE_FACADE_VERSION);
    }

    /*
     * Authority
	 */
    @Override
    public String getAuthority(Context context) {
        if (!authorityResolved) {
            authority = context.getPackageName() + ".contentProvider.SQLite";
            authorityResolved = true;
        }

        return authority;
    }

    /*
     * Table
	 */
    public static final class FacadeVersionTable {
        public static final String TABLE_NAME = "facadeVersions";

        public static final String COLUMN_FACADE_NAME = "facadeName";
        public static final String COLUMN_FACADE_VERSION = "facadeVersion";
        public static final String COLUMN_FACADE_UPDATED_AT = "facadeUpdatedAt";

        /**
         * Projection used by VersioningContentProviderManager.getFacadeVersion; _ID is the first
         * column built in createTableSql.
         */
        public static final String[] columns = new String[]{"_ID",
                COLUMN_FACADE_NAME,
                COLUMN_FACADE_VERSION,
                COLUMN_FACADE_UPDATED_AT
        };

        public static String createTableSql() {
            TableCreateBuilder builder = new TableCreateBuilder(TABLE_NAME);
            return builder.addColumnFull("_ID", "integer", true, true, null).
                    addColumn(COLUMN_FACADE_NAME, "text").
                    addNumericColumnWithDefault(COLUMN_FACADE_VERSION, "integer").
                    addColumn(COLUMN_FACADE_UPDATED_AT, "long").
                    build();
        }
    }

    @Override
    public List<String> getCreateTableStatements() {
        return Arrays.asList(FacadeVersionTable.createTableSql());
    }

    @Override
    public List<String> getCreateIndexStatements() {
        return new ArrayList<String>();
    }

    @Override
    public List<String> getCreateInitialDataStatements() {
        return new ArrayList<String>();
    }

    /*
     * Path
	 */
    public static final String PATH_FACADE_VERSION = "facadeVersion";

    /*
     * Content URI
	 */
    public static Uri CONTENT_URI_FACADE_VERSION;
    /*
     * Code
	 */
    public static final int CODE_FACADE_VERSION = 1;

    /*
     * Mime type
	 */
    @Override
    public String getType(Uri uri) {
        int code = matchesUri(uri);

        String strReturnValue = null;
        // Only code 1 yields a value; any other URI returns null. The fall-through into default
        // changes nothing, because default only breaks.
        switch (code) {
            case CODE_FACADE_VERSION:
                strReturnValue = PATH_FACADE_VERSION;
            default:
                break;
        }
        return strReturnValue;
    }

    @Override
    public String getTable(int trainingsplanPathCode) {
        String strReturnValue = null;
        switch (trainingsplanPathCode) {
            case CODE_FACADE_VERSION:
                strReturnValue = FacadeVersionTable.TABLE_NAME;
            default:
                break;
        }
        return strReturnValue;
    }

    /**
     * Version 1 is the only version so far, so there are no upgrade statements.
     */
    @Override
    public List<String> onUpgrade(final int oldVersion, final int newVersion) {
        return new ArrayList<String>();
    }

    @Override
    public String getName() {
        return "VersioningFacade";
    }

    @Override
    public int getCurrentVersion() {
        return 1;
    }
}
