/*
 * Connects the music player chooser fragment's fields to the views of its inflated layout, and
 * undoes that link. bind looks up each required view by id, casts it to the field's type and
 * stores it on the target. It then attaches a debounced click handler to the terms text that calls
 * onTermsClicked. unbind nulls every field that bind set, so the fragment stops holding those
 * views. ButterKnife.bind in the fragment's onCreateView runs bind, so these fields are only
 * usable after that call.
 */
package com.dradatro.android.musiccontrols;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

/**
 * The type parameter lets the same binder serve the fragment and any subclass of it, since every
 * field is written through T.
 */
public class ChooseMusicPlayerFragment$$ViewBinder<T extends ChooseMusicPlayerFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws, naming the given field description, when the id is absent from
        // the layout. castView fails the same way when the view is not of the field's type. So a
        // layout change that drops or retypes one of these views breaks binding at once instead of
        // leaving a null field.
        view = finder.findRequiredView(source, R.id.fragment_choose_music_player_third_player_layout, "field 'thirdPlayerLayout'");
        target.thirdPlayerLayout = finder.castView(view, R.id.fragment_choose_music_player_third_player_layout, "field 'thirdPlayerLayout'");
        view = finder.findRequiredView(source, R.id.fragment_choose_music_player_third_player_icon, "field 'thirdPlayerIcon'");
        target.thirdPlayerIcon = finder.castView(view, R.id.fragment_choose_music_player_third_player_icon, "field 'thirdPlayerIcon'");
        view = finder.findRequiredView(source, R.id.fragment_choose_music_player_third_player_title, "field 'thirdPlayerTitle'");
        target.thirdPlayerTitle = finder.castView(view, R.id.fragment_choose_music_player_third_player_title, "field 'thirdPlayerTitle'");
        view = finder.findRequiredView(source, R.id.fragment_choose_music_player_more_players_button, "field 'otherPlayersBtn'");
        target.otherPlayersBtn = finder.castView(view, R.id.fragment_choose_music_player_more_players_button, "field 'otherPlayersBtn'");
        view = finder.findRequiredView(source, R.id.fragment_choose_music_player_gpm_layout, "field 'GPMLayout'");
        target.GPMLayout = finder.castView(view, R.id.fragment_choose_music_player_gpm_layout, "field 'GPMLayout'");
        view = finder.findRequiredView(source, R.id.fragment_choose_music_player_gpm_icon, "field 'GPMIcon'");
        target.GPMIcon = finder.castView(view, R.id.fragment_choose_music_player_gpm_icon, "field 'GPMIcon'");
        view = finder.findRequiredView(source, R.id.fragment_choose_music_player_gpm_title, "field 'GPMTitle'");
        target.GPMTitle = finder.castView(view, R.id.fragment_choose_music_player_gpm_title, "field 'GPMTitle'");
        view = finder.findRequiredView(source, R.id.fragment_choose_music_player_spotify_layout, "field 'spotifyLayout'");
        target.spotifyLayout = finder.castView(view, R.id.fragment_choose_music_player_spotify_layout, "field 'spotifyLayout'");
        view = finder.findRequiredView(source, R.id.fragment_choose_music_player_spotify_icon, "field 'spotifyIcon'");
        target.spotifyIcon = finder.castView(view, R.id.fragment_choose_music_player_spotify_icon, "field 'spotifyIcon'");
        view = finder.findRequiredView(source, R.id.fragment_choose_music_player_spotify_title, "field 'spotifyTitle'");
        target.spotifyTitle = finder.castView(view, R.id.fragment_choose_music_player_spotify_title, "field 'spotifyTitle'");
        view = finder.findRequiredView(source, R.id.fragment_choose_music_player_choose_player_text, "field 'choosePlayerTitle'");
        target.choosePlayerTitle = finder.castView(view, R.id.fragment_choose_music_player_choose_player_text, "field 'choosePlayerTitle'");
        view = finder.findRequiredView(source, R.id.choose_player_subscribe_promotion, "field 'subscriptionPromotionText'");
        target.subscriptionPromotionText = finder.castView(view, R.id.choose_player_subscribe_promotion, "field 'subscriptionPromotionText'");
        // The terms view backs both a field and a click method, so its description names both; the
        // one lookup result is cast for the field and then given the listener.
        view = finder.findRequiredView(source, R.id.choose_player_subscription_terms, "field 'subscriptionTermsApply' and method 'onTermsClicked'");
        target.subscriptionTermsApply = finder.castView(view, R.id.choose_player_subscription_terms, "field 'subscriptionTermsApply'");
        // DebouncingOnClickListener drops further clicks that arrive before the current one has
        // been handled, so a quick double tap calls onTermsClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onTermsClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields stops the fragment from keeping references to views that belong to a
        // destroyed layout.
        target.thirdPlayerLayout = null;
        target.thirdPlayerIcon = null;
        target.thirdPlayerTitle = null;
        target.otherPlayersBtn = null;
        target.GPMLayout = null;
        target.GPMIcon = null;
        target.GPMTitle = null;
        target.spotifyLayout = null;
        target.spotifyIcon = null;
        target.spotifyTitle = null;
        target.choosePlayerTitle = null;
        target.subscriptionPromotionText = null;
        target.subscriptionTermsApply = null;
    }
}
