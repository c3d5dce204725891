/*
 * Keeps a CursorCollection in step with a content query without blocking the UI thread. The
 * constructor stores the query parts and calls initLoader, which leads the loader manager to
 * onCreateLoader, where a CursorLoader is built from them. Each delivered cursor becomes the
 * collection's data in onLoadFinished. An optional observer on a tracking URI marks the loader's
 * content as changed so it queries again, and onLoaderReset unregisters that observer and empties
 * the collection.
 */
package com.dradatro.android.binding;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import minezo.binding.collections.CursorCollection;
import minezo.binding.cursor.RowModel;

/**
 * A cursor collection of row models loaded in the background by a CursorLoader of the activity,
 * and loaded again whenever the tracked URI reports a change.
 */
public class AsyncCursorCollection<T extends RowModel> extends CursorCollection<T> implements LoaderManager.LoaderCallbacks<Cursor>
{
	private final FragmentActivity activity;
	private final Uri uri;
	private final String[] projection;
	private final String selection;
	private final String[] selectionArgs;
	private final String sortOrder;
	/**
	 * Set only in onCreateLoader and null until the loader manager calls it, which is why the
	 * observer checks it before use.
	 */
	private Loader<Cursor> loader;
	private ContentObserver trackingObserver;

	public AsyncCursorCollection(Class<T> rowModelType, FragmentActivity activity, int loaderId, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder, Uri trackingUri)
	{
		super(rowModelType);
		this.activity = activity;
		this.uri = uri;
		this.projection = projection;
		this.selection = selection;
		this.selectionArgs = selectionArgs;
		this.sortOrder = sortOrder;
		// All query fields are assigned before this call because initLoader may call
		// onCreateLoader at once.
		activity.getSupportLoaderManager().initLoader(loaderId, null, this);
		if (trackingUri != null)
		{
			// A Handler on the main looper makes onChange run on the UI thread, where
			// loader.onContentChanged is called.
			trackingObserver = new ContentObserver(new Handler(Looper.getMainLooper()))
			{
				@Override
				public void onChange(boolean selfChange)
				{
					if (loader != null)
					{
						loader.onContentChanged();
					}
				}
			};
			// true for notifyForDescendants: a change to any URI below trackingUri also triggers a
			// reload.
			activity.getContentResolver().registerContentObserver(trackingUri, true, trackingObserver);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		loader = new CursorLoader(activity, uri, projection, selection, selectionArgs, sortOrder);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data)
	{
		// The loader closes the cursors it delivers; this collection only drops its row models.
		setCursorKeepingPrevious(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		if (trackingObserver != null)
		{
			activity.getContentResolver().unregisterContentObserver(trackingObserver);
			// Nulled so that a later reset does not try to unregister the same observer again.
			trackingObserver = null;
		}
		// A null cursor clears the collection's row models, since the loader closes the cursor it
		// delivered before.
		setCursorKeepingPrevious(null);
	}
}
