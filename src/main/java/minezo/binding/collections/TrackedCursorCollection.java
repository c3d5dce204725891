package minezo.binding.collections;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import minezo.binding.cursor.RowModel;

/**
 * A cursor collection that re-reads its cursor whenever a tracked content URI reports a change.
 */
public class TrackedCursorCollection<T extends RowModel> extends CursorCollection<T> {
	private ContentObserver mObserver;

	public TrackedCursorCollection(Class<T> rowModelType) {
		super(rowModelType);
	}

	/**
	 * Watches uri (and its descendants when notifyForDescendants) and reloads on every change.
	 */
	public void setContentObserverTrackingUri(Context context, Uri uri, boolean notifyForDescendants) {
		if (mObserver != null) {
			context.getContentResolver().unregisterContentObserver(mObserver);
		}
		mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
			@Override
			public void onChange(boolean selfChange) {
				requery();
			}
		};
		context.getContentResolver().registerContentObserver(uri, notifyForDescendants, mObserver);
	}

	@SuppressWarnings("deprecation")
	private void requery() {
		Cursor cursor = getCursor();
		if (cursor != null && !cursor.isClosed()) {
			cursor.requery();
		}
		reset();
	}
}
