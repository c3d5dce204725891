package minezo.binding.cursor;

import android.database.Cursor;

/**
 * A RowModel field read from a column of shorts.
 */
public class ShortField extends CursorField<Short> {
	public ShortField(String columnName) {
		super(Short.class, columnName);
	}

	@Override
	protected Short readValue(Cursor cursor, int columnIndex) {
		return cursor.getShort(columnIndex);
	}
}
