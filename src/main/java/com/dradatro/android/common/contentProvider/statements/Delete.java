/*
 * Carries the table name, where clause and where arguments of one row deletion as plain mutable
 * fields without checks. Each field stays null until its setter runs, and the array is kept as
 * given, not copied.
 */
package com.dradatro.android.common.contentProvider.statements;

/**
 * The parts of one SQLiteDatabase.delete call: table, where clause and its arguments.
 */
public class Delete {

    private String tableName;
    private String whereClause;
    private String[] whereArgs;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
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
