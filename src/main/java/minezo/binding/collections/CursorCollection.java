package minezo.binding.collections;

import android.database.Cursor;

import minezo.binding.BindingLog;
import minezo.binding.CollectionChangedEventArg;
import minezo.binding.ObservableCollection;
import minezo.binding.cursor.RowModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A collection of row models over a cursor: item n is a new row model filled from row n. Row
 * models are created once per position and kept until the cursor changes.
 */
public class CursorCollection<T extends RowModel> extends ObservableCollection<T> {
	private final Class<T> mRowModelType;
	private Cursor mCursor;
	private final List<T> mRows = new ArrayList<T>();

	public CursorCollection(Class<T> rowModelType) {
		mRowModelType = rowModelType;
	}

	@Override
	public Class<T> getComponentType() {
		return mRowModelType;
	}

	public Cursor getCursor() {
		return mCursor;
	}

	/**
	 * Takes the new cursor (closing the previous one) and tells the observers.
	 */
	public void setCursor(Cursor cursor) {
		swapCursor(cursor, true);
	}

	/**
	 * Takes the new cursor, leaving the previous one open for its owner (a loader) to close.
	 */
	protected void setCursorKeepingPrevious(Cursor cursor) {
		swapCursor(cursor, false);
	}

	private void swapCursor(Cursor cursor, boolean closePrevious) {
		synchronized (mRows) {
			if (closePrevious && mCursor != null && mCursor != cursor && !mCursor.isClosed()) {
				mCursor.close();
			}
			mCursor = cursor;
			mRows.clear();
		}
		notifyCollectionChanged(new CollectionChangedEventArg(CollectionChangedEventArg.Action.Reset, null, 0));
	}

	/**
	 * Forgets the row models, so they are read again from the cursor, and tells the observers.
	 */
	public void reset() {
		synchronized (mRows) {
			mRows.clear();
		}
		notifyCollectionChanged(new CollectionChangedEventArg(CollectionChangedEventArg.Action.Reset, null, 0));
	}

	@Override
	public int size() {
		synchronized (mRows) {
			return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
		}
	}

	@Override
	public T getItem(int position) {
		synchronized (mRows) {
			while (mRows.size() <= position) {
				mRows.add(null);
			}
			T row = mRows.get(position);
			if (row == null && mCursor != null && !mCursor.isClosed() && mCursor.moveToPosition(position)) {
				try {
					row = mRowModelType.newInstance();
					row.fillFromCursor(mCursor);
					mRows.set(position, row);
				} catch (Exception e) {
					BindingLog.exception("CursorCollection.getItem()", e);
				}
			}
			return row;
		}
	}

	@Override
	public Iterator<T> iterator() {
		List<T> rows = new ArrayList<T>();
		for (int i = 0; i < size(); i++) {
			rows.add(getItem(i));
		}
		return rows.iterator();
	}
}
