package minezo.binding.cursor;

import android.database.Cursor;

/**
 * A RowModel field read from a column of text.
 */
public class StringField extends CursorField<String> {
	public StringField(String columnName) {
		super(String.class, columnName);
	}

	@Override
	protected String readValue(Cursor cursor, int columnIndex) {
		return cursor.getString(columnIndex);
	}
}
