/*
 * Registers the goal table with a content provider facade and supplies its schema. The constructor
 * builds the public goal URI from the authority and registers its path under a match code. The
 * overrides then give the schema version and the CREATE TABLE statement. getType and getTable turn
 * a matched URI or code back into the goal path or table name. Index, initial data and upgrade
 * statements are all empty lists.
 */
package com.dradatro.android.modules.goal.model.facade;

import android.content.Context;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.ContentProviderFacade;
import com.dradatro.android.common.util.TableBuilder;

import java.util.ArrayList;
import java.util.List;

public class GoalFacade extends ContentProviderFacade
{

    /**
     * Returned by getCurrentVersion. onUpgrade below returns no statements for any pair of
     * versions.
     */
    private static final int DB_VERSION = 1;

    /**
     * Column names shared by the schema below, GoalContentValuesHelper, and the selection strings
     * in GoalContentProviderManager.
     */
    public static final class GoalTable
    {
        public static final String TABLE_NAME = "goal";

        public static final String ID = "_id";
        public static final String GOAL_ID = "goalId";
        public static final String USER_ID = "userId";
        public static final String YEAR = "year";
        public static final String YEAR_TIMEZONEOFFSET = "yearTimezoneOffset";
        public static final String VALUE = "value";
        public static final String LOCK_VERSION = "lockVersion";
        public static final String ACHIEVED_AT = "achievedAt";
        public static final String ACHIEVED_AT_TIMEZONEOFFSET = "achievedAtTimezoneOffset";
        public static final String PROGRESS = "progress";
        public static final String CREATED_AT = "createdAt";
        public static final String DELETED_AT = "deletedAt";
        public static final String UPDATED_AT = "updatedAt";
        public static final String UPDATED_AT_LOCAL = "updatedAtLocal";
        public static final String STARTED_AT = "startedAt";
        public static final String STARTED_AT_TIMEZONEOFFSET = "startedAtTimezoneOffset";
        public static final String DELETED = "deleted";
    }

    public static final String NAME = "GoalFacade";

    private static final String PATH_SQL_GOAL = "goal";

    /**
     * The code matchesUri gives for PATH_SQL_GOAL; getType and getTable switch on it.
     */
    private static final int CODE_SQL_GOAL = 9;

    /**
     * Static and not final: it stays null until the first GoalFacade is constructed, and each
     * construction assigns it again.
     */
    public static Uri CONTENT_URI_GOAL;

    public GoalFacade(Context context)
    {
        // The base class gets the package name plus ".contentProvider.SQLite"; the URI below is
        // built from getAuthority(context).
        super(context, context.getPackageName() + ".contentProvider.SQLite");

        CONTENT_URI_GOAL = Uri.parse("content://" + getAuthority(context) + "/" + PATH_SQL_GOAL);

        // Links the goal path to CODE_SQL_GOAL so later calls to matchesUri can recognise goal
        // URIs.
        addUri(PATH_SQL_GOAL, CODE_SQL_GOAL);
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    @Override
    public int getCurrentVersion()
    {
        return DB_VERSION;
    }

    @Override
    public List<String> getCreateTableStatements()
    {
        List<String> sqlCreateStatements = new ArrayList<String>(1);

        // DELETED defaults to 0, so rows inserted without that column still pass the deleted = 0
        // filter used by getGoal.
        sqlCreateStatements.add(new TableBuilder(GoalTable.TABLE_NAME).addColumn(GoalTable.ID, "integer", true, true, null)
                                                                      .addColumn(GoalTable.GOAL_ID, "text")
                                                                      .addColumn(GoalTable.USER_ID, "text")
                                                                      .addNumericColumn(GoalTable.YEAR)
                                                                      .addNumericColumn(GoalTable.YEAR_TIMEZONEOFFSET)
                                                                      .addNumericColumn(GoalTable.VALUE)
                                                                      .addNumericColumn(GoalTable.LOCK_VERSION)
                                                                      .addNumericColumn(GoalTable.ACHIEVED_AT)
                                                                      .addNumericColumn(GoalTable.ACHIEVED_AT_TIMEZONEOFFSET)
                                                                      .addNumericColumn(GoalTable.PROGRESS)
                                                                      .addNumericColumn(GoalTable.CREATED_AT)
                                                                      .addNumericColumn(GoalTable.DELETED_AT)
                                                                      .addNumericColumn(GoalTable.UPDATED_AT)
                                                                      .addNumericColumn(GoalTable.UPDATED_AT_LOCAL)
                                                                      .addNumericColumn(GoalTable.STARTED_AT)
                                                                      .addNumericColumn(GoalTable.STARTED_AT_TIMEZONEOFFSET)
                                                                      .addNumericColumnWithDefault(GoalTable.DELETED, "0")
                                                                      .build());

        return sqlCreateStatements;
    }

    @Override
    public List<String> getCreateIndexStatements()
    {
        List<String> sqlIndexStatements = new ArrayList<String>(0);

        return sqlIndexStatements;
    }

    @Override
    public List<String> getCreateInitialDataStatements()
    {
        List<String> sqlDataStatements = new ArrayList<String>(0);

        return sqlDataStatements;
    }

    @Override
    public List<String> onUpgrade(int oldVersion, int newVersion)
    {
        List<String> sqlUpgradeStatements = new ArrayList<String>(0);

        return sqlUpgradeStatements;
    }

    @Override
    public String getType(Uri uri)
    {
        // A URI that does not match the goal path falls through the switch and yields null.
        int match = matchesUri(uri);

        switch (match)
        {
            case CODE_SQL_GOAL:
                // The path string itself is returned as the type.
                return PATH_SQL_GOAL;
        }

        return null;
    }

    @Override
    public String getTable(int code)
    {
        // Any code other than CODE_SQL_GOAL leaves table null.
        String table = null;

        switch (code)
        {
            case CODE_SQL_GOAL:
                table = GoalTable.TABLE_NAME;
                break;
        }

        return table;
    }
}
