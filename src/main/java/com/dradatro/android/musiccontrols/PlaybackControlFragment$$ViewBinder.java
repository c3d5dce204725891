/*
 * Binds PlaybackControlFragment's view fields to views found by id, and attaches click listeners
 * that call its handler methods; unbind sets those fields back to null. findRequiredView fails
 * when an id is not in the source view, and the quoted text names the field or method in that
 * error. Each handler goes through ButterKnife's DebouncingOnClickListener, which ignores rapid
 * repeat clicks so a double tap runs the method once.
 */
package com.dradatro.android.musiccontrols;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

public class PlaybackControlFragment$$ViewBinder<T extends PlaybackControlFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single local view is reused for each lookup, and each cast uses the same id it was found
    // by.
    view = finder.findRequiredView(source, R.id.fragment_music_control_player_name, "field 'playerNameView'");
    target.playerNameView = finder.castView(view, R.id.fragment_music_control_player_name, "field 'playerNameView'");
    // The playlists view serves both as a field and as the target of openPlaylists, so it is found
    // once and used for both.
    view = finder.findRequiredView(source, R.id.fragment_music_control_playlists, "field 'playListsButton' and method 'openPlaylists'");
    target.playListsButton = finder.castView(view, R.id.fragment_music_control_playlists, "field 'playListsButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openPlaylists();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_music_control_image, "field 'albumArtView'");
    target.albumArtView = finder.castView(view, R.id.fragment_music_control_image, "field 'albumArtView'");
    view = finder.findRequiredView(source, R.id.fragment_music_control_title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.fragment_music_control_title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.fragment_music_control_artist, "field 'albumNameView'");
    target.albumNameView = finder.castView(view, R.id.fragment_music_control_artist, "field 'albumNameView'");
    view = finder.findRequiredView(source, R.id.fragment_music_control_action_play, "field 'playView' and method 'playPause'");
    target.playView = finder.castView(view, R.id.fragment_music_control_action_play, "field 'playView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.playPause();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_music_control_action_prev, "field 'prevView' and method 'skipToPrev'");
    target.prevView = finder.castView(view, R.id.fragment_music_control_action_prev, "field 'prevView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.skipToPrev();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_music_control_action_next, "field 'nextView' and method 'skipToNext'");
    target.nextView = finder.castView(view, R.id.fragment_music_control_action_next, "field 'nextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.skipToNext();
      }
    });
    // Field and method share the name openMusicApp: the field holds the ImageView, and the method
    // launches the player app.
    view = finder.findRequiredView(source, R.id.fragment_music_open_app, "field 'openMusicApp' and method 'openMusicApp'");
    target.openMusicApp = finder.castView(view, R.id.fragment_music_open_app, "field 'openMusicApp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openMusicApp();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_music_control_player_name_dropdown_icon, "field 'spinnerDropdownIcon'");
    target.spinnerDropdownIcon = finder.castView(view, R.id.fragment_music_control_player_name_dropdown_icon, "field 'spinnerDropdownIcon'");
    // The container is looked up only to receive the changePlayer listener; no field holds it, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.playback_control_player_name_container, "method 'changePlayer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changePlayer();
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.playerNameView = null;
    target.playListsButton = null;
    target.albumArtView = null;
    target.titleView = null;
    target.albumNameView = null;
    target.playView = null;
    target.prevView = null;
    target.nextView = null;
    target.openMusicApp = null;
    target.spinnerDropdownIcon = null;
  }
}
