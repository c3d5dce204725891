package minezo.binding.cursor;

import android.database.Cursor;

/**
 * A RowModel field read from a column of longs.
 */
public class LongField extends CursorField<Long> {
	public LongField(String columnName) {
		super(Long.class, columnName);
	}

	@Override
	protected Long readValue(Cursor cursor, int columnIndex) {
		return cursor.getLong(columnIndex);
	}
}
