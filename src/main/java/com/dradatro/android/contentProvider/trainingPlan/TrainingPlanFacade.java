/*
 * Defines the SQLite schema for training-plan data: workouts, their intervals, interval
 * constraints, categories, plans, plan days and day activities. The class also builds the content
 * URIs and match codes for that data, and maps each code to a table name or an inner-join clause.
 * The constructor fills the static content URIs from the package-derived authority and registers
 * every path with its code through addUri. Later switches on those codes (getType, getTable,
 * notifyDependencies) must stay in step with that registration. Seed rows from
 * getCreateInitialDataStatements write into trainingPlanWorkout and trainingPlanWorkoutInterval,
 * so they can run only after getCreateTableStatements has created those tables. onUpgrade chains
 * migrations by falling through, and call applies a batch of ContentValues with replace semantics.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.dradatro.android.common.contentProvider.ContentProviderFacade;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.TableBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class TrainingPlanFacade extends ContentProviderFacade {
    /**
     * Match codes for the registered paths. The constructor, getType, getTable and
     * notifyDependencies use the literal numbers, not these names, so any change to a code here
     * must be repeated in all four places.
     */
    public static final int CODE_PATH_TRAINING_PLAN_CATEGORY = 2;
    public static final int CODE_TRAINING_PLAN = 4;
    public static final int CODE_TRAINING_PLAN_ACTIVITY = 7;
    public static final int CODE_TRAINING_PLAN_DAY = 5;
    public static final int CODE_TRAINING_PLAN_DAY_TRAINING_PLAN_ACTIVITY = 9;
    public static final int CODE_TRAINING_PLAN_INTERVAL = 8;
    public static final int CODE_TRAINING_PLAN_TRAINING_PLAN_DAY = 10;
    public static final int CODE_TRAINING_PLAN_WORKOUT = 1;
    public static final int CODE_TRAINING_PLAN_WORKOUT_INTERVAL = 3;
    public static final int CODE_TRAINING_PLAN_WORKOUT_INTERVAL_CONSTRAINT = 6;
    /**
     * Static content URIs, which stay null until the first facade is constructed. Each later
     * construction assigns them again with the same values for the same package.
     */
    public static Uri CONTENT_URI_TRAINING_PLAN;
    public static Uri CONTENT_URI_TRAINING_PLAN_ACTIVITY;
    public static Uri CONTENT_URI_TRAINING_PLAN_CATEGORY;
    public static Uri CONTENT_URI_TRAINING_PLAN_DAY;
    public static Uri CONTENT_URI_TRAINING_PLAN_DAY_TRAINING_PLAN_ACTIVITY;
    public static Uri CONTENT_URI_TRAINING_PLAN_INTERVAL;
    public static Uri CONTENT_URI_TRAINING_PLAN_TRAINING_PLAN_DAY;
    public static Uri CONTENT_URI_TRAINING_PLAN_WORKOUT;
    public static Uri CONTENT_URI_TRAINING_PLAN_WORKOUT_INTERVAL;
    public static Uri CONTENT_URI_TRAINING_PLAN_WORKOUT_INTERVAL_CONSTRAINT;
    /**
     * Path segments. Several of them, such as trainingPlanWorkout, trainingPlanWorkoutInterval and
     * trainingPlanActivity, are also used verbatim as table names in getTable and in the seed and
     * upgrade SQL, so renaming one of those paths would change the table that SQL targets.
     */
    public static final String PATH_TRAINING_PLAN = "trainingPlan";
    public static final String PATH_TRAINING_PLAN_ACTIVITY = "trainingPlanActivity";
    public static final String PATH_TRAINING_PLAN_CATEGORY = "trainingPlanCategory";
    public static final String PATH_TRAINING_PLAN_DAY = "trainingPlanDay";
    /**
     * Two-segment paths; this one and the trainingPlan/trainingPlanDay path are served by the
     * inner joins that getTable returns for codes 9 and 10.
     */
    public static final String PATH_TRAINING_PLAN_DAY_TRAINING_PLAN_ACTIVITY = "trainingPlanDay/trainingPlanActivity";
    public static final String PATH_TRAINING_PLAN_INTERVAL = "trainingPlanInterval";
    public static final String PATH_TRAINING_PLAN_TRAINING_PLAN_DAY = "trainingPlan/trainingPlanDay";
    public static final String PATH_TRAINING_PLAN_WORKOUT = "trainingPlanWorkout";
    public static final String PATH_TRAINING_PLAN_WORKOUT_INTERVAL = "trainingPlanWorkoutInterval";
    public static final String PATH_TRAINING_PLAN_WORKOUT_INTERVAL_CONSTRAINT = "trainingPlanWorkoutIntervalConstraint";
    /**
     * Shared by all instances because it is static. It is filled lazily by getAuthority from the
     * package name.
     */
    private static String authority;
    /**
     * Per-instance flag, so each new facade computes the authority once more and overwrites the
     * static value with the same string.
     */
    private boolean authorityInitialized = false;
    /**
     * Kept for reading the localized workout strings and for reaching the ContentResolver in
     * notifyDependencies.
     */
    private final Context context;

    /**
     * Projection for the code-9 join of trainingPlanDay with trainingPlanActivity. Every column is
     * qualified and aliased with a day or activity prefix because both tables have _id,
     * accomplishedAt and trainingPlanReferenceId columns. Unqualified names would be ambiguous in
     * the join, and unaliased ones would collide in the cursor.
     */
    public static final class DayActivityJoinColumns {
        public static final String[] columns = new String[]{"trainingPlanDay._id AS day_id", "trainingPlanDay.dayId AS dayDayId", "trainingPlanDay.trainingPlanReferenceId AS dayTrainingPlanReferenceId", "trainingPlanDay.weekNumber AS dayWeekNumber", "trainingPlanDay.scheduledAt AS dayScheduledAt", "trainingPlanDay.dayNumber AS dayDayNumber", "trainingPlanDay.accomplishedAt AS dayAccomplishedAt", "trainingPlanActivity._id AS activity_id", "trainingPlanActivity.workoutId AS activityWorkoutId", "trainingPlanActivity.workout_type AS activityWorkout_type", "trainingPlanActivity.deleted_at AS activityDeleted_at", "trainingPlanActivity.distance AS activityDistance", "trainingPlanActivity.time AS activityTime", "trainingPlanActivity.kCal AS activityKCal", "trainingPlanActivity.isDefault AS activityIsDefault", "trainingPlanActivity.description AS activityDescription", "trainingPlanActivity.repeatCount AS activityRepeatCount", "trainingPlanActivity.workoutGlobalId AS activityWorkoutGlobalId", "trainingPlanActivity.sportTypeId AS activitySportTypeId", "trainingPlanActivity.overallDurationInSeconds AS activityOverallDurationInSeconds", "trainingPlanActivity.name AS activityName", "trainingPlanActivity.accomplishedAt AS activityAccomplishedAt", "trainingPlanActivity.globalSessionId AS activityGlobalSessionId", "trainingPlanActivity.trainingDayReferenceId AS activityTrainingDayReferenceId", "trainingPlanActivity.trainingPlanReferenceId AS activityTrainingPlanReferenceId", "trainingPlanActivity.measurementSystem AS activityMeasurementSystem"};
    }

    /**
     * Projection for the code-10 join of trainingPlan with trainingPlanDay, aliased with day and
     * plan prefixes for the same reason as the day-activity projection. It selects
     * trainingPlan.reminderTime, so it requires a trainingPlan table that has that column: one
     * from the version-4 create or from the version-3 upgrade.
     */
    public static final class DayPlanJoinColumns {
        public static final String[] columns = new String[]{"trainingPlanDay._id AS day_id", "trainingPlanDay.dayId AS dayDayId", "trainingPlanDay.trainingPlanReferenceId AS dayTrainingPlanReferenceId", "trainingPlanDay.weekNumber AS dayWeekNumber", "trainingPlanDay.scheduledAt AS dayScheduledAt", "trainingPlanDay.dayNumber AS dayDayNumber", "trainingPlanDay.accomplishedAt AS dayAccomplishedAt", "trainingPlan._id AS plan_id", "trainingPlan.referenceId AS planReferenceId", "trainingPlan.trainingPlanId AS planTrainingPlanId", "trainingPlan.author AS planAuthor", "trainingPlan.categoryId AS planCategoryId", "trainingPlan.goal AS planGoal", "trainingPlan.descriptionUrl AS planDescriptionUrl", "trainingPlan.imageURL AS planImageURL", "trainingPlan.inAppPurchaseKey AS planInAppPurchaseKey", "trainingPlan.name AS planName", "trainingPlan.personalHeadline AS planPersonalHeadline", "trainingPlan.prerequisite AS planPrerequisite", "trainingPlan.shortDescription AS planShortDescription", "trainingPlan.sportTypeId AS planSportTypeId", "trainingPlan.sportsManTypeId AS planSportsManTypeId", "trainingPlan.sumTrainingDays AS planSumTrainingDays", "trainingPlan.sumTrainingWeeks AS planSumTrainingWeeks", "trainingPlan.startedAt AS planStartedAt", "trainingPlan.finishedAt AS planFinishedAt", "trainingPlan.sortOrder AS planSortOrder", "trainingPlan.validto AS planValidto", "trainingPlan.reminderTime AS planReminderTime"};
    }

    /**
     * The table is named trainingPlanIntervalConstraint, while its path is
     * trainingPlanWorkoutIntervalConstraint. getTable bridges the two names for code 6.
     */
    public static final class IntervalConstraintTable {
        /**
         * Names only. The order here lists min before max, whereas the create statement adds max
         * first.
         */
        public static final String[] columns = new String[]{"_ID", "type", "min", "max"};

        public static String createTableStatement() {
            // Both max and min receive the default literal -1 through TableBuilder. The id column
            // uses the uppercase _ID spelling, and SQLite matches column names without regard to
            // case.
            return new TableBuilder("trainingPlanIntervalConstraint").addColumnWithOptions("_ID", "integer", true, true, null).addColumn("type", "text").addColumnWithOptions("max", "real", false, false, "-1").addColumnWithOptions("min", "real", false, false, "-1").build();
        }
    }

    /**
     * Holds the activities scheduled on a plan day. Its row layout mirrors trainingPlanWorkout,
     * with workoutId in place of workoutReferenceId.
     */
    public static final class TrainingPlanActivityTable {
        /**
         * Column names as listed for projections. The order differs from the create statement; for
         * example, deleted_at comes last here but directly after workout_type in the table.
         */
        public static final String[] columns = new String[]{"_id", "workoutId", "workout_type", "distance", "time", "kCal", "isDefault", "description", "repeatCount", "workoutGlobalId", "sportTypeId", "overallDurationInSeconds", "name", "accomplishedAt", "globalSessionId", "trainingDayReferenceId", "trainingPlanReferenceId", "measurementSystem", "deleted_at"};

        public static String createTableStatement() {
            // trainingDayReferenceId names trainingPlanDay(_id) as its target. This is the same
            // column pair that the code-9 join matches, so changing either side breaks the
            // day-activity join.
            return new TableBuilder("trainingPlanActivity").addColumnWithOptions("_id", "integer", true, true, null).addIntegerColumn("workoutId").addIntegerColumn("workout_type").addIntegerColumn("deleted_at").addIntegerColumn("distance").addIntegerColumn("time").addIntegerColumn("kCal").addIntegerColumn("isDefault").addColumn("description", "text").addIntegerColumn("repeatCount").addIntegerColumn("workoutGlobalId").addReferenceColumn("sportTypeId", "1").addIntegerColumn("overallDurationInSeconds").addColumn("name", "text").addIntegerColumn("accomplishedAt").addIntegerColumn("globalSessionId").addColumnFull("trainingDayReferenceId", "integer", false, false, null, "trainingPlanDay(_id)").addIntegerColumn("trainingPlanReferenceId").addIntegerColumn("measurementSystem").build();
        }
    }

    /**
     * Category table, named by trainingPlan.categoryId.
     */
    public static final class TrainingPlanCategoryTable {
        public static final String[] columns = new String[]{"_id", "categoryName", "categoryDescription", "imageURL", "sortOrder", "sportTypeId"};

        public static String createTableStatement() {
            // Ordinary text and integer columns; only the id uses the option flags.
            return new TableBuilder("trainingPlanCategory").addColumnWithOptions("_id", "integer", true, true, null).addColumn("categoryName", "text").addColumn("categoryDescription", "text").addColumn("imageURL", "text").addIntegerColumn("sortOrder").addIntegerColumn("sportTypeId").build();
        }
    }

    /**
     * One row per plan day, keyed to its plan through trainingPlanReferenceId.
     */
    public static final class TrainingPlanDayTable {
        public static final String[] columns = new String[]{"_id", "weekNumber", "scheduledAt", "dayNumber", "accomplishedAt", "dayId", "trainingPlanReferenceId"};

        public static String createTableStatement() {
            // trainingPlanReferenceId points at trainingPlan(referenceId), not at
            // trainingPlan._id. The code-10 join uses the same referenceId pairing.
            return new TableBuilder("trainingPlanDay").addColumnWithOptions("_id", "integer", true, true, null).addColumn("weekNumber", "integer").addColumnFull("trainingPlanReferenceId", "integer", false, false, null, "trainingPlan(referenceId)").addIntegerColumn("scheduledAt").addColumn("dayNumber", "integer").addColumn("accomplishedAt", "integer").addIntegerColumn("dayId").build();
        }
    }

    /**
     * Intervals of a plan activity. These mirror trainingPlanWorkoutInterval, but they are linked
     * through activity_reference_id instead of workout_id, and they carry an extra constraints
     * text column.
     */
    public static final class TrainingPlanIntervalTable {
        public static final String[] columns = new String[]{"_id", "interval_id", "intensity", "base", "value", "secondaryValue", "workoutIntervalGlobalId", "sortOrder", "groupNumber", "groupRepeatCount", "trainingPlanReferenceId", "constraints", "activity_reference_id"};

        public static String createTableStatement() {
            // activity_reference_id names trainingPlanActivity(_id) as its target. constraints is
            // stored as plain text, not as a link to the constraint table.
            return new TableBuilder("trainingPlanInterval").addColumnWithOptions("_id", "integer", true, true, null).addColumn("interval_id", "integer").addColumnFull("activity_reference_id", "integer", false, false, null, "trainingPlanActivity(_id)").addIntegerColumn("intensity").addIntegerColumn("base").addIntegerColumn("value").addIntegerColumn("secondaryValue").addIntegerColumn("workoutIntervalGlobalId").addIntegerColumn("sortOrder").addIntegerColumn("groupNumber").addIntegerColumn("groupRepeatCount").addIntegerColumn("trainingPlanReferenceId").addColumn("constraints", "text").build();
        }
    }

    /**
     * Plan table. It has two create variants, with and without reminderTime, so that the
     * fresh-install path and the upgrade path end with the same column set.
     */
    public static final class TrainingPlanTable {
        /**
         * Lists reminderTime, which only createTableWithReminderTimeStatement or the version-3
         * upgrade ALTER adds. Projecting this array against a table built by createTableStatement
         * alone would name a missing column.
         */
        public static final String[] columns = new String[]{"_id", "referenceId", "trainingPlanId", "author", "categoryId", "descriptionUrl", "imageURL", "inAppPurchaseKey", "name", "personalHeadline", "prerequisite", "shortDescription", "sportTypeId", "sportsManTypeId", "sumTrainingDays", "sumTrainingWeeks", "goal", "sortOrder", "startedAt", "finishedAt", "validto", "reminderTime"};

        public static String createTableStatement() {
            // Here the second flag passed for _id is false, where every other table passes true.
            // Keep this difference when editing either variant. This variant stops at goal and has
            // no reminderTime.
            return new TableBuilder("trainingPlan").addColumnWithOptions("_id", "integer", true, false, null).addIntegerColumn("referenceId").addIntegerColumn("trainingPlanId").addColumn("author", "text").addColumnFull("categoryId", "integer", false, false, null, "trainingPlanCategory(_id)").addColumn("descriptionUrl", "text").addColumn("imageURL", "text").addColumn("inAppPurchaseKey", "text").addColumn("name", "text").addColumn("personalHeadline", "text").addColumn("prerequisite", "text").addColumn("shortDescription", "text").addIntegerColumn("sportTypeId").addIntegerColumn("sportsManTypeId").addIntegerColumn("sumTrainingDays").addReferenceColumn("sumTrainingWeeks", "1").addIntegerColumn("sortOrder").addIntegerColumn("startedAt").addIntegerColumn("finishedAt").addIntegerColumn("validto").addColumn("goal", "text").build();
        }

        /**
         * Same columns as createTableStatement plus reminderTime, which gets the literal -1. That
         * is the default the upgrade ALTER also uses, so fresh and upgraded databases agree.
         */
        public static String createTableWithReminderTimeStatement() {
            return new TableBuilder("trainingPlan").addColumnWithOptions("_id", "integer", true, false, null).addIntegerColumn("referenceId").addIntegerColumn("trainingPlanId").addColumn("author", "text").addColumnFull("categoryId", "integer", false, false, null, "trainingPlanCategory(_id)").addColumn("descriptionUrl", "text").addColumn("imageURL", "text").addColumn("inAppPurchaseKey", "text").addColumn("name", "text").addColumn("personalHeadline", "text").addColumn("prerequisite", "text").addColumn("shortDescription", "text").addIntegerColumn("sportTypeId").addIntegerColumn("sportsManTypeId").addIntegerColumn("sumTrainingDays").addReferenceColumn("sumTrainingWeeks", "1").addIntegerColumn("sortOrder").addIntegerColumn("startedAt").addIntegerColumn("finishedAt").addIntegerColumn("validto").addColumn("goal", "text").addReferenceColumn("reminderTime", "-1").build();
        }
    }

    /**
     * Intervals of a standalone workout, grouped by workout_id. The seed data fills this table for
     * workouts 1 to 4.
     */
    public static final class WorkoutIntervalTable {
        public static final String[] columns = new String[]{"_ID", "workout_id", "intensity", "base", "value", "secondaryValue", "workoutIntervalGlobalId", "sortOrder", "groupNumber", "groupRepeatCount", "trainingPlanReferenceId"};

        public static String createTableStatement() {
            // Only the id uses the option flags. Every other column is a plain integer.
            return new TableBuilder("trainingPlanWorkoutInterval").addColumnWithOptions("_ID", "integer", true, true, null).addColumn("workout_id", "integer").addIntegerColumn("intensity").addIntegerColumn("base").addIntegerColumn("value").addIntegerColumn("secondaryValue").addIntegerColumn("workoutIntervalGlobalId").addIntegerColumn("sortOrder").addIntegerColumn("groupNumber").addIntegerColumn("groupRepeatCount").addIntegerColumn("trainingPlanReferenceId").build();
        }

        /**
         * Indexes workout_id, the column that the seed rows and the version-2 cleanup use to group
         * intervals. IF NOT EXISTS lets the statement run again without error once the index
         * exists.
         */
        public static List<String> createIndexStatements() {
            return Arrays.asList(new String[]{"CREATE INDEX IF NOT EXISTS Index_Workout_Interval_on_workout_id ON " + "trainingPlanWorkoutInterval" + " (" + "workout_id" + ");"});
        }
    }

    /**
     * Workout table, shared by the seed workouts (isDefault 1) and any other rows written through
     * the trainingPlanWorkout path.
     */
    public static final class WorkoutTable {
        public static final String[] columns = new String[]{"_ID", "workout_type", "distance", "time", "kCal", "isDefault", "description", "repeatCount", "workoutGlobalId", "workoutReferenceId", "sportTypeId", "overallDurationInSeconds", "name", "accomplishedAt", "globalSessionId", "trainingDayReferenceId", "trainingPlanReferenceId", "measurementSystem", "deleted_at"};

        public static String createTableStatement() {
            // deleted_at is declared here for fresh installs. Version-1 databases receive it
            // through addDeletedAtColumnStatement instead.
            return new TableBuilder("trainingPlanWorkout").addColumnWithOptions("_ID", "integer", true, true, null).addIntegerColumn("workout_type").addIntegerColumn("deleted_at").addIntegerColumn("distance").addIntegerColumn("time").addIntegerColumn("kCal").addIntegerColumn("isDefault").addColumn("description", "text").addIntegerColumn("repeatCount").addIntegerColumn("workoutGlobalId").addIntegerColumn("workoutReferenceId").addReferenceColumn("sportTypeId", "1").addIntegerColumn("overallDurationInSeconds").addColumn("name", "text").addIntegerColumn("accomplishedAt").addIntegerColumn("globalSessionId").addIntegerColumn("trainingDayReferenceId").addIntegerColumn("trainingPlanReferenceId").addIntegerColumn("measurementSystem").build();
        }

        /**
         * Indexes trainingDayReferenceId, with IF NOT EXISTS so that running it again does
         * nothing.
         */
        public static List<String> createIndexStatements() {
            return Arrays.asList(new String[]{"CREATE INDEX IF NOT EXISTS Index_Workout_on_trainingDayReferenceId ON " + "trainingPlanWorkout" + " (" + "trainingDayReferenceId" + ");"});
        }
    }

    public TrainingPlanFacade(Context context) {
        super(context);
        this.context = context;
        // getAuthority receives the constructor's context argument, so it does not depend on the
        // field assigned just above.
        CONTENT_URI_TRAINING_PLAN_WORKOUT = Uri.parse("content://" + getAuthority(context) + "/" + PATH_TRAINING_PLAN_WORKOUT);
        CONTENT_URI_TRAINING_PLAN_WORKOUT_INTERVAL = Uri.parse("content://" + getAuthority(context) + "/" + PATH_TRAINING_PLAN_WORKOUT_INTERVAL);
        CONTENT_URI_TRAINING_PLAN_ACTIVITY = Uri.parse("content://" + getAuthority(context) + "/" + PATH_TRAINING_PLAN_ACTIVITY);
        CONTENT_URI_TRAINING_PLAN_INTERVAL = Uri.parse("content://" + getAuthority(context) + "/" + PATH_TRAINING_PLAN_INTERVAL);
        CONTENT_URI_TRAINING_PLAN_WORKOUT_INTERVAL_CONSTRAINT = Uri.parse("content://" + getAuthority(context) + "/" + PATH_TRAINING_PLAN_WORKOUT_INTERVAL_CONSTRAINT);
        CONTENT_URI_TRAINING_PLAN_CATEGORY = Uri.parse("content://" + getAuthority(context) + "/" + PATH_TRAINING_PLAN_CATEGORY);
        CONTENT_URI_TRAINING_PLAN = Uri.parse("content://" + getAuthority(context) + "/" + PATH_TRAINING_PLAN);
        CONTENT_URI_TRAINING_PLAN_DAY = Uri.parse("content://" + getAuthority(context) + "/" + PATH_TRAINING_PLAN_DAY);
        CONTENT_URI_TRAINING_PLAN_DAY_TRAINING_PLAN_ACTIVITY = Uri.parse("content://" + getAuthority(context) + "/" + PATH_TRAINING_PLAN_DAY_TRAINING_PLAN_ACTIVITY);
        CONTENT_URI_TRAINING_PLAN_TRAINING_PLAN_DAY = Uri.parse("content://" + getAuthority(context) + "/" + PATH_TRAINING_PLAN_TRAINING_PLAN_DAY);
        // Each literal code must equal its CODE_ constant; for example, 9 is registered for
        // trainingPlanDay/trainingPlanActivity and resolves to the day-activity join in getTable.
        addUri(PATH_TRAINING_PLAN_WORKOUT, 1);
        addUri(PATH_TRAINING_PLAN_WORKOUT_INTERVAL, 3);
        addUri(PATH_TRAINING_PLAN_ACTIVITY, 7);
        addUri(PATH_TRAINING_PLAN_INTERVAL, 8);
        addUri(PATH_TRAINING_PLAN_WORKOUT_INTERVAL_CONSTRAINT, 6);
        addUri(PATH_TRAINING_PLAN_CATEGORY, 2);
        addUri(PATH_TRAINING_PLAN, 4);
        addUri(PATH_TRAINING_PLAN_DAY, 5);
        addUri(PATH_TRAINING_PLAN_DAY_TRAINING_PLAN_ACTIVITY, 9);
        addUri(PATH_TRAINING_PLAN_TRAINING_PLAN_DAY, 10);
    }

    /**
     * Produces the full schema for a new database. It uses the reminderTime variant of the plan
     * table, so a fresh install starts at the version-4 layout without any ALTER.
     */
    @Override
    public List<String> getCreateTableStatements() {
        List<String> queries = new LinkedList();
        queries.add(WorkoutIntervalTable.createTableStatement());
        queries.add(WorkoutTable.createTableStatement());
        queries.add(TrainingPlanCategoryTable.createTableStatement());
        // This must be the reminderTime variant. The plain one would leave fresh installs without
        // the column that the version-3 upgrade adds.
        queries.add(TrainingPlanTable.createTableWithReminderTimeStatement());
        queries.add(TrainingPlanDayTable.createTableStatement());
        queries.add(IntervalConstraintTable.createTableStatement());
        queries.add(TrainingPlanIntervalTable.createTableStatement());
        queries.add(TrainingPlanActivityTable.createTableStatement());
        return queries;
    }

    /**
     * Only the two workout tables get indexes; the plan-side tables get none from this facade.
     */
    @Override
    public List<String> getCreateIndexStatements() {
        List<String> indices = new LinkedList();
        indices.addAll(WorkoutIntervalTable.createIndexStatements());
        indices.addAll(WorkoutTable.createIndexStatements());
        return indices;
    }

    /**
     * Seeds four default workouts with fixed _ID values 1 to 4, each followed by its interval
     * rows, using localized names and descriptions. The same list is replayed by the version-2
     * upgrade after it deletes the previous defaults, so it must not rely on any state beyond the
     * two tables existing.
     */
    @Override
    public List<String> getCreateInitialDataStatements() {
        List<String> queries = new LinkedList();
        // Localized through the context, so the seeded text is in whatever language the device
        // uses when the statements are built.
        String workoutName = this.context.getString(R.string.interval_workout_basic);
        String workoutDescription = this.context.getString(R.string.interval_workout_basic_description);
        // Locale.US keeps %d formatting in ASCII digits on any device locale. sqlEscapeString
        // quotes the text and doubles any single quote, so an apostrophe in a translation does not
        // end the SQL literal. The row written is _ID 1, workout_type 6, isDefault 1, repeatCount
        // 0, measurementSystem 1 and deleted_at 0.
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s,%s,%s,%s, %s) VALUES(%d,%d, 1, %s, 0, %s, 1, 0)", new Object[]{PATH_TRAINING_PLAN_WORKOUT, "_ID", "workout_type", "isDefault", "name", "repeatCount", "description", "measurementSystem", "deleted_at", Integer.valueOf(1), Integer.valueOf(6), DatabaseUtils.sqlEscapeString(workoutName), DatabaseUtils.sqlEscapeString(workoutDescription)}));
        // Interval rows set only workout_id, base, intensity and value, and leave _ID, sortOrder
        // and the group columns to the table. Workout 1 gets 12 rows with base 2: one row with
        // intensity 3 and value 600000, ten rows alternating intensity 1 and 0 at 60000, then one
        // row with intensity 4 and value 300000.
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(600000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(1), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(1), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(1), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(1), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(1), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0), Integer.valueOf(60000)}));
        // Last row of workout 1; the statements from here on set up workout 2.
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(4), Integer.valueOf(300000)}));
        // The same two variables are reused for each workout, so each pair of getString calls must
        // precede that workout's insert.
        workoutName = this.context.getString(R.string.interval_workout_high);
        workoutDescription = this.context.getString(R.string.interval_workout_high_description);
        // Workout 2, written with the same column values as workout 1 except for _ID 2.
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s,%s,%s,%s, %s) VALUES(%d,%d, 1, %s, 0, %s, 1, 0)", new Object[]{PATH_TRAINING_PLAN_WORKOUT, "_ID", "workout_type", "isDefault", "name", "repeatCount", "description", "measurementSystem", "deleted_at", Integer.valueOf(2), Integer.valueOf(6), DatabaseUtils.sqlEscapeString(workoutName), DatabaseUtils.sqlEscapeString(workoutDescription)}));
        // Workout 2 gets 24 rows with base 2: one row with intensity 3 and value 600000,
        // twenty-two rows alternating intensity 2 and 0 at 60000, then one row with intensity 4
        // and value 600000.
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(600000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(0), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(0), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(0), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(0), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(0), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(0), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(0), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(0), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(0), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(0), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(0), Integer.valueOf(60000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(4), Integer.valueOf(600000)}));
        // Localized text for workout 3.
        workoutName = this.context.getString(R.string.interval_workout_intensive_short);
        workoutDescription = this.context.getString(R.string.interval_workout_intensive_short_description);
        // Workout 3 with _ID 3; the other columns match the earlier seeded workouts.
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s,%s,%s,%s, %s) VALUES(%d,%d, 1, %s, 0, %s, 1, 0)", new Object[]{PATH_TRAINING_PLAN_WORKOUT, "_ID", "workout_type", "isDefault", "name", "repeatCount", "description", "measurementSystem", "deleted_at", Integer.valueOf(3), Integer.valueOf(6), DatabaseUtils.sqlEscapeString(workoutName), DatabaseUtils.sqlEscapeString(workoutDescription)}));
        // Workout 3 gets 22 rows with base 1: one row with intensity 0 and value 1000, twenty rows
        // alternating intensity 2 at value 400 and intensity 0 at value 200, then a closing row
        // with intensity 0 and value 1000.
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(1000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(400)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(200)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(400)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(200)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(400)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(200)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(400)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(200)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(400)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(200)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(400)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(200)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(400)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(200)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(400)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(200)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(400)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(200)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(400)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(200)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(1000)}));
        // Localized text for workout 4, the last seeded workout.
        workoutName = this.context.getString(R.string.interval_workout_intensive_long);
        workoutDescription = this.context.getString(R.string.interval_workout_intensive_long_description);
        // Workout 4 with _ID 4, the highest of the four ids that getVersion2UpgradeStatements
        // deletes before it replays this list.
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s,%s,%s,%s, %s) VALUES(%d,%d, 1, %s, 0, %s, 1, 0)", new Object[]{PATH_TRAINING_PLAN_WORKOUT, "_ID", "workout_type", "isDefault", "name", "repeatCount", "description", "measurementSystem", "deleted_at", Integer.valueOf(4), Integer.valueOf(6), DatabaseUtils.sqlEscapeString(workoutName), DatabaseUtils.sqlEscapeString(workoutDescription)}));
        // Workout 4 gets 12 rows with base 1: one row with intensity 0 and value 1000, ten rows
        // alternating intensity 2 at value 1000 and intensity 0 at value 400, then a closing row
        // with intensity 0 and value 1000.
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(4), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(1000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(4), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(1000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(4), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(400)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(4), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(1000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(4), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(400)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(4), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(1000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(4), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(400)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(4), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(1000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(4), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(400)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(4), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(1000)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(4), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(400)}));
        queries.add(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s) VALUES (%d, %d, %d, %d)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id", "base", "intensity", "value", Integer.valueOf(4), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(1000)}));
        // The list comes out in insertion order: each workout row is followed by its intervals,
        // from workout 1 through workout 4.
        return queries;
    }

    /**
     * Returns the registered path string for the matched code as the type. Any code outside 1 to
     * 10 throws IllegalArgumentException instead of returning null.
     */
    @Override
    public String getType(Uri uri) {
        switch (matchesUri(uri)) {
            case 1:
                return PATH_TRAINING_PLAN_WORKOUT;
            case 2:
                return PATH_TRAINING_PLAN_CATEGORY;
            case 3:
                return PATH_TRAINING_PLAN_WORKOUT_INTERVAL;
            case 4:
                return PATH_TRAINING_PLAN;
            case 5:
                return PATH_TRAINING_PLAN_DAY;
            case 6:
                return PATH_TRAINING_PLAN_WORKOUT_INTERVAL_CONSTRAINT;
            case 7:
                return PATH_TRAINING_PLAN_ACTIVITY;
            case 8:
                return PATH_TRAINING_PLAN_INTERVAL;
            case 9:
                return PATH_TRAINING_PLAN_DAY_TRAINING_PLAN_ACTIVITY;
            case 10:
                return PATH_TRAINING_PLAN_TRAINING_PLAN_DAY;
            default:
                throw new IllegalArgumentException("uri does not match");
        }
    }

    /**
     * Resolves a match code to what callers use as a table: a plain table name for codes 1 to 8,
     * or a join expression for codes 9 and 10. Codes 1, 3 and 7 reuse path constants because those
     * paths are spelled exactly like their tables.
     */
    @Override
    public String getTable(int code) {
        switch (code) {
            case 1:
                return PATH_TRAINING_PLAN_WORKOUT;
            case 2:
                return "trainingPlanCategory";
            case 3:
                return PATH_TRAINING_PLAN_WORKOUT_INTERVAL;
            case 4:
                return "trainingPlan";
            case 5:
                return "trainingPlanDay";
            case 6:
                // Code 6 maps to the constraint table name, which differs from its path string.
                return "trainingPlanIntervalConstraint";
            case 7:
                return PATH_TRAINING_PLAN_ACTIVITY;
            case 8:
                return "trainingPlanInterval";
            case 9:
                // Produces trainingPlanDay INNER JOIN trainingPlanActivity ON (trainingPlanDay._id
                // = trainingPlanActivity.trainingDayReferenceId). Only days that have at least one
                // activity appear, once per activity.
                return String.format("%s INNER JOIN %s ON (%s.%s = %s.%s)", new Object[]{"trainingPlanDay", PATH_TRAINING_PLAN_ACTIVITY, "trainingPlanDay", "_id", PATH_TRAINING_PLAN_ACTIVITY, "trainingDayReferenceId"});
            case 10:
                // Produces trainingPlan INNER JOIN trainingPlanDay ON (trainingPlan.referenceId =
                // trainingPlanDay.trainingPlanReferenceId). The join uses referenceId, not the
                // plan's _id.
                return String.format("%s INNER JOIN %s ON (%s.%s = %s.%s)", new Object[]{"trainingPlan", "trainingPlanDay", "trainingPlan", "referenceId", "trainingPlanDay", "trainingPlanReferenceId"});
            default:
                // Unknown codes yield null rather than an exception, unlike getType.
                return null;
        }
    }

    /**
     * Only the two join codes notify anything here, each on its own join URI. Passing null as the
     * observer means no observer is excluded from the notification. Every other code returns
     * without notifying.
     */
    @Override
    public void notifyDependencies(int matchCode) {
        switch (matchCode) {
            case 9:
                this.context.getContentResolver().notifyChange(CONTENT_URI_TRAINING_PLAN_DAY_TRAINING_PLAN_ACTIVITY, null);
                return;
            case 10:
                this.context.getContentResolver().notifyChange(CONTENT_URI_TRAINING_PLAN_TRAINING_PLAN_DAY, null);
                return;
            default:
                return;
        }
    }

    /**
     * Builds the migration SQL for oldVersion. Starting at an older version walks every later step
     * in order; for example, oldVersion 1 yields the deleted_at ALTER, all version-2 statements,
     * then the reminderTime ALTER. Version 4 or any unlisted value yields an empty list.
     */
    @Override
    public List<String> onUpgrade(int oldVersion, int newVersion) {
        List<String> queries = new LinkedList();
        // Cases fall through so that older versions also receive all later migrations.
        switch (oldVersion) {
            case 1:
                // Must come before the version-2 statements, because the seed workout rows they
                // replay write the deleted_at column.
                queries.add(addDeletedAtColumnStatement());
            case 2:
                // Adds the plan-side tables and re-seeds the default workouts. It also creates
                // trainingPlan without reminderTime, which the next case then adds.
                queries.addAll(getVersion2UpgradeStatements());
            case 3:
                // Runs for every oldVersion from 1 to 3. The ALTER needs trainingPlan to exist,
                // which the version-2 step ensures for older databases.
                queries.add(addReminderTimeColumnStatement());
                break;
        }
        return queries;
    }

    /**
     * Version-2 migration: creates the six plan-side tables, removes the old default workouts and
     * the intervals of workouts 1 to 4, then inserts the current seed rows.
     */
    private List<String> getVersion2UpgradeStatements() {
        List<String> queries = new ArrayList();
        queries.add(TrainingPlanCategoryTable.createTableStatement());
        // Uses the variant without reminderTime. Case 3 always runs afterwards and adds that
        // column, and SQLite rejects an ADD COLUMN for a name the table already has.
        queries.add(TrainingPlanTable.createTableStatement());
        queries.add(TrainingPlanDayTable.createTableStatement());
        queries.add(IntervalConstraintTable.createTableStatement());
        queries.add(TrainingPlanIntervalTable.createTableStatement());
        queries.add(TrainingPlanActivityTable.createTableStatement());
        // Removes every workout with isDefault 1, so that the re-seeded rows with _ID 1 to 4 do
        // not meet the previous defaults with the same ids.
        queries.add(String.format("DELETE FROM %s WHERE %s=1", new Object[]{PATH_TRAINING_PLAN_WORKOUT, "isDefault"}));
        // Removes the intervals attached to workouts 1 to 4, so the replayed seed does not append
        // a second set of interval rows to those workouts.
        queries.add(String.format("DELETE FROM  %s WHERE %s IN(1,2,3,4)", new Object[]{PATH_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id"}));
        // Replays the fresh-install seed, so upgraded and new databases end up with the same
        // default workouts and intervals.
        queries.addAll(getCreateInitialDataStatements());
        return queries;
    }

    /**
     * Returns the package name followed by .contentProvider.SQLite. The value is computed on the
     * first call per instance and then read back from the static field.
     */
    @Override
    public String getAuthority(Context context) {
        if (!this.authorityInitialized) {
            authority = context.getPackageName() + ".contentProvider.SQLite";
            this.authorityInitialized = true;
        }
        return authority;
    }

    /**
     * Handles only the replace method. It applies each ContentValues in the extras array under
     * content to the table resolved from the URI, one db.replace at a time, and always returns
     * null.
     */
    @Override
    public Bundle call(SQLiteDatabase db, Uri uri, String method, String arg, Bundle extras) {
        // The array is stored as Parcelable[] and cast to ContentValues[]. A missing key gives
        // null, which the next check treats as nothing to do.
        ContentValues[] readings = (ContentValues[]) extras.getParcelableArray("content");
        // An absent array or any method name other than replace leaves the database untouched.
        if (readings != null && method.equals("replace")) {
            String table = getTable(matchesUri(uri));
            for (ContentValues reading : readings) {
                // replace has INSERT OR REPLACE semantics: a row whose unique key matches an
                // existing row removes that row and inserts the new one. Each call stands alone,
                // and this method opens no transaction around the loop.
                db.replace(table, null, reading);
            }
        }
        return null;
    }

    /**
     * Gives existing workout rows deleted_at 0 through the column default, the same value the seed
     * rows write explicitly.
     */
    private String addDeletedAtColumnStatement() {
        return String.format("alter table %s add column deleted_at NUMERIC default 0;", new Object[]{PATH_TRAINING_PLAN_WORKOUT});
    }

    /**
     * Existing plans receive -1 through the default, matching the literal that the fresh-install
     * create passes for reminderTime.
     */
    private String addReminderTimeColumnStatement() {
        return String.format("alter table %s add column reminderTime NUMERIC default -1;", new Object[]{PATH_TRAINING_PLAN});
    }

    /**
     * One above the last upgrade case, 3. Raising this value needs a matching new case in
     * onUpgrade and a matching change in getCreateTableStatements.
     */
    @Override
    public int getCurrentVersion() {
        return 4;
    }

    /**
     * Fixed identifier string returned for this facade.
     */
    @Override
    public String getName() {
        return "TrainingPlanFacade";
    }
}
