package minezo.binding.cursor;

import android.database.Cursor;

/**
 * A RowModel field read from a column that holds the row id.
 */
public class IdField extends CursorField<Long> {
	public IdField(String columnName) {
		super(Long.class, columnName);
	}

	@Override
	protected Long readValue(Cursor cursor, int columnIndex) {
		return cursor.getLong(columnIndex);
	}
}
