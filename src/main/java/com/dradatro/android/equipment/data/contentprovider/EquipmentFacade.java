/*
 * Configures the SQLite-backed content provider for equipment data on top of
 * ContentProviderFacade. It builds content URIs from an authority derived from the package name,
 * registers each path with a match code, and supplies the SQL to create and upgrade the schema.
 * The constructor has to run before the static CONTENT_URI fields are read, because they stay null
 * until then. getType and getTable both switch on the code registered for a path, which keeps each
 * path, code and table name tied together. onUpgrade moves an old schema forward one version at a
 * time up to getCurrentVersion.
 */
package com.dradatro.android.equipment.data.contentprovider;

import android.content.Context;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.ContentProviderFacade;
import com.dradatro.android.equipment.data.contentprovider.tables.Equipment;
import com.dradatro.android.equipment.data.contentprovider.tables.milestonevalues.MileStoneMileage;
import com.dradatro.android.equipment.data.contentprovider.tables.statisticsvalues.Statistics;

import java.util.LinkedList;
import java.util.List;

public class EquipmentFacade extends ContentProviderFacade {

    private final Context context;

    public static String AUTHORITY;
    /**
     * This flag is per instance while AUTHORITY is static, so each new facade computes AUTHORITY
     * once, on its first getAuthority call, and reuses it after that.
     */
    private boolean authoriyCreated = false;

    public static final int CODE_RAW_SQL = 1;
    public static final int CODE_EQUIPMENT = 2;
    public static final int CODE_MILESTONE_MILEAGE = 6;
    public static final int CODE_EQUIPMENT_STATISTICS = 8;

    public static Uri CONTENT_URI_RAW_SQL;
    public static Uri CONTENT_URI_EQUIPMENT;
    public static Uri CONTENT_URI_MILESTONE_MILEAGE;
    public static Uri CONTENT_URI_STATISTICS;

    public static final String PATH_RAW_SQL = "rawSql";
    public static final String PATH_EQUIPMENT = "equipment";
    public static final String PATH_MILESTONE_MILEAGE = "milestoneMileage";
    public static final String PATH_STATISTICS_MILEAGE = "statisticsMileage";

    // table names used before database version 2
    public static final String TABLE_NAME_MILESTONE_OLD = "MilestoneMileage";
    public static final String TABLE_NAME_STATISTICS_OLD = "StatisticsMileage";


    public EquipmentFacade(Context context) {
        super(context);
        this.context = context;
        CONTENT_URI_RAW_SQL = Uri.parse("content://" + getAuthority(context) + "/" + PATH_RAW_SQL);
        CONTENT_URI_EQUIPMENT = Uri.parse("content://" + getAuthority(context) + "/" + PATH_EQUIPMENT);
        CONTENT_URI_MILESTONE_MILEAGE = Uri.parse("content://" + getAuthority(context) + "/" + PATH_MILESTONE_MILEAGE);
        CONTENT_URI_STATISTICS = Uri.parse("content://" + getAuthority(context) + "/" + PATH_STATISTICS_MILEAGE);

        // Registers each path with the code that getType and getTable switch on, so the codes have
        // to stay distinct for those switches to tell the paths apart.
        addUri(PATH_RAW_SQL, CODE_RAW_SQL);
        addUri(PATH_EQUIPMENT, CODE_EQUIPMENT);
        addUri(PATH_MILESTONE_MILEAGE, CODE_MILESTONE_MILEAGE);
        addUri(PATH_STATISTICS_MILEAGE, CODE_EQUIPMENT_STATISTICS);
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
        // Tables are listed in the order Equipment, milestone, statistics.
        List<String> statements = new LinkedList<>();
        statements.add(Equipment.Table.getCreateStatement());
        statements.add(MileStoneMileage.Table.getCreateStatement());
        statements.add(Statistics.Table.getCreateStatement());

        return statements;
    }

    @Override
    public List<String> getCreateIndexStatements() {
        List<String> statements = new LinkedList<>();
        // Equipment's index list is empty, so no indexes are created.
        statements.addAll(Equipment.Table.getCreateIndexStatement());

        return statements;
    }

    @Override
    public List<String> getCreateInitialDataStatements() {
        return new LinkedList<>();
    }

    @Override
    public String getType(Uri uri) {
        // Any code not listed below falls through to the IllegalArgumentException.
        switch (matchesUri(uri)) {
            case CODE_EQUIPMENT:
                return PATH_EQUIPMENT;
            case CODE_MILESTONE_MILEAGE:
                return PATH_MILESTONE_MILEAGE;
            case CODE_EQUIPMENT_STATISTICS:
                return PATH_STATISTICS_MILEAGE;
            case CODE_RAW_SQL:
                return PATH_RAW_SQL;
        }
        throw new IllegalArgumentException("uri does not match");
    }

    @Override
    public List<String> onUpgrade(int oldVersion, int newVersion) {
        List<String> statements = new LinkedList<>();

        // The steps depend only on oldVersion. From 1, this block and the version-2 block both run
        // and give four statements. From 2, only the additionalDistance column is added. From 3,
        // the list is empty.
        if (oldVersion == 1) {
            // The DEFAULT clause gives existing rows 0 in the new count column.
            statements.add("ALTER TABLE " + Equipment.Table.TABLE_NAME + " ADD COLUMN " + Equipment.Table.POSTPONE_RETIRE_COUNT + " integer DEFAULT 0");
            // The renames go through getTable, so the migrated tables carry the same names the
            // facade uses afterwards.
            statements.add("ALTER TABLE " + TABLE_NAME_STATISTICS_OLD + " RENAME TO " + getTable(CODE_EQUIPMENT_STATISTICS));
            statements.add("ALTER TABLE " + TABLE_NAME_MILESTONE_OLD + " RENAME TO " + getTable(CODE_MILESTONE_MILEAGE));
            // Raising the version here lets the version-2 step below also run on a version-1
            // database.
            oldVersion++;
        }

        if (oldVersion == 2) {
            // No default is given, so existing rows hold NULL here, which Row.fromCursor reads as
            // a null additionalDistance.
            statements.add("ALTER TABLE " + Equipment.Table.TABLE_NAME + " ADD COLUMN " + Equipment.Table.ADDITIONAL_DSITANCE + " real ");
        }

        return statements;
    }

    @Override
    public int getCurrentVersion() {
        // This has to match onUpgrade, whose steps bring versions 1 and 2 up to 3.
        return 3;
    }

    @Override
    public String getName() {
        return "EquipmentFacade";
    }

    @Override
    public String getTable(int code) {
        switch (code) {
            case CODE_EQUIPMENT:
                return Equipment.Table.TABLE_NAME;
            case CODE_MILESTONE_MILEAGE:
                return "EquipmentMilestoneMileage";
            case CODE_EQUIPMENT_STATISTICS:
                return "EquipmentStatistics";
            case CODE_RAW_SQL:
                // Raw SQL has no table of its own, so it gets an empty name.
                return "";
        }
        // Codes not listed return null here, whereas getType throws for them.
        return null;
    }

}
