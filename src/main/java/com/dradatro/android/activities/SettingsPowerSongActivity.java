/*
 * Lets the user choose a music track from the device media store as the power song, browsing
 * artists, albums and tracks in one ListView. Once permission request code 11 is granted, a
 * CursorLoader queries all external audio. onCursorLoaded then builds a three-level map tree with
 * buildLibrary and lists the artists. The activity's items list is also the adapter's backing
 * list, so onItemClick and onBackPressed refill it in place to move a level down or up, and
 * browseLevel, currentArtist and currentAlbum record the position. Choosing a track writes its
 * details into the general settings and closes the activity.
 */
package com.dradatro.android.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Audio.Media;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.ui.layout.DialogUtil;
import com.dradatro.android.common.util.permission.PermissionCallback;
import com.dradatro.android.common.util.permission.PermissionHelper;
import com.dradatro.android.media.albumart.AlbumArtUtil;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.AppSettings2;
import com.dradatro.android.settings.SettingsManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SettingsPowerSongActivity extends BaseFragmentActivity implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener, PermissionCallback
{
	/**
	 * Both start paths use this same id, so initLoader reuses an existing loader with that id
	 * instead of creating a second one.
	 */
	private static int loaderId = 1;

	private ArrayList<MusicItem> items;
	private MusicItemAdapter adapter;
	private ListView list;
	private ProgressDialog progressDialog;

	private MusicLibrary library = new MusicLibrary();
	private TextView emptyView;

	private enum BrowseLevel
	{
		ARTIST,
		ALBUM,
		TRACKS
	}

	/**
	 * This names the map that items currently mirrors, and onItemClick only drills down when the
	 * tapped item's class matches it.
	 */
	private BrowseLevel browseLevel = BrowseLevel.ARTIST;
	/**
	 * These hold map keys, not display names, and are needed to reach the child maps on the next
	 * level and when going back.
	 */
	private String currentArtist;
	private String currentAlbum;
	private TextView currentView;

	/**
	 * LoaderCallbacks is implemented raw, so the loader and data arrive untyped and are cast back
	 * here.
	 */
	@SuppressWarnings ("unchecked")
	@Override
	public void onLoadFinished(Loader loader, Object data)
	{
		onCursorLoaded((Loader<Cursor>) loader, (Cursor) data);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.activity_settings_powersong);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        list = (ListView) findViewById(R.id.activity_settings_powersong_list);
        emptyView = (TextView) findViewById(R.id.activity_settings_powersong_empty);
        currentView = (TextView) findViewById(R.id.activity_settings_powersong_current);

        // The stored value is the display name text. Its row is shown only when that text is
        // non-empty.
        String currentResId = SettingsManager.getGeneralSettings().powerSongDisplayName.get();
        if (currentResId != null && currentResId.length() > 0)
        {
            ((LinearLayout) findViewById(R.id.activity_settings_powersong_current_container)).setVisibility(View.VISIBLE);
            currentView.setText(currentResId);

        }

        // The dialog cannot be cancelled by the user and is dismissed at the end of
        // onCursorLoaded.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait) + "...");
        progressDialog.setCancelable(false);
        // Both branches end up starting the same loader; the second one waits for
        // onPermissionGranted.
        if (PermissionHelper.getInstance().isPermissionGranted(this, 11))
        {
            DialogUtil.showDialog(this, progressDialog);
            getSupportLoaderManager().initLoader(loaderId, null, this);
        }
        else
        {
            PermissionHelper.getInstance().requestPermission(this, 11, false);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode)
    {
        if (requestCode == 11)
        {
            DialogUtil.showDialog(this, progressDialog);
            getSupportLoaderManager().initLoader(loaderId, null, this);
        }
    }

    /**
     * When permission is denied no loader starts, so the progress dialog is never shown and the
     * list gets no adapter.
     */
    @Override
    public void onPermissionDenied(int requestCode)
    {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system result is forwarded to PermissionHelper, which is the object the request went
        // through.
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		// The query passes no projection, selection or sort order, so every column and row comes
		// back, and buildLibrary does the filtering.
		Uri uri = Media.EXTERNAL_CONTENT_URI;
		return new CursorLoader(this, uri, null, null, null, null);
	}

	/**
	 * This always resets to artist level with a new adapter. When no track passes the filters, the
	 * stored power song name and path are cleared and the empty view replaces the list.
	 */
	public void onCursorLoaded(Loader<Cursor> loader, Cursor cur)
	{
		buildLibrary(cur);

		items = new ArrayList<MusicItem>(library.artists.values());
		browseLevel = BrowseLevel.ARTIST;
		adapter = new MusicItemAdapter(this, items);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);

		if (library.artists.size() <= 0)
		{
			SettingsManager.getGeneralSettings().powerSongDisplayName.set(null);
			SettingsManager.getGeneralSettings().powerSongPathAndName.set(null);
			list.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
		DialogUtil.dismissDialog(this, progressDialog);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		MusicItem item = items.get(position);

		String key = item.key;

		// items is cleared before the branches run, so the fallback branch finishes with an empty
		// list.
		list.scrollTo(0, 0);
		items.clear();

		if (item instanceof ArtistItem && browseLevel == BrowseLevel.ARTIST)
		{
			// Example: tapping an artist replaces the artist rows with that artist's albums, in
			// the order they first appeared in the cursor.
			items.addAll(library.artists.get(key).albums.values());
			browseLevel = BrowseLevel.ALBUM;
			currentArtist = key;
			adapter.notifyDataSetChanged();

		}
		else if (item instanceof AlbumItem && browseLevel == BrowseLevel.ALBUM)
		{
			items.addAll(library.artists.get(currentArtist).albums.get(key).tracks.values());
			browseLevel = BrowseLevel.TRACKS;
			currentAlbum = key;
			adapter.notifyDataSetChanged();

		}
		else if (item instanceof TrackItem && browseLevel == BrowseLevel.TRACKS)
		{
			String path = library.artists.get(currentArtist).albums.get(currentAlbum).tracks.get(key).path;
			TrackItem trackItem = (TrackItem) item;
			// The shown name has the form artist, album and title joined by " - ".
			String displayName = trackItem.artist + " - " + trackItem.album + " - " + trackItem.title;
			AppSettings2 settings = SettingsManager.getGeneralSettings();

			settings.powerSongDisplayName.set(displayName);
			settings.powerSongArtistName.set(trackItem.artist);
			settings.powerSongTitle.set(trackItem.title);
			settings.powerSongAlbumArtUri.set(AlbumArtUtil.getAlbumArtUriForAlbum(this, trackItem.albumId));
            settings.powerSongPathAndName.set(path);

			finish();
		}
		else
		{
			// A tap whose item type does not match the current level closes the activity without
			// saving anything.
			finish();
		}
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
	}

	@Override
	public void onBackPressed()
	{
		list.scrollTo(0, 0);

		// items is null until the cursor has loaded, and back then simply closes the activity.
		if (browseLevel == BrowseLevel.ARTIST || items == null)
		{
			finish();
		}
		else if (browseLevel == BrowseLevel.ALBUM)
		{
			items.clear();
			items.addAll(library.artists.values());
			browseLevel = BrowseLevel.ARTIST;
		}
		else if (browseLevel == BrowseLevel.TRACKS)
		{
			items.clear();
			// Going up from tracks needs currentArtist to find the album map again; currentAlbum
			// is left as it is.
			items.addAll(library.artists.get(currentArtist).albums.values());
			browseLevel = BrowseLevel.ALBUM;
		}

		// The adapter may still be null if the loader has not finished.
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only rows longer than 10000 ms and flagged as music are kept. They are grouped by artist
	 * key, then album key, then title key, and LinkedHashMap keeps the cursor order at each level.
	 * A second row with a title key already present in the same album is dropped, and the first
	 * one stays.
	 */
	private void buildLibrary(Cursor cur)
	{
		if (cur != null)
		{
			if (cur.moveToFirst())
			{
				// Column indexes are looked up once, before the loop over rows.
				int titleColumn = cur.getColumnIndex(Media.TITLE);
				int titleKeyColumn = cur.getColumnIndex(Media.TITLE_KEY);
				int artistColumn = cur.getColumnIndex(Media.ARTIST);
				int artistKeyColumn = cur.getColumnIndex(Media.ARTIST_KEY);
				int albumColumn = cur.getColumnIndex(Media.ALBUM);
				int albumKeyColumn = cur.getColumnIndex(Media.ALBUM_KEY);
				int albumIdColumn = cur.getColumnIndex(Media.ALBUM_ID);
				int durationColumn = cur.getColumnIndex(Media.DURATION);
				int isMusicColumn = cur.getColumnIndex(Media.IS_MUSIC);
				int dataColumn = cur.getColumnIndex(Media.DATA);


				do
				{
					String title = cur.getString(titleColumn);
					String titleKey = cur.getString(titleKeyColumn);
					String artist = cur.getString(artistColumn);
					String artistKey = cur.getString(artistKeyColumn);
					String album = cur.getString(albumColumn);
					String albumKey = cur.getString(albumKeyColumn);
					long albumId = cur.getLong(albumIdColumn);
					int isMusic = cur.getInt(isMusicColumn);
					long duration = cur.getLong(durationColumn);
					String path = cur.getString(dataColumn);

					if (duration > 10000 && isMusic != 0)
					{
						// The title serves as both title and display name, while titleKey becomes
						// the map key.
						TrackItem track = new TrackItem(artist, album, title, duration, path, title, titleKey, albumId);
						if (library.artists.containsKey(artistKey))
						{
							if (library.artists.get(artistKey).albums.containsKey(albumKey))
							{
								if (!library.artists.get(artistKey).albums.get(albumKey).tracks.containsKey(titleKey))
								{
									library.artists.get(artistKey).albums.get(albumKey).tracks.put(titleKey, track);
								}
							}
							else
							{
								AlbumItem alb = new AlbumItem(album, albumKey);
								alb.tracks.put(titleKey, track);
								library.artists.get(artistKey).albums.put(albumKey, alb);
							}
						}
						else
						{
							ArtistItem art = new ArtistItem(artist, artistKey);
							AlbumItem alb = new AlbumItem(album, albumKey);
							alb.tracks.put(titleKey, track);
							art.albums.put(albumKey, alb);
							library.artists.put(artistKey, art);
						}
					}
				}
				while (cur.moveToNext());
			}
		}
	}

	private class MusicLibrary
	{
		protected LinkedHashMap<String, ArtistItem> artists = new LinkedHashMap<String, ArtistItem>();

	}

	/**
	 * key is the media store sort key used for map lookups, and displayName is the first line of
	 * the list row.
	 */
	private abstract class MusicItem
	{
		public String key;
		public String displayName;

		public MusicItem(String key, String displayName)
		{
			this.displayName = displayName;
			this.key = key;
		}
	}

	private class ArtistItem extends MusicItem
	{
		protected LinkedHashMap<String, AlbumItem> albums = new LinkedHashMap<String, AlbumItem>();

		/**
		 * The argument order here is displayName then key, the reverse of the MusicItem
		 * constructor.
		 */
		public ArtistItem(String displayName, String key)
		{
			super(key, displayName);
		}
	}

	private class AlbumItem extends MusicItem
	{
		protected LinkedHashMap<String, TrackItem> tracks = new LinkedHashMap<String, TrackItem>();

		public AlbumItem(String displayName, String key)
		{
			super(key, displayName);
		}
	}

	public class TrackItem extends MusicItem
	{
		public String title;
		public String artist;
		public String album;
		public long duration;
		public String path;
		public long albumId;

		public TrackItem(String artistName, String albumName, String trackTitle, long trackDuration, String trackPath, String displayName, String key, long albId)
		{
			super(key, displayName);
			artist = artistName;
			album = albumName;
			title = trackTitle;
			duration = trackDuration;
			path = trackPath;
			albumId = albId;
		}
	}


	/**
	 * The adapter holds the same list object as the activity's items, so refills there appear
	 * after notifyDataSetChanged.
	 */
	private class MusicItemAdapter extends ArrayAdapter<MusicItem>
	{
		private List<MusicItem> items;

		public MusicItemAdapter(Context context, List<MusicItem> objects)
		{
			super(context, android.R.id.text1, objects);
			this.items = objects;
		}

		@Override
		@SuppressLint ("DefaultLocale")
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			if (view == null)
			{
				LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			MusicItem item = null;

			// If the position is no longer in the list, the activity closes and the recycled or
			// blank view is returned unfilled.
			try
			{
				item = items.get(position);
			}
			catch (Exception e)
			{
				finish();
				return view;
			}

			TextView t1 = (TextView) view.findViewById(android.R.id.text1);
			TextView t2 = (TextView) view.findViewById(android.R.id.text2);

			t1.setText(item.displayName);

			if (item instanceof ArtistItem)
			{
				int size = ((ArtistItem) item).albums.size();
				// The plural label is used only when the count is greater than one.
				t2.setText(size + (size > 1 ? " Albums" : " Album"));
			}
			else if (item instanceof AlbumItem)
			{

				int size = ((AlbumItem) item).tracks.size();
				t2.setText(size + (size > 1 ? " Tracks" : " Track"));

			}
			else if (item instanceof TrackItem)
			{

				long length = ((TrackItem) item).duration;
				// Example: 245000 ms gives 245 % 60 = 5 seconds, padded to "05", and 245000 /
				// 60000 = 4 minutes, so the row shows "4:05"; minutes are taken modulo 60.
				int seconds = (int) (length / 1000) % 60;
				String timeSpec = String.format("%02d", seconds);
				t2.setText((int) (length / 60000 % 60) + ":" + timeSpec);
			}
			return view;
		}
	}
}
