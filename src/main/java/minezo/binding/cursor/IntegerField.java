package minezo.binding.cursor;

import android.database.Cursor;

/**
 * A RowModel field read from a column of integers.
 */
public class IntegerField extends CursorField<Integer> {
	public IntegerField(String columnName) {
		super(Integer.class, columnName);
	}

	@Override
	protected Integer readValue(Cursor cursor, int columnIndex) {
		return cursor.getInt(columnIndex);
	}
}
