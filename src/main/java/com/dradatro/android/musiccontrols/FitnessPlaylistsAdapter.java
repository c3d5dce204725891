/*
 * Shows a list of media items as cards in a RecyclerView and reports taps to a
 * PlaylistAdapter.PlaylistItemListener. Items arrive through addItems and clearItems, and each
 * call redraws the whole list. Each holder keeps the item it last showed, so a tap reports that
 * item. Artwork loading is handed to PlaylistAdapter.loadArtwork.
 */
package com.dradatro.android.musiccontrols;

import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

import java.util.ArrayList;
import java.util.List;

public class FitnessPlaylistsAdapter extends RecyclerView.Adapter<FitnessPlaylistsAdapter.ViewHolder> {

	/**
	 * The adapter's own list; addItems copies the given elements into it rather than keeping the
	 * caller's list.
	 */
	private final List<MediaBrowserCompat.MediaItem> items;
	private PlaylistAdapter.PlaylistItemListener clickListener;
	private final LayoutInflater inflater;

	public FitnessPlaylistsAdapter(Context context, PlaylistAdapter.PlaylistItemListener clickListener) {
		this.clickListener = clickListener;
		items = new ArrayList<>();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = inflater.inflate(R.layout.cardview_fitness_playlist_element, parent, false);
		return new ViewHolder(v, clickListener);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// position indexes items directly, so it must stay within the size the adapter last
		// reported through getItemCount.
		holder.bind(position, items.get(position));
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current items rather than replacing them; to replace the list, clearItems
	 * must be called first.
	 */
	public void addItems (List<MediaBrowserCompat.MediaItem> list) {
		items.addAll(list);
		notifyDataSetChanged();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		@Bind(R.id.textView_fitness_playlist_title)
		TextView nameView;
		@Bind(R.id.imageview_fitness_playlist_image)
		ImageView artworkView;
		@Bind(R.id.imageview_fitness_playlist_play_orange)
		ImageView playView;
		MediaBrowserCompat.MediaItem mediaItem;
		public ViewHolder(View v, final PlaylistAdapter.PlaylistItemListener clickListener) {
			super(v);
			ButterKnife.bind(this, v);
			// The listener reads mediaItem at click time rather than at creation, so a recycled
			// holder reports the item it currently shows.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickListener.onItemClick(mediaItem);
				}
			});
		}
		public void bind(int position, MediaBrowserCompat.MediaItem mediaItem) {
			this.mediaItem = mediaItem;
			nameView.setText(mediaItem.getDescription().getTitle());
			// Browsable items hide the play icon, and playable items show it.
			if (mediaItem.isBrowsable())
				playView.setVisibility(View.GONE);
			else
				playView.setVisibility(View.VISIBLE);
			PlaylistAdapter.loadArtwork(artworkView, position, mediaItem);
		}
	}
}
