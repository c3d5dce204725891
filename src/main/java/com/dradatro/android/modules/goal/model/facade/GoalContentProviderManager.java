/*
 * Stores and reads yearly goal rows through the Android ContentResolver, and sums session
 * distances for the current user. Each public method wraps its query or write in an anonymous
 * ContentProviderManagerOperation. It passes that operation to the inherited execute, and query
 * methods then read the value back with getResult. The constructor builds a GoalFacade first,
 * because that sets the static GoalFacade.CONTENT_URI_GOAL that every goal query here uses. Rows
 * are turned into Goal objects and back by GoalContentValuesHelper.
 */
package com.dradatro.android.modules.goal.model.facade;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.user.UserSettings2;

import java.util.ArrayList;
import java.util.List;

public class GoalContentProviderManager extends BaseContentProviderManager
{

    private static final String TAG = "GoalContentProviderMgr";

    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static GoalContentProviderManager instance;

    public static GoalContentProviderManager getInstance(Context context)
    {
        if (instance == null)
        {
            // The application context is stored so the long-lived static instance does not keep a
            // short-lived Activity context reachable.
            instance = new GoalContentProviderManager(context.getApplicationContext());
        }
        return instance;
    }

    protected final Context context;

    /**
     * Public as well, so callers can build extra instances. Each instance builds a new GoalFacade,
     * which reassigns the static CONTENT_URI_GOAL.
     */
    public GoalContentProviderManager(Context context)
    {

        this.context = context;

        // make sure the GoalFacade is created
        new GoalFacade(this.context);
    }

    /**
     * Looks up the user's goal for one year and skips rows flagged deleted. If no row matches, or
     * the query throws, setResult is never called.
     */
    public Goal getGoal(final String userId, final int year)
    {
        ContentProviderManagerOperation<Goal> operation = new ContentProviderManagerOperation<Goal>() {

            @Override
            public void execute()
            {
                try
                {
                    // The year is bound as its decimal string, and deleted = 0 excludes
                    // soft-deleted rows.
                    Cursor cursor = context.getContentResolver().query(GoalFacade.CONTENT_URI_GOAL, null, "year = ? AND deleted = 0 AND userId = ?", new String[] {String.valueOf(year), userId}, null);

                    if (cursor != null && cursor.moveToFirst())
                    {
                        // If several rows match, only the first one the cursor returns is
                        // converted.
                        setResult(GoalContentValuesHelper.toGoal(cursor));
                    }

                    CursorHelper.closeCursor(cursor);

                }
                catch (Exception e)
                {
                    Log.w(TAG, "getGoal", e);
                }
            }
        };

        execute(operation);

        return operation.getResult();
    }

    /**
     * Unlike getGoal, this filters on userId only, so goals for every year are returned, including
     * rows flagged deleted.
     */
    public List<Goal> getAllGoals(final String userId)
    {
        ContentProviderManagerOperation<List<Goal>> operation = new ContentProviderManagerOperation<List<Goal>>() {

            @Override
            public void execute()
            {
                try
                {
                    List<Goal> goalList = new ArrayList<Goal>();

                    Cursor cursor = context.getContentResolver().query(GoalFacade.CONTENT_URI_GOAL, null, "userId = ?", new String[] {userId}, null);

                    if (cursor != null && cursor.moveToFirst())
                    {
                        do
                        {
                            Goal goal = GoalContentValuesHelper.toGoal(cursor);
                            if (goal != null)
                                goalList.add(goal);
                        }
                        while (cursor.moveToNext());
                    }

                    // A null cursor or zero rows still yields an empty list rather than no result.
                    setResult(goalList);

                    CursorHelper.closeCursor(cursor);

                }
                catch (Exception e)
                {
                    Log.w(TAG, "getGoal", e);
                }
            }
        };

        execute(operation);

        return operation.getResult();
    }

    /**
     * Works as an upsert: it first updates rows whose goalId matches. Only when that touches zero
     * rows are the same values inserted, so a goal with an unseen goalId becomes a new row.
     */
    public void updateGoal(final Goal goal)
    {
        execute(new ContentProviderManagerOperation<Void>() {

            @Override
            public void execute()
            {
                try
                {
                    ContentResolver resolver = context.getContentResolver();
                    ContentValues contentValues = GoalContentValuesHelper.fromGoal(goal);
                    final int count = resolver.update(GoalFacade.CONTENT_URI_GOAL, contentValues, "goalId = ?", new String[] {String.valueOf(goal.goalId)});
                    if (count == 0)
                    {
                        resolver.insert(GoalFacade.CONTENT_URI_GOAL, contentValues);
                    }
                }
                catch (Exception e)
                {
                    Log.w(TAG, "deleteGoal", e);
                }
            }
        });
    }

    /**
     * Removes the matching rows outright instead of setting the deleted flag that getGoal filters
     * on.
     */
    public void deleteGoal(final Goal goal) {
        execute(new ContentProviderManagerOperation<Void>() {

            @Override
            public void execute() {
                try {
                    ContentResolver resolver = context.getContentResolver();
                    resolver.delete(GoalFacade.CONTENT_URI_GOAL, "goalId = ?", new String[] { String.valueOf(goal.goalId) });
                } catch (Exception e) {
                    Log.w(TAG, "deleteGoal", e);
                }
            }
        });
    }

    /**
     * Sums session distance for the current user over startTime in [startTimeMillis,
     * endTimeMillis), limited to the given sport types. It returns 0 when there is no cursor or no
     * row.
     */
    public float getDistance(final long startTimeMillis, final long endTimeMillis, final Integer... sportTypes)
    {
        // The user id is read once on the calling thread, before the operation is built.
        final String userId = String.valueOf(UserSettings2.getInstance().userId.get());

        ContentProviderManagerOperation<Float> operation = new ContentProviderManagerOperation<Float>() {

            @Override
            public void execute()
            {
                // Sport types are inlined as a comma list, so the types 1 and 3 become "IN (1,3)".
                String sql = TextUtils.join(",", sportTypes);
                String[] projection = new String[] {"SUM(distance) AS sumDistance"};
                // Only sessions with a negative deletedAt are counted.
                String selection = "startTime >= ? AND startTime < ? AND sportType IN (" + sql + ") AND deletedAt < 0 AND userId = ?";
                String[] selectionArgs = new String[] {String.valueOf(startTimeMillis), String.valueOf(endTimeMillis), userId};

                Cursor cursor = context.getContentResolver().query(DradatroContentProvider.CONTENT_URI_SESSION, projection, selection, selectionArgs, null);

                if (cursor != null && cursor.moveToFirst())
                {
                    // An aggregate SQL query returns one row even when nothing matches. In that
                    // case SUM is NULL and getLong reads it as 0.
                    long sumDistance = cursor.getLong(cursor.getColumnIndex("sumDistance"));
                    closeCursor(cursor);
                    setResult(Float.valueOf(sumDistance));
                }
                else
                {
                    // Null marks that the query returned no cursor or no row; it is reported as 0.
                    setResult(null);
                }
            }
        };

        execute(operation);

        Float result = operation.getResult();
        // A null result from the else branch is turned into 0 here.
        return result != null ? result : 0f;
    }

}
