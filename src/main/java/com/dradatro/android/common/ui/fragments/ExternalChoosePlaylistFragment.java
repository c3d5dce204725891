/*
 * Lists the device's audio playlists from MediaStore, except the one named by playlistName, and
 * reports the user's pick to a listener. The list is filled by a CursorLoader, started right away
 * when permission 11 is granted, or from onPermissionGranted after the request succeeds. Tapping a
 * row reads the id and name from the cursor row; any options-menu item is reported as a request
 * for a new playlist. PlaylistChooseListener is a simpler listener that setPlaylistChooseListener
 * wraps into the PlaylistSelectionListener used internally.
 */
package com.dradatro.android.common.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Audio.Playlists;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.fragment.BaseFragment;
import com.dradatro.android.common.fragment.TitleListener;
import com.dradatro.android.common.ui.view.LetterBox;
import com.dradatro.android.common.util.permission.PermissionCallback;
import com.dradatro.android.common.util.permission.PermissionHelper;
import com.dradatro.android.common.util.AnalyticsHelper;

public class ExternalChoosePlaylistFragment extends BaseFragment<TitleListener> implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener, PermissionCallback {

    public static ExternalChoosePlaylistFragment newInstance() {
        return new ExternalChoosePlaylistFragment();
    }

    protected ListView listView;
    protected ResourceCursorAdapter adapter;
    private View rootView;
    private PlaylistSelectionListener listener;

    private String playlistName = "Pacefield Playlist";
    /**
     * Built once from playlistName when the field is set up; changing playlistName later would not
     * change this filter, which excludes the playlist with exactly that name.
     */
    private String selection = Playlists.NAME + "<>'" + playlistName + "'";

    public void setListener(PlaylistSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.LayoutIds.fragment_external_playlist, container, false);

        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // used.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(AppResources.MenuIds.activity_external_playlist, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item, whatever its id, is reported as a new-playlist request.
        if (listener != null) {
            listener.onNewPlaylistRequested();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Done here rather than in onCreateView because the adapter and permission check need the
        // attached activity.
        setupListView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void setupListView() {
        listView = (ListView) rootView.findViewById(android.R.id.list);
        TextView emptyTextView = (TextView) rootView.findViewById(AppResources.ViewIds.txtEmptyList);
        emptyTextView.setText(AppResources.StringRes2.empty_playlist_external);
        listView.setEmptyView(emptyTextView);
        // The adapter starts without a cursor, so the empty view shows until the loader delivers
        // data.
        adapter = new PlaylistCursorAdapter(getActivity());
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        // permission 11 is needed before the playlists can be queried
        if (PermissionHelper.getInstance().isPermissionGranted(getActivity(), 11)) {
            getLoaderManager().initLoader(0, null, this);
        } else {
            // On success the result arrives in onPermissionGranted, which starts the same loader.
            PermissionHelper.getInstance().requestPermission(this, 11, false);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The projection puts the id in column 0 and the name in column 1, which bindView and
        // onItemClick read by index; rows are sorted by name.
        return new CursorLoader(getActivity(), Playlists.EXTERNAL_CONTENT_URI, new String[]{Playlists._ID, Playlists.NAME}, selection, null, Playlists.NAME);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        swapCursor(loader, (Cursor) data);
    }

    public void swapCursor(Loader<Cursor> loader, Cursor data) {
        if (adapter != null) {
            // changeCursor closes the previous cursor, so repeated loads do not leave old cursors
            // open.
            adapter.changeCursor(data);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onLoaderReset(Loader loader) {
        // swapCursor does not close the cursor, leaving that to the loader that owns it.
        adapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = adapter.getCursor();
        // The list has no headers, so the list position is the cursor row.
        cursor.moveToPosition(position);
        if (listener != null) {
            listener.onPlaylistSelected(cursor.getString(1), cursor.getLong(0));
        }
    }

    /**
     * Hears the choice as the chosen playlist's id, or, for the request that clears the
     * selection, that no playlist is to be used.
     */
    public interface PlaylistChooseListener {
        void onPlaylistChosen(long lookupKey);

        void onNoPlaylistChosen();
    }

    public void setPlaylistChooseListener(final PlaylistChooseListener chooseListener) {
        // A null listener clears the current one; otherwise the new-playlist request maps to
        // onNoPlaylistChosen and a selection passes on only its id.
        setListener(chooseListener == null ? null : new PlaylistSelectionListener() {
            @Override
            public void onNewPlaylistRequested() {
                chooseListener.onNoPlaylistChosen();
            }

            @Override
            public void onPlaylistSelected(String name, long id) {
                chooseListener.onPlaylistChosen(id);
            }
        });
    }

    public interface PlaylistSelectionListener {
        void onNewPlaylistRequested();

        void onPlaylistSelected(String name, long id);
    }

    static class PlaylistCursorAdapter extends ResourceCursorAdapter {

        private final int[] letterBoxColors;

        public PlaylistCursorAdapter(Context context) {
            super(context, AppResources.LayoutIds.list_item_external_playlist, null, 0);
            // Read once per adapter and handed to every row's LetterBox when that row is first
            // bound.
            letterBoxColors = context.getResources().getIntArray(AppResources.ArrayRes.letter_box_colors);
        }

        public static class ViewHolder {

            LetterBox letterBox;
            TextView nameView;

        }

        @Override
        public void bindView(View view, Context context, Cursor c) {
            // The holder is created the first time a freshly inflated row is bound and then reused
            // from the tag.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.letterBox = (LetterBox) view.findViewById(AppResources.ViewIds.list_item_external_playlist_image);
                holder.letterBox.setLetterBoxColors(letterBoxColors);
                holder.nameView = (TextView) view.findViewById(AppResources.ViewIds.list_item_external_playlist_name);
                view.setTag(holder);
            }
            // Column 1 is the playlist name from the projection in onCreateLoader.
            String name = c.getString(1);
            holder.nameView.setText(name);
            holder.letterBox.setText(name);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reported on every start, including when returning to this screen.
        AnalyticsHelper.getTrackingReporter().reportScreenView(getActivity(), "playlist_selection");
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        if (11 == requestCode) {
            // initLoader reuses an existing loader with id 0, so this does not reload when the
            // loader already exists.
            getLoaderManager().initLoader(0, null, this);
        }
    }

    /**
     * Nothing is loaded, so the list stays empty and shows the empty-list text.
     */
    @Override
    public void onPermissionDenied(int requestCode) {

    }
}
