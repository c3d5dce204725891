/*
 * Binds the fragment's views to its fields and click handlers, and releases them again. bind looks
 * up each view by id in source, casts it to the field's declared type and stores it on target. For
 * clickable views it also attaches a listener that calls a method of the fragment. unbind nulls
 * the same fields. bind must run before the fragment reads any bound field, and unbind clears the
 * references the fragment holds to its views. The powersong row gets a click listener but no
 * field, so unbind has nothing to clear for it.
 */
package com.dradatro.android.fragments.sessionsetup;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

public class SessionSetupMusicFragment$$ViewBinder<T extends SessionSetupMusicFragment> implements ButterKnife.ViewBinder<T>
{
    /**
     * Every lookup uses findRequiredView, so a layout missing any of these ids fails here instead
     * of leaving a null field. Each quoted string only names the field or method in that failure's
     * message.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        // view is reused for each id that needs both a field and a click handler, so the listener
        // goes on the very instance just stored.
        View view;
        view = (View) finder.findRequiredView(source, R.id.fragment_session_setup_music_story_running_container, "field 'storyRunningContainer' and method 'selectStoryRun'");
        target.storyRunningContainer = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
        // call selectStoryRun twice.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View v)
            {
                target.selectStoryRun();
            }
        });
        // castView checks the found view against the field's type. A layout whose view at this id
        // is not a TextView fails here, with the field name in the message.
        target.storyRunDescription = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_setup_music_story_running_description, "field 'storyRunDescription'"), R.id.fragment_session_setup_music_story_running_description, "field 'storyRunDescription'");
        view = (View) finder.findRequiredView(source, R.id.fragment_session_setup_music_story_run_remove, "field 'storyRunRemove' and method 'removeStoryRun'");
        // storyRunRemove is declared as a plain View, so no cast is needed before storing it.
        target.storyRunRemove = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View v)
            {
                target.removeStoryRun();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.fragment_session_setup_music_playlist, "field 'playlistContainer' and method 'selectPlaylist'");
        target.playlistContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View v)
            {
                target.selectPlaylist();
            }
        });
        target.playlistDefaultIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_setup_music_playlist_default_icon, "field 'playlistDefaultIcon'"), R.id.fragment_session_setup_music_playlist_default_icon, "field 'playlistDefaultIcon'");
        target.playlistTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_setup_music_playlist_title, "field 'playlistTitle'"), R.id.fragment_session_setup_music_playlist_title, "field 'playlistTitle'");
        target.playlistSong = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_setup_music_playlist_description, "field 'playlistSong'"), R.id.fragment_session_setup_music_playlist_description, "field 'playlistSong'");
        target.powersongDefaultIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_setup_music_powersong_default_icon, "field 'powersongDefaultIcon'"), R.id.fragment_session_setup_music_powersong_default_icon, "field 'powersongDefaultIcon'");
        target.powersongTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_setup_music_powersong_title, "field 'powersongTitle'"), R.id.fragment_session_setup_music_powersong_title, "field 'powersongTitle'");
        target.powersongArtistTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_setup_music_powersong_description, "field 'powersongArtistTitle'"), R.id.fragment_session_setup_music_powersong_description, "field 'powersongArtistTitle'");
        // These three ids lack the fragment_session_setup_music prefix but are still required
        // somewhere in the tree reached from source.
        target.fitnessPlaylistsLayout = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.gpm_running_playlists_layout, "field 'fitnessPlaylistsLayout'"), R.id.gpm_running_playlists_layout, "field 'fitnessPlaylistsLayout'");
        target.fitnessPlaylistsCardView = (CardView) finder.castView((View) finder.findRequiredView(source, R.id.session_setup_fitness_playlists, "field 'fitnessPlaylistsCardView'"), R.id.session_setup_fitness_playlists, "field 'fitnessPlaylistsCardView'");
        target.fitnessPlaylistsTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.running_playlists_title, "field 'fitnessPlaylistsTitle'"), R.id.running_playlists_title, "field 'fitnessPlaylistsTitle'");
        // The view is cast to CardView only for the field. The listener is attached to the same
        // view, so clicks on the card call onGooglePlayMusicSubscribeClicked.
        view = (View) finder.findRequiredView(source, R.id.fragment_session_setup_music_gpm_promotion, "field 'gpmPromotionCardView' and method 'onGooglePlayMusicSubscribeClicked'");
        target.gpmPromotionCardView = (CardView) finder.castView(view, R.id.fragment_session_setup_music_gpm_promotion, "field 'gpmPromotionCardView'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View v)
            {
                target.onGooglePlayMusicSubscribeClicked();
            }
        });
        target.promotionBannerDesc = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_setup_music_gpm_promotion_description, "field 'promotionBannerDesc'"), R.id.fragment_session_setup_music_gpm_promotion_description, "field 'promotionBannerDesc'");
        view = (View) finder.findRequiredView(source, R.id.fragment_session_setup_music_subsrciption_terms, "field 'promotionTerms' and method 'onTermsClicked'");
        target.promotionTerms = (TextView) finder.castView(view, R.id.fragment_session_setup_music_subsrciption_terms, "field 'promotionTerms'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View v)
            {
                target.onTermsClicked();
            }
        });
        // Only a click handler is wired for the powersong row. The fragment keeps no field for it,
        // which is why unbind skips it.
        view = (View) finder.findRequiredView(source, R.id.fragment_session_setup_music_powersong, "method 'selectPowersong'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View v)
            {
                target.selectPowersong();
            }
        });
    }

    /**
     * Nulls each stored view so the fragment stops referencing the old hierarchy. Click listeners
     * are not removed; they stay on the views being released.
     */
    @Override public void unbind(T target)
    {
        target.storyRunningContainer = null;
        target.storyRunDescription = null;
        target.storyRunRemove = null;
        target.playlistContainer = null;
        target.playlistDefaultIcon = null;
        target.playlistTitle = null;
        target.playlistSong = null;
        target.powersongDefaultIcon = null;
        target.powersongTitle = null;
        target.powersongArtistTitle = null;
        target.fitnessPlaylistsLayout = null;
        target.fitnessPlaylistsCardView = null;
        target.fitnessPlaylistsTitle = null;
        target.gpmPromotionCardView = null;
        target.promotionBannerDesc = null;
        target.promotionTerms = null;
    }
}
