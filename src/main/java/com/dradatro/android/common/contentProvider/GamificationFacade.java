/*
 * Declares two SQLite tables, one for badge records and one for per-badge state values, and turns
 * content URIs for them into statement objects. The constructor builds both public content URIs
 * from the package-based authority and registers each path with its numeric code through addUri.
 * Each CRUD method calls matchesUri to map an incoming URI back to that code, picks the table,
 * copies the caller's values, selection, arguments or ordering onto a Delete, Insert, Query or
 * Update, and returns it. Table, index and seed lists are plain SQL strings, and onUpgrade reuses
 * them.
 */
package com.dradatro.android.common.contentProvider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.statements.Delete;
import com.dradatro.android.common.contentProvider.statements.Insert;
import com.dradatro.android.common.contentProvider.statements.Query;
import com.dradatro.android.common.contentProvider.statements.Update;

import java.util.LinkedList;
import java.util.List;

public class GamificationFacade extends ContentProviderFacade {

    /**
     * Path segments appended to the authority; they must match the segments passed to addUri or
     * matchesUri will not return the codes below.
     */
    public static final String PATH_GAMIFICATION = "gamification";
    public static final String PATH_GAMIFICATION_VALUES = "gamificationValues";
    /**
     * Codes returned by matchesUri that drive every switch in this class, so the two must stay
     * distinct.
     */
    public static final int CODE_GAMIFICATION = 1;
    public static final int CODE_GAMIFICATION_VALUES = 2;
    /**
     * Static, yet assigned in the constructor: they stay null until a GamificationFacade is built,
     * and each new instance writes them again.
     */
    public static Uri CONTENT_URI_GAMIFICATION;
    public static Uri CONTENT_URI_GAMIFICATION_VALUES;
    private static String AUTHORITY;
    /**
     * Per-instance flag guarding the shared static AUTHORITY, so every new instance recomputes it
     * once on its first getAuthority call.
     */
    private boolean authoriyCreated = false;

    public GamificationFacade(Context context) {
        super(context);
        CONTENT_URI_GAMIFICATION = Uri.parse("content://" + getAuthority(context) + "/" + PATH_GAMIFICATION);
        CONTENT_URI_GAMIFICATION_VALUES = Uri.parse("content://" + getAuthority(context) + "/" + PATH_GAMIFICATION_VALUES);
        // Registration links each path to its code; without it matchesUri cannot resolve the URIs
        // built above.
        addUri(PATH_GAMIFICATION, CODE_GAMIFICATION);
        addUri(PATH_GAMIFICATION_VALUES, CODE_GAMIFICATION_VALUES);
    }

    @Override
    public String getName() {
        return "GamificationFacade";
    }

    @Override
    public int getCurrentVersion() {
        return 1;
    }

    @Override
    public String getTable(int type) {
        // The values code maps to the table gamificationStateValues, whose name differs from its
        // path gamificationValues.
        switch (type) {
            case CODE_GAMIFICATION:
                return "gamification";
            case CODE_GAMIFICATION_VALUES:
                return "gamificationStateValues";
            default:
                // Unknown codes give null here, whereas the CRUD methods throw
                // IllegalArgumentException.
                return null;
        }
    }

    @Override
    public List<String> getCreateTableStatements() {
        List<String> strings = new LinkedList<>();

        // "if not exists" makes a repeat run a no-op, which lets onUpgrade append this list
        // safely; the four reached/visibility flags and isNew default to 0.
        strings.add("create table if not exists gamification (_ID integer primary key autoincrement, badgeId text, gamificationType integer, appBranch text, appFeatureSet text, appPlatform text, awardedReached integer default 0, awardedUrl text, categoryName text, contentKey text, contentName text, currentState text, entityId integer, entityType text, fulfilled integer, fulfilledDescription text, fulfilledPercentage real, groupName text, groupPriority integer, groupType text, hiddenReached integer default 0, latestContentKey text, nonFulfilledDescription text, relatedResourceId integer, relatedResourceType text, resourceId integer, resourceTimeStamp integer, resourceType text, resourceVersion integer, resourceVersionCreated integer, secretReached integer default 0, secretUrl text, sortOrder integer, subscriptionType text, title text, userId long, visibleReached integer default 0, visibleUrl text, isNew integer default 0);");
        // badgeRowId is a text column with no declared foreign key, so any link to gamification
        // rows is kept only by the values callers write.
        strings.add("create table if not exists gamificationStateValues (_ID integer primary key autoincrement, badgeRowId text, stateType text, stateValue integer);");

        return strings;
    }

