/*
 * Stores a schema version per named facade in the facadeVersions table and uses it to create or
 * upgrade each facade's tables in a given SQLiteDatabase. createFacades runs every facade's create
 * statements. upgradeFacades first reads the stored version through getFacadeVersion, then either
 * creates the facade from scratch or runs its upgrade statements. Both finish a facade by calling
 * saveFacadeVersion inside the same transaction, so the statements and the version row commit
 * together or not at all. Each public method wraps its work in a ContentProviderManagerOperation
 * handed to the inherited execute. The versioning table must exist before any version can be
 * saved, or every save fails.
 */
package com.dradatro.android.contentProvider.versioning;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.ContentProviderFacade;
import com.dradatro.android.contentProvider.versioning.VersioningFacade.FacadeVersionTable;

import java.util.ArrayList;
import java.util.List;

public class VersioningContentProviderManager extends BaseContentProviderManager {

    /**
     * Created on the first getInstance call; later calls ignore their context argument and return
     * this same object.
     */
    private static VersioningContentProviderManager instance = null;
    private Context context;

    public static VersioningContentProviderManager getInstance(Context context) {

        if (instance == null) {
            // Keeps the application context, which lives as long as the process, instead of
            // whatever context the caller passed.
            instance = new VersioningContentProviderManager(context.getApplicationContext());
        }

        return instance;
    }

    private VersioningContentProviderManager(Context context) {
        this.context = context;
    }

    /**
     * Upserts the version row for facadeName. It returns false when the update or insert threw
     * and was logged.
     */
    public final boolean saveFacadeVersion(final SQLiteDatabase database, final String facadeName, final int version) {

        ContentProviderManagerOperation<Boolean> operation = new ContentProviderManagerOperation<Boolean>() {
            @Override
            public final void execute() {
                // The timestamp is written on both the update and the insert path. The name is
                // added only for an insert, because the update already selects rows by that name.
                ContentValues values = new ContentValues();
                values.put(FacadeVersionTable.COLUMN_FACADE_VERSION, version);
                values.put(FacadeVersionTable.COLUMN_FACADE_UPDATED_AT, System.currentTimeMillis());

                database.beginTransaction();
                try {
                    // get affected rows
                    int affectedRows = database.update(FacadeVersionTable.TABLE_NAME, values, FacadeVersionTable.COLUMN_FACADE_NAME + "=?", new String[]{facadeName});

                    // Zero affected rows means no row exists for this name yet, as on the first
                    // save of a facade; otherwise every row with that name gets the new version.
                    if (affectedRows == 0) {
                        // no update - so adding facade name and insert new
                        values.put(FacadeVersionTable.COLUMN_FACADE_NAME, facadeName);
                        database.insert(FacadeVersionTable.TABLE_NAME, null, values);
                    }

                    // When called from createFacades or upgradeFacades, this nested transaction
                    // joins the caller's. Marking it successful lets the outer one commit, while
                    // ending it unmarked after a failure makes the outer one roll back.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    // Any exception ends here, for example when the facadeVersions table does not
                    // exist yet; the finally block still ends the transaction unmarked, so nothing
                    // is written.
                    Log.e("VersioningContentProviderManager", e.getMessage());
                    setResult((Boolean) false);
                    return;
                } finally {
                    database.endTransaction();
                }
                // Reached only when the update or insert succeeded.
                setResult((Boolean) true);
            }
        };

        execute(operation);

        // Returns the value the operation set: false after a logged failure, true otherwise.
        return operation.getResult();
    }

