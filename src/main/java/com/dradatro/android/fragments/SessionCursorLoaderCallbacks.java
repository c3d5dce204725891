/*
 * First step of a two-step load. The cursor loader queries one session row by selectedSessionId.
 * When it finishes, the summary is shown, and loader id 1 is restarted with a bundle built from
 * the same row to load the full session data.
 */
package com.dradatro.android.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.data.bolt.SessionSummary;

class SessionCursorLoaderCallbacks
        implements LoaderManager.LoaderCallbacks {
    final SessionPreviewFragment fragment;

    SessionCursorLoaderCallbacks(SessionPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadFinished(Loader loader, Object object) {
        Cursor cursor = (Cursor) object;
        if (cursor == null) {
            return;
        }
        cursor.moveToFirst();
        // A null or empty cursor ends the chain here, so the session data loader is never started.
        if (cursor.getCount() == 0) {
            return;
        }
        SessionPreviewFragment.showSessionSummary(this.fragment, SessionSummary.fromCursor(cursor));
        Bundle bundle = SessionPreviewFragment.sessionBundleFromCursor(this.fragment, cursor);
        // restartLoader drops any earlier load under id 1, and forceLoad starts the new one at
        // once.
        this.fragment.getLoaderManager().restartLoader(1, bundle, this.fragment.sessionDataLoaderCallbacks).forceLoad();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // The session id is appended to the content URI as its last path segment, so the query
        // returns just that row.
        return new CursorLoader(this.fragment.getActivity(), Uri.withAppendedPath(DradatroContentProvider.SESSION_CONTENT_URI, String.valueOf(this.fragment.selectedSessionId)), null, null, null, null);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }
}
