/*
 * Carries the table name, new column values, where clause and where arguments of one row update as
 * plain mutable fields with no checks. Every field stays null until its setter is called.
 */
package com.dradatro.android.common.contentProvider.statements;

import android.content.ContentValues;

/**
 * The parts of one SQLiteDatabase.update call: table, new values, where clause and its arguments.
 */
public class Update {

    private String tableName;
    private ContentValues values;
    private String whereClause;
    /**
     * Kept as given, like values; these strings fill the where clause's placeholders in order.
     */
    private String[] whereArgs;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public ContentValues getValues() {
        return values;
    }

    public void setValues(ContentValues values) {
        this.values = values;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }

    public void setWhereArgs(String[] whereArgs) {
        this.whereArgs = whereArgs;
    }
}