    /**
     * Returns the version in the first row matching facadeName, or -1 when no row matches or the
     * query throws. upgradeFacades treats -1 as a facade that was never created.
     */
    private static int getFacadeVersion(SQLiteDatabase database, String facadeName) {
        int facadeVersion = -1;
        Cursor cursor = null;

        try {
            // get last version code
            cursor = database.query(FacadeVersionTable.TABLE_NAME, FacadeVersionTable.columns, FacadeVersionTable.COLUMN_FACADE_NAME + "=?", new String[]{facadeName}, null, null, null);

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    facadeVersion = cursor.getInt(cursor.getColumnIndex(FacadeVersionTable.COLUMN_FACADE_VERSION));
                }

                cursor.close();
            }
        } catch (Exception e) {
            Log.e("VersioningContentProviderManager", e.getMessage());
        }

        return facadeVersion;
    }

    /**
     * Runs each facade's create statements and records its current version, using one transaction
     * per facade. A facade that fails is logged and rolled back, while the others still commit.
     */
    public final void createFacades(final SQLiteDatabase database, final List<ContentProviderFacade> facades) {

        ContentProviderManagerOperation<Void> operation = new ContentProviderManagerOperation<Void>() {
            @Override
            public final void execute() {
                if (facades != null && facades.size() != 0) {
                    for (ContentProviderFacade facade : facades) {
                        // Order matters: tables first, then their indexes, then initial rows,
                        // which need the tables to exist.
                        List<String> statements = new ArrayList<String>();
                        statements.addAll(facade.getCreateTableStatements());
                        statements.addAll(facade.getCreateIndexStatements());
                        statements.addAll(facade.getCreateInitialDataStatements());
                        // A facade that returns no statements at all is skipped and gets no
                        // version row.
                        if (statements.size() > 0) {

                            database.beginTransaction();
                            try {

                                // create statements
                                for (String statement : statements) {
                                    database.execSQL(statement);
                                }

                                // The transaction is marked successful only if the version row was
                                // saved too, so schema and version stay in step. For example, a
                                // facade whose version save fails has its newly created tables
                                // rolled back.
                                if (saveFacadeVersion(database, facade.getName(), facade.getCurrentVersion())) {
                                    database.setTransactionSuccessful();
                                }
                            } catch (Exception e) {
                                // Any failing statement is logged and the loop moves on to the
                                // next facade; endTransaction then rolls this facade back.
                                Log.e("VersioningContentProviderManager", e.getMessage(), e);
                            } finally {
                                database.endTransaction();
                            }
                        }
                    }
                }
            }
        };

        execute(operation);
    }

    /**
     * Brings each facade up to getCurrentVersion. An unknown facade (-1) is created as in
     * createFacades. A known one with an older stored version runs onUpgrade(stored, current). One
     * stored at or above current is left alone.
     */
    public final void upgradeFacades(final SQLiteDatabase database, final List<ContentProviderFacade> facades) {

        ContentProviderManagerOperation<Void> operation = new ContentProviderManagerOperation<Void>() {
            @Override
            public final void execute() {
                if (facades != null && facades.size() != 0) {
                    for (ContentProviderFacade facade : facades) {
                        int versionCode = getFacadeVersion(database, facade.getName());
                        // A failed lookup also gives -1, so a facade whose version row cannot be
                        // read has its create statements run again.
                        if (versionCode == -1) {
                            // create everything
                            List<String> statements = new ArrayList<String>();
                            statements.addAll(facade.getCreateTableStatements());
                            statements.addAll(facade.getCreateIndexStatements());
                            statements.addAll(facade.getCreateInitialDataStatements());
                            if (statements.size() > 0) {

                                database.beginTransaction();
                                try {

                                    // create statements
                                    for (String statement : statements) {
                                        database.execSQL(statement);
                                    }

                                    if (saveFacadeVersion(database, facade.getName(), facade.getCurrentVersion())) {
                                        database.setTransactionSuccessful();
                                    }
                                } catch (Exception e) {
                                    Log.e("VersioningContentProviderManager", e.getMessage(), e);
                                } finally {
                                    database.endTransaction();
                                }
                            }
                        } else {
                            // upgrade
                            if (versionCode < facade.getCurrentVersion()) {
                                List<String> statements = facade.onUpgrade(versionCode, facade.getCurrentVersion());
                                // An empty upgrade list leaves the stored version unchanged, so
                                // every later upgradeFacades run calls onUpgrade again with the
                                // same versions.
                                if (statements.size() > 0) {

                                    database.beginTransaction();
                                    try {

                                        for (String statement : statements) {
                                            database.execSQL(statement);
                                        }

                                        if (saveFacadeVersion(database, facade.getName(), facade.getCurrentVersion())) {
                                            database.setTransactionSuccessful();
                                        }
                                    } catch (Exception e) {
                                        Log.e("VersioningContentProviderManager", e.getMessage());
                                    } finally {
                                        database.endTransaction();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
        execute(operation);
    }
}
