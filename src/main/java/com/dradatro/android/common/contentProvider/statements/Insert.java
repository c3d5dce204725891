/*
 * Carries the table name, null column hack and ContentValues of one row insertion as plain mutable
 * fields without checks. Each stays null until set, and the ContentValues object is kept by
 * reference, so later changes by the caller show through.
 */
package com.dradatro.android.common.contentProvider.statements;

import android.content.ContentValues;

/**
 * The parts of one SQLiteDatabase.insert call: table, null column hack and the row's values.
 */
public class Insert {

    private String tableName;
    private String nullColumnHack;
    private ContentValues values;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getNullColumnHack() {
        return nullColumnHack;
    }

    public void setNullColumnHack(String nullColumnHack) {
        this.nullColumnHack = nullColumnHack;
    }

    public ContentValues getValues() {
        return values;
    }

    public void setValues(ContentValues values) {
        this.values = values;
    }
}
