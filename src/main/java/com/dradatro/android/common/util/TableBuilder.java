package com.dradatro.android.common.util;

/**
 * This class simplifies the multi step creation of a database table.
 */
public class TableBuilder
{
	/**
	 * Number of already added columns.
	 */
	int columnCount = 0;
	/**
	 * The string builder for the table creation command.
	 */
	StringBuilder builder = new StringBuilder();

	/**
	 * Creates a new {@link TableBuilder} with the given table name.
	 * 
	 * @param tableName
	 *            The name of the table to build.
	 */
	public TableBuilder(String tableName)
	{
		// The constructor writes the header at once, so every later addColumn call appends inside
		// the open parenthesis.
		columnCount = 0;
		startCreateTable(tableName);
	}

	/**
	 * Adds the basic things needed to create a table with the given name to the
	 * string builder.
	 * 
	 * @param tableName
	 *            The name of the table to create.
	 * @return Gets the current instance as a convenience the return value gets
	 *         returned.
	 */
	private TableBuilder startCreateTable(String tableName)
	{
		builder.append("CREATE TABLE IF NOT EXISTS ");
		// The table name is inserted without quoting or escaping.
		builder.append(tableName);
		builder.append(" ( ");

		return this;
	}

	/**
	 * Builds the table creation command.
	 * 
	 * @return The table creation command.
	 */
	public String build()
	{
		// Closes the column list. Calling build twice appends a second ")" because the builder is
		// never reset.
		builder.append(")");

		return builder.toString();
	}

	/**
	 * Adds an arbitrary column with the given name and type to the table.
	 * 
	 * @param name
	 *            The name of the column to add.
	 * @param type
	 *            The type of the column to add.
	 * @return Gets the current instance as a convenience the return value gets
	 *         returned.
	 */
	public TableBuilder addColumn(String name, String type)
	{
		return addColumn(name, type, false, false, null);
	}

	/**
	 * Adds an arbitrary column with the given name and type to the table.
	 * 
	 * @param name
	 *            The name of the column to add.
	 * @param type
	 *            The type of the column to add.
	 * @param defaultValue
	 *            The default value for the column. (The caller has to take care
	 *            about the correct quoting. )
	 * @return Gets the current instance as a convenience the return value gets
	 *         returned.
	 */
	public TableBuilder addColumn(String name, String type, String defaultValue)
	{
		return addColumn(name, type, false, false, defaultValue);
	}

	/**
	 * Adds an arbitrary column with the given name and type to the table.
	 * 
	 * @param name
	 *            The name of the column to add.
	 * @param type
	 *            The type of the column to add.
	 * @return Gets the current instance as a convenience the return value gets
	 *         returned.
	 */
	public TableBuilder addColumn(String name, String type, boolean primaryKey, boolean isAutoIncrement)
	{
		return addColumn(name, type, primaryKey, isAutoIncrement, null);
	}

	/**
	 * Adds an numeric column. 
	 * 
	 * @param name
	 *            The name of the column to add.
	 * @return Gets the current instance as a convenience the return value gets
	 *         returned.
	 */
	public TableBuilder addNumericColumn(String name)
	{
		return addColumn(name, "NUMERIC", false, false, null);
	}

	/**
	 * Adds an numeric column. 
	 * 
	 * @param name
	 *            The name of the column to add.
	 * @param defaultValue
	 *            The default value for the column. (The caller has to take care
	 *            about the correct quoting. )
	 * @return Gets the current instance as a convenience the return value gets
	 *         returned.
	 */
	public TableBuilder addNumericColumnWithDefault(String name, String defaultValue)
	{
		return addColumn(name, "NUMERIC", false, false, defaultValue);
	}
	
	
	/**
	 * Adds an arbitrary column with the given name and type to the table.
	 * 
	 * @param name
	 *            The name of the column to add.
	 * @param type
	 *            The type of the column to add.
	 * @param defaultValue
	 *            The default value for the column. (The caller has to take care
	 *            about the correct quoting. )
	 * @return Gets the current instance as a convenience the return value gets
	 *         returned.
	 */
	public TableBuilder addColumn(String name, String type, boolean primaryKey, boolean isAutoIncrement,String defaultValue)
	{
		return addColumn(name,type,primaryKey,isAutoIncrement,defaultValue,null);
	}
	/**
	 * Adds an arbitrary column with the given name and type to the table.
	 * 
	 * @param name
	 *            The name of the column to add.
	 * @param type
	 *            The type of the column to add.
	 * @param defaultValue
	 *            The default value for the column. (The caller has to take care
	 *            about the correct quoting. )
	 * @param references table name to which this is referenced
	 * 			 
	 * @return Gets the current instance as a convenience the return value gets
	 *         returned.
	 */
	public TableBuilder addColumn(String name, String type, boolean primaryKey, boolean isAutoIncrement,String defaultValue,String references)
	{
		// The separator goes before every column except the first, so the list never starts or
		// ends with a comma. Example: two columns give "( a TEXT, b NUMERIC)".
		if (columnCount > 0)
		{
			builder.append(",");
		}

		columnCount += 1;

		builder.append(" ");
		builder.append(name);
		builder.append(" ");
		builder.append(type);
		// Clauses are always written in this order: type, PRIMARY KEY, AUTOINCREMENT, DEFAULT,
		// REFERENCES.
		if(primaryKey)
		{
			builder.append(" ");
			builder.append("PRIMARY KEY");
		}
		if(isAutoIncrement)
		{
			builder.append(" ");
			builder.append("AUTOINCREMENT");
		}
		if(defaultValue!=null)
		{
			builder.append(" DEFAULT ");
			// Appended verbatim, so a text default must arrive already quoted, for example
			// "'abc'".
			builder.append(defaultValue);
		}
		if(references!=null)
		{
			// The keyword is followed by two spaces; the output stays valid because SQL ignores
			// the extra whitespace.
			builder.append(" REFERENCES  ");
			builder.append(references);
		}


		return this;
	}
}