    @Override
    public List<String> getCreateIndexStatements() {
        List<String> strings = new LinkedList<>();

        // Indexes cover appBranch, badgeId, gamificationType and userId on the badge table and
        // badgeRowId on the state table; "if not exists" keeps repeats harmless.
        strings.add("create index if not exists idxAppBranch on gamification (appBranch);");
        strings.add("create index if not exists idxBadgeId on gamification (badgeId);");
        strings.add("create index if not exists idxGamificationType on gamification (gamificationType);");
        strings.add("create index if not exists idxUserId on gamification (userId);");
        strings.add("create index if not exists idxBadgeIdValues on gamificationStateValues (badgeRowId);");

        return strings;
    }

    @Override
    public List<String> getCreateInitialDataStatements() {
        // No seed rows; the list is always empty.
        List<String> strings = new LinkedList<>();

        return strings;
    }

    @Override
    public Delete delete(Uri uri, String where, String[] selectionArgs) {
        Delete delete = new Delete();

        // The matched code picks the table; an unmatched URI throws before any clause is set.
        switch (matchesUri(uri)) {
            case CODE_GAMIFICATION:
                delete.setTableName("gamification");
                break;
            case CODE_GAMIFICATION_VALUES:
                delete.setTableName("gamificationStateValues");
                break;
            default:
                throw new IllegalArgumentException("uri does not match");
        }

        delete.setWhereArgs(selectionArgs);
        delete.setWhereClause(where);

        return delete;
    }

    @Override
    public Insert insert(Uri uri, ContentValues contentValues) {
        Insert insert = new Insert();

        // Both branches clear the null-column hack, so only the table name differs between them.
        switch (matchesUri(uri)) {
            case CODE_GAMIFICATION:
                insert.setTableName("gamification");
                insert.setNullColumnHack(null);
                break;
            case CODE_GAMIFICATION_VALUES:
                insert.setTableName("gamificationStateValues");
                insert.setNullColumnHack(null);
                break;
            default:
                throw new IllegalArgumentException("uri does not match");
        }

        insert.setValues(contentValues);

        return insert;
    }

    @Override
    public Query query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Query query = new Query();

        // Same URI-to-table mapping as delete; projection, order, selection and arguments are then
        // copied unchanged.
        switch (matchesUri(uri)) {
            case CODE_GAMIFICATION:
                query.setTableName("gamification");
                break;
            case CODE_GAMIFICATION_VALUES:
                query.setTableName("gamificationStateValues");
                break;
            default:
                throw new IllegalArgumentException("uri does not match");
        }

        query.setColumns(projection);
        query.setOrderBy(sortOrder);
        query.setSelection(selection);
        query.setSelectionArgs(selectionArgs);

        return query;
    }

    @Override
    public Update update(Uri uri, ContentValues contentValues, String where, String[] selectionArgs) {
        Update update = new Update();

        switch (matchesUri(uri)) {
            case CODE_GAMIFICATION:
                update.setTableName("gamification");
                break;
            case CODE_GAMIFICATION_VALUES:
                update.setTableName("gamificationStateValues");
                break;
            default:
                // Like the other methods, this throws IllegalArgumentException for unknown URIs.
                throw new IllegalArgumentException("uri does not match");
        }

        // Values, where arguments and clause are passed through unchanged after the table is
        // fixed.
        update.setValues(contentValues);
        update.setWhereArgs(selectionArgs);
        update.setWhereClause(where);

        return update;
    }

    @Override
    public String getType(Uri uri) {
        String type;

        // Returns the path name for the matched code, so the state table reports
        // "gamificationValues" rather than its table name.
        switch (matchesUri(uri)) {
            case CODE_GAMIFICATION:
                type = "gamification";
                break;
            case CODE_GAMIFICATION_VALUES:
                type = "gamificationValues";
                break;
            default:
               throw new IllegalArgumentException("uri does not match");
        }
        return type;
    }

    @Override
    public List<String> onUpgrade(int oldVersion, int newVersion) {
        // Create statements are returned only when newVersion is 4 and oldVersion is below it: 3
        // to 4 yields two tables and five indexes, while 4 to 5 or 2 to 3 yields an empty list.
        List<String> statements = new LinkedList<>();

        // add gamification stuff
        if (oldVersion < 4 && newVersion == 4) {
            statements.addAll(getCreateTableStatements());
            statements.addAll(getCreateIndexStatements());
            statements.addAll(getCreateInitialDataStatements());
        }

        return statements;
    }

    @Override
    public String getAuthority(Context context) {
        // Once computed, the value stays in the static field, so later calls ignore the context
        // passed in.
        if (!authoriyCreated) {
            AUTHORITY = context.getPackageName() + ".contentProvider.SQLite";
            authoriyCreated = true;
        }
        return AUTHORITY;
    }
}
