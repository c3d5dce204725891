/*
 * Converts between the goal table's rows and Goal objects, using the column names in
 * GoalFacade.GoalTable. toGoal reads the row the cursor is already on, and fromGoal builds the
 * ContentValues used for insert and update.
 */
package com.dradatro.android.modules.goal.model.facade;

import android.content.ContentValues;
import android.database.Cursor;

import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.modules.goal.model.facade.GoalFacade.GoalTable;

public class GoalContentValuesHelper {

    /**
     * Reads the cursor's current row, so the caller must already have moved it onto a row. Each
     * column is found by name, so the cursor needs every GoalTable column; the manager's goal
     * queries pass a null projection, which returns all of them.
     */
    public static Goal toGoal(Cursor cursor) {
        if (cursor == null)
            return null;

        Goal goal = new Goal();
        goal.id = cursor.getLong(cursor.getColumnIndex(GoalTable.ID));
        goal.goalId = cursor.getString(cursor.getColumnIndex(GoalTable.GOAL_ID));
        goal.userId = cursor.getString(cursor.getColumnIndex(GoalTable.USER_ID));
        goal.year = cursor.getInt(cursor.getColumnIndex(GoalTable.YEAR));
        goal.yearTimezoneOffset = cursor.getInt(cursor.getColumnIndex(GoalTable.YEAR_TIMEZONEOFFSET));
        goal.value = cursor.getFloat(cursor.getColumnIndex(GoalTable.VALUE));
        goal.lockVersion = cursor.getInt(cursor.getColumnIndex(GoalTable.LOCK_VERSION));

        int achievedAtColumnIndex = cursor.getColumnIndex(GoalTable.ACHIEVED_AT);
        // A NULL achievedAt stays null instead of turning into 0, which keeps "not achieved" apart
        // from time 0.
        goal.achievedAt = cursor.isNull(achievedAtColumnIndex) ? null : Long.valueOf(cursor
                .getLong(achievedAtColumnIndex));

        goal.achievedAtTimezoneOffset = cursor.getInt(cursor.getColumnIndex(GoalTable.ACHIEVED_AT_TIMEZONEOFFSET));
        goal.progress = cursor.getFloat(cursor.getColumnIndex(GoalTable.PROGRESS));
        goal.createdAt = cursor.getLong(cursor.getColumnIndex(GoalTable.CREATED_AT));
        goal.deletedAt = cursor.getLong(cursor.getColumnIndex(GoalTable.DELETED_AT));
        goal.updatedAt = cursor.getLong(cursor.getColumnIndex(GoalTable.UPDATED_AT));
        goal.updatedAtLocal = cursor.getLong(cursor.getColumnIndex(GoalTable.UPDATED_AT_LOCAL));
        goal.startedAt = cursor.getLong(cursor.getColumnIndex(GoalTable.STARTED_AT));
        goal.startedAtTimezoneOffset = cursor.getInt(cursor.getColumnIndex(GoalTable.STARTED_AT_TIMEZONEOFFSET));
        // Only a stored value of exactly 1 reads as deleted.
        goal.deleted = cursor.getInt(cursor.getColumnIndex(GoalTable.DELETED)) == 1;

        return goal;
    }

    public static ContentValues fromGoal(Goal goal) {
        // 20 is only a capacity hint; sixteen columns are put. _id is not among them, so an insert
        // lets the table assign it and an update leaves it unchanged.
        ContentValues contentValues = new ContentValues(20);

        contentValues.put(GoalTable.GOAL_ID, goal.goalId);
        contentValues.put(GoalTable.USER_ID, goal.userId);
        contentValues.put(GoalTable.YEAR, Integer.valueOf(goal.year));
        contentValues.put(GoalTable.YEAR_TIMEZONEOFFSET, Integer.valueOf(goal.yearTimezoneOffset));
        contentValues.put(GoalTable.VALUE, Float.valueOf(goal.value));
        contentValues.put(GoalTable.LOCK_VERSION, Integer.valueOf(goal.lockVersion));

        // NULL is written explicitly so that an update also clears an achievedAt stored earlier.
        if (goal.achievedAt == null) {
            contentValues.putNull(GoalTable.ACHIEVED_AT);
        } else {
            contentValues.put(GoalTable.ACHIEVED_AT, goal.achievedAt);
        }

        contentValues.put(GoalTable.ACHIEVED_AT_TIMEZONEOFFSET, Long.valueOf(goal.achievedAtTimezoneOffset));
        contentValues.put(GoalTable.PROGRESS, Float.valueOf(goal.progress));
        contentValues.put(GoalTable.CREATED_AT, Long.valueOf(goal.createdAt));
        contentValues.put(GoalTable.DELETED_AT, Long.valueOf(goal.deletedAt));
        contentValues.put(GoalTable.UPDATED_AT, Long.valueOf(goal.updatedAt));
        contentValues.put(GoalTable.UPDATED_AT_LOCAL, Long.valueOf(goal.updatedAtLocal));
        contentValues.put(GoalTable.STARTED_AT, Long.valueOf(goal.startedAt));
        contentValues.put(GoalTable.STARTED_AT_TIMEZONEOFFSET, Integer.valueOf(goal.startedAtTimezoneOffset));
        // The boolean is stored in SQLite as 1 or 0, which matches the == 1 check in toGoal.
        contentValues.put(GoalTable.DELETED, goal.deleted);
        return contentValues;
    }

}
