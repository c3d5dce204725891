/*
 * Builds the text of a SQL CREATE TABLE IF NOT EXISTS statement. The constructor opens the column
 * list, each addColumn call appends one column definition and returns the builder for chaining,
 * and build closes the list and returns the string.
 */
package com.dradatro.android.common.util;

public class TableCreateBuilder
{
  int columnCount = 0;
  StringBuilder query;

  public TableCreateBuilder(String tableName)
  {
    this.query = new StringBuilder();
    this.columnCount = 0;
    this.query.append("CREATE TABLE IF NOT EXISTS ");
    this.query.append(tableName);
    this.query.append(" ( ");
  }

  /**
   * Appends the closing parenthesis on every call, so call it once, after the last column.
   */
  public final String build()
  {
    this.query.append(")");
    return this.query.toString();
  }

  public final TableCreateBuilder addColumn(String columnName, String constraint)
  {
    return addColumn(columnName, constraint, false, false, null);
  }

  public final TableCreateBuilder addNumericColumn(String columnName, String defaultValue)
  {
    return addColumn(columnName, "NUMERIC", false, false, defaultValue);
  }

  public final TableCreateBuilder addColumn(String columnName, String constraint, boolean primaryKey, boolean autoIncrement, String defaultValue)
  {
    // A comma goes before every column but the first; table t with a TEXT then b NUMERIC gives
    // "CREATE TABLE IF NOT EXISTS t (  a TEXT, b NUMERIC)".
    if (this.columnCount > 0)
      this.query.append(",");
    this.columnCount = 1 + this.columnCount;
    this.query.append(" ");
    this.query.append(columnName);
    this.query.append(" ");
    this.query.append(constraint);
    if (primaryKey)
    {
      this.query.append(" ");
      this.query.append("PRIMARY KEY");
    }
    if (autoIncrement)
    {
      this.query.append(" ");
      this.query.append("AUTOINCREMENT");
    }
    // The default is inserted verbatim, so a string default must carry its own SQL quotes.
    if (defaultValue != null)
    {
      this.query.append(" DEFAULT ");
      this.query.append(defaultValue);
    }
    return this;
  }
}
