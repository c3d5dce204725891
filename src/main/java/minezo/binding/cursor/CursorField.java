package minezo.binding.cursor;

import android.database.Cursor;

import minezo.binding.Observable;

/**
 * An observable field of a RowModel that takes its value from one column of a cursor row.
 */
public abstract class CursorField<T> extends Observable<T> {
	private final String mColumnName;

	protected CursorField(Class<T> type, String columnName) {
		super(type);
		mColumnName = columnName;
	}

	public String getColumnName() {
		return mColumnName;
	}

	/**
	 * Reads the column of the cursor's current row; a missing column leaves the value as it is,
	 * a NULL column sets null.
	 */
	public void fillValue(Cursor cursor) {
		int index = cursor.getColumnIndex(mColumnName);
		if (index < 0) {
			return;
		}
		set(cursor.isNull(index) ? null : readValue(cursor, index));
	}

	protected abstract T readValue(Cursor cursor, int columnIndex);
}
