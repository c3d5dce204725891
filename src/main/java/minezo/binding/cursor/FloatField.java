package minezo.binding.cursor;

import android.database.Cursor;

/**
 * A RowModel field read from a column of floats.
 */
public class FloatField extends CursorField<Float> {
	public FloatField(String columnName) {
		super(Float.class, columnName);
	}

	@Override
	protected Float readValue(Cursor cursor, int columnIndex) {
		return cursor.getFloat(columnIndex);
	}
}
