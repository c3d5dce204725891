/*
 * Binds the views of a GPMPlaylistActivity to its fields and wires its click handlers. bind looks
 * up each view by id through the Finder, casts it into the matching field on the target, and
 * attaches debouncing click listeners that call the activity's handler methods. unbind sets the
 * nine view fields back to null. bind has to run after the activity's layout is inflated, because
 * every lookup requires the view to exist.
 */
package com.dradatro.android.musiccontrols;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

public class GPMPlaylistActivity$$ViewBinder<T extends GPMPlaylistActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up first and then cast to the field's declared type. The description
   * string only names the field or method in the error that is raised when a required id is absent
   * from the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_gpm_playlist_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.activity_gpm_playlist_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.activity_gpm_playlist_personal_list, "field 'personalPlaylistsGrid'");
    target.personalPlaylistsGrid = finder.castView(view, R.id.activity_gpm_playlist_personal_list, "field 'personalPlaylistsGrid'");
    view = finder.findRequiredView(source, R.id.gpm_running_playlists_layout, "field 'fitnessPlaylistsLayout'");
    target.fitnessPlaylistsLayout = finder.castView(view, R.id.gpm_running_playlists_layout, "field 'fitnessPlaylistsLayout'");
    view = finder.findRequiredView(source, R.id.activity_gpm_playlist_running_playlists, "field 'fitnessPlaylistsCardView'");
    target.fitnessPlaylistsCardView = finder.castView(view, R.id.activity_gpm_playlist_running_playlists, "field 'fitnessPlaylistsCardView'");
    view = finder.findRequiredView(source, R.id.running_playlists_title, "field 'fitnessPlaylistsTitle'");
    target.fitnessPlaylistsTitle = finder.castView(view, R.id.running_playlists_title, "field 'fitnessPlaylistsTitle'");
    view = finder.findRequiredView(source, R.id.activity_gpm_playlist_personal_title, "field 'personalPlaylistsTitle'");
    target.personalPlaylistsTitle = finder.castView(view, R.id.activity_gpm_playlist_personal_title, "field 'personalPlaylistsTitle'");
    // The promotion card is both a field and a click target, so a single lookup serves both and
    // its description names both.
    view = finder.findRequiredView(source, R.id.activity_gpm_promotion, "field 'promotionCardview' and method 'onGooglePlayMusicSubscribeClicked'");
    target.promotionCardview = finder.castView(view, R.id.activity_gpm_promotion, "field 'promotionCardview'");
    // A debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap opens the subscribe page only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onGooglePlayMusicSubscribeClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_gpm_playlist_subscription_terms, "field 'promotionTerms' and method 'onTermsClicked'");
    target.promotionTerms = finder.castView(view, R.id.activity_gpm_playlist_subscription_terms, "field 'promotionTerms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onTermsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_session_setup_music_gpm_promotion_description, "field 'promotionBannerDesc'");
    target.promotionBannerDesc = finder.castView(view, R.id.fragment_session_setup_music_gpm_promotion_description, "field 'promotionBannerDesc'");
    // The launch button is bound only for its click, so it gets no field and nothing for it is
    // cleared in unbind.
    view = finder.findRequiredView(source, R.id.activity_gpm_playlist_launch_app, "method 'onLaunchGooglePlayMusicClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onLaunchGooglePlayMusicClicked();
      }
    });
  }

  /**
   * Only the field references are dropped here; the click listeners set in bind stay attached to
   * their views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.personalPlaylistsGrid = null;
    target.fitnessPlaylistsLayout = null;
    target.fitnessPlaylistsCardView = null;
    target.fitnessPlaylistsTitle = null;
    target.personalPlaylistsTitle = null;
    target.promotionCardview = null;
    target.promotionTerms = null;
    target.promotionBannerDesc = null;
  }
}
