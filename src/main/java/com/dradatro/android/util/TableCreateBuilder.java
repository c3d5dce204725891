/*
 * Builds the text of a SQLite CREATE TABLE IF NOT EXISTS statement. The constructor opens the
 * column list, each add method appends one column definition through addColumnFull, and build
 * closes the list and returns the SQL. Call build once, after the last column: each call appends
 * another closing parenthesis.
 */
package com.dradatro.android.util;

public class TableCreateBuilder {

    /**
     * Tells addColumnFull whether a comma separator is needed before the next column.
     */
    int columnCount = 0;
    StringBuilder sql = new StringBuilder();

    public TableCreateBuilder(String tableName) {

        columnCount = 0;
        sql.append("CREATE TABLE IF NOT EXISTS ");
        sql.append(tableName);
        sql.append(" ( ");
    }

    public final String build() {
        sql.append(")");
        return sql.toString();
    }

    public final TableCreateBuilder addColumn(String argument, String type) {
        return addColumnFull(argument, type, false, false, null);
    }
    
    public final TableCreateBuilder addColumnWithDefault(String argument, String type, String defaultValue) {
        return addColumnFull(argument, type, false, false, defaultValue);
    }
    
    public final TableCreateBuilder addNumericColumn(String argument) {
        return addColumnFull(argument, "NUMERIC", false, false, null);
    }
    
    public final TableCreateBuilder addNumericColumnWithDefault(String argument, String defaultValue) {
        return addColumnFull(argument, "NUMERIC", false, false, defaultValue);
    }

    /**
     * Appends one column definition. For example, t with addColumn("a","TEXT") and then
     * addNumericColumn("b") builds "CREATE TABLE IF NOT EXISTS t (  a TEXT, b NUMERIC)". The
     * default value is written verbatim, so a text default must carry its own quotes.
     */
    public final TableCreateBuilder addColumnFull(String argument, String type,
            boolean primaryKey, boolean autoIncrement, String defaultValue) {

        if (columnCount > 0) {
            sql.append(",");
        }
        columnCount++;
        sql.append(" ");
        sql.append(argument);
        sql.append(" ");
        sql.append(type);
        if (primaryKey) {
            sql.append(" ");
            sql.append("PRIMARY KEY");
        }
        if (autoIncrement) {
            sql.append(" ");
            sql.append("AUTOINCREMENT");
        }
        if (defaultValue != null) {
            sql.append(" DEFAULT ");
            sql.append(defaultValue);
        }

        return this;
    }


}
