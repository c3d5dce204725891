/*
 * RecyclerView adapter that lists MediaBrowserCompat items as playlist rows, each with a title and
 * artwork. addItems appends and clearItems empties the list, and both redraw every row.
 * onBindViewHolder passes each row its position and item, and a tap on a row sends that holder's
 * current item to the PlaylistItemListener given to the constructor. Items without an icon bitmap
 * get a placeholder icon tinted according to the row position.
 */
package com.dradatro.android.musiccontrols;

import android.graphics.Bitmap;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.ColorFilterTransformation;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {
    /**
     * Tint colors for the placeholder artwork, picked in turn by row position.
     */
    private static final int[] tintColors = new int[]{
            0x7FFFB300,
            0x7FFC7900,
            0x7FF02951,
            0x7F4C227C,
            0x7F007BFF,
            0x7F4CC5C3,
            0x7FB5E556,
            0x7F47B85D
    };

    private static final int[] playlistIcons = new int[]{
            R.drawable.img_playlist_icons_female_1,
            R.drawable.img_playlist_icons_male_1,
            R.drawable.img_playlist_icons_female_2,
            R.drawable.img_playlist_icons_male_2,
            R.drawable.img_playlist_icons_female_3,
            R.drawable.img_playlist_icons_male_3
    };


    public static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.textView_myplaylist_title)
        protected TextView nameView;

        @Bind(R.id.imageview_myplaylist_image)
        protected ImageView artworkView;

        /**
         * Replaced on each bind and read when the row is clicked, so a recycled holder reports the
         * item it shows now.
         */
        private MediaBrowserCompat.MediaItem item;

        public ViewHolder(View itemView, final PlaylistItemListener listener) {
            super(itemView);


            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is the one passed to PlaylistAdapter's constructor and is
                    // shared by every row.
                    listener.onItemClick(item);
                }
            });
        }

        public void setItem(int position, MediaBrowserCompat.MediaItem item) {
            this.item = item;

            this.nameView.setText(item.getDescription().getTitle());
            loadArtwork(this.artworkView, position, item);
        }
    }

    private final List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();

    private final PlaylistItemListener itemClickListener;

    public interface PlaylistItemListener {
        void onItemClick(MediaBrowserCompat.MediaItem item);
    }

    public PlaylistAdapter(PlaylistItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static void loadArtwork(ImageView toView, int position, MediaBrowserCompat.MediaItem item) {
        Bitmap art = item.getDescription().getIconBitmap();

        if(art == null) {
            // no artwork: pick a tinted placeholder icon based on the position
            int iconId = playlistIcons[position % playlistIcons.length];
            // The tables have 6 and 8 entries and cycle on their own. E.g. position 7 gets icon 1
            // and tint 7, and icon and tint pairs repeat every 24 positions.
            int colorId = tintColors[position % tintColors.length];

            Glide.with(toView.getContext())
                    .load(iconId)
                    .transform(new ColorFilterTransformation(toView.getContext(), colorId))
                    .into(toView);
        } else {
            // Clearing stops any Glide placeholder load still pending for this recycled view, so
            // it cannot later overwrite the bitmap set next.
            Glide.clear(toView);
            toView.setImageBitmap(art);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gpm_myplaylist, parent, false);

        return new ViewHolder(itemView, this.itemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MediaBrowserCompat.MediaItem item = items.get(position);
        holder.setItem(position, item);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    public void addItems(List<MediaBrowserCompat.MediaItem> newItems) {
        // Earlier items stay in place, so replacing the list needs clearItems first.
        this.items.addAll(newItems);
        this.notifyDataSetChanged();
    }
}
