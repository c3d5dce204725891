package minezo.binding.cursor;

import android.database.Cursor;

import minezo.binding.BindingLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The view model of one cursor row: its public CursorFields are filled from the columns they
 * name.
 */
public abstract class RowModel {
	private long mId = -1;

	/**
	 * Fills every public CursorField of this row from the cursor's current row; an IdField
	 * also gives the row its id.
	 */
	public void fillFromCursor(Cursor cursor) {
		for (Field field : getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers()) || !CursorField.class.isAssignableFrom(field.getType())) {
				continue;
			}
			try {
				field.setAccessible(true);
				CursorField<?> cursorField = (CursorField<?>) field.get(this);
				if (cursorField != null) {
					cursorField.fillValue(cursor);
					if (cursorField instanceof IdField && ((IdField) cursorField).get() != null) {
						mId = ((IdField) cursorField).get();
					}
				}
			} catch (IllegalAccessException e) {
				BindingLog.exception("RowModel.fillFromCursor()", e);
			}
		}
	}

	/**
	 * The id of the row shown at the position: its IdField, or the position when it has none.
	 */
	public long getId(int position) {
		return mId >= 0 ? mId : position;
	}
}
