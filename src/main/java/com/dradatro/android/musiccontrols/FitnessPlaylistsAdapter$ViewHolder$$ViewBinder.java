/*
 * Binds the three views of a fitness playlist card to a ViewHolder's fields and clears them again.
 * Each lookup is required, so a card layout that lacks one of these ids, or holds a view of
 * another type, fails at bind time with the field's name in the message.
 */
package com.dradatro.android.musiccontrols;

import android.view.View;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class FitnessPlaylistsAdapter$ViewHolder$$ViewBinder<T extends FitnessPlaylistsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.textView_fitness_playlist_title, "field 'nameView'");
        target.nameView = finder.castView(view, R.id.textView_fitness_playlist_title, "field 'nameView'");
        view = finder.findRequiredView(source, R.id.imageview_fitness_playlist_image, "field 'artworkView'");
        target.artworkView = finder.castView(view, R.id.imageview_fitness_playlist_image, "field 'artworkView'");
        view = finder.findRequiredView(source, R.id.imageview_fitness_playlist_play_orange, "field 'playView'");
        target.playView = finder.castView(view, R.id.imageview_fitness_playlist_play_orange, "field 'playView'");
    }

    @Override
    public void unbind(T target) {
        // Only the three view fields are cleared; the holder's mediaItem is left as it is.
        target.nameView = null;
        target.artworkView = null;
        target.playView = null;
    }
}
