/*
 * Fragment showing now-playing details and transport buttons for the MusicProvider that its parent
 * MusicProviderSelector supplies. newInstance stores a source value in the arguments, onCreate
 * reads it back, and onViewCreated passes it to start for providers of source type 2.
 * onViewCreated also registers the fragment as the provider's listener, so the metadata, playback
 * state, transport flags and availability callbacks update the bound views. onDestroyView detaches
 * the listener, stops every provider not of type 0 and posts a sticky tab-icon event with false.
 * Clicks are forwarded to the provider, and the player-name container opens a popup for switching
 * players.
 */
package com.dradatro.android.musiccontrols;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.events.bolt.music.ChangeMusicTabIconEvent;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.SessionUtils;

import org.greenrobot.eventbus.EventBus;

public class PlaybackControlFragment extends BaseFragment implements MusicListener {
    //region Butterknife ID-s
    @Bind(R.id.fragment_music_control_player_name)
    TextView playerNameView;

    @Bind(R.id.fragment_music_control_playlists)
    ImageView playListsButton;

    @Bind(R.id.fragment_music_control_image)
    ImageView albumArtView;

    @Bind(R.id.fragment_music_control_title)
    TextView titleView;

    @Bind(R.id.fragment_music_control_artist)
    TextView albumNameView;

    @Bind(R.id.fragment_music_control_action_play)
    ImageView playView;

    @Bind(R.id.fragment_music_control_action_prev)
    ImageView prevView;

    @Bind(R.id.fragment_music_control_action_next)
    ImageView nextView;

    @Bind(R.id.fragment_music_open_app)
    ImageView openMusicApp;

    @Bind(R.id.fragment_music_control_player_name_dropdown_icon)
    ImageView spinnerDropdownIcon;
    //endregion

    private MusicProviderSelector tabHost;
    private MusicProvider musicController;

    /**
     * Read from the arguments in onCreate; used only when starting a type-2 provider.
     */
    private int source;

    /**
     * Hidden views become INVISIBLE rather than GONE, so the button row keeps its spacing.
     */
    private static void setVisibilityByFlag(View v, int transportControls, int flag) {
        v.setVisibility((transportControls & flag) != 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public static PlaybackControlFragment newInstance(int source) {
        Bundle arg = new Bundle();
        arg.putInt("Source", source);
        PlaybackControlFragment fragment = new PlaybackControlFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = this.getArguments().getInt("Source");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_music_playback_control, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The parent fragment must implement MusicProviderSelector, or this cast throws.
        tabHost = ((MusicProviderSelector) getParentFragment());
        musicController = tabHost.getProvider();

        if (musicController != null) {
            musicController.setListener(this);
            //region shows and hide actions
            playListsButton.setVisibility(musicController.isRemote()?View.VISIBLE:View.GONE);
            //endregion
            if (musicController.getSourceType() == 0) {
                // The sticky true event here is paired with the sticky false event posted in
                // onDestroyView.
                EventBus.getDefault().postSticky(new ChangeMusicTabIconEvent(true));
            } else if (musicController.getSourceType() == 2) {
                musicController.start(source);
            }

        }
        // With exactly one installed player there is nothing to switch to, so the dropdown icon is
        // hidden.
        if (SessionUtils.queryMusicPlayers(getActivity()).size() == 1) {
            spinnerDropdownIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        if (musicController != null) {
            musicController.setListener(null);
            // Type-0 providers are only detached here and keep running; every other type is
            // stopped.
            if (musicController.getSourceType() != 0) {
                musicController.stop();
            }
            musicController = null;
        }
        tabHost = null;
        EventBus.getDefault().postSticky(new ChangeMusicTabIconEvent(false));
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onMetadataChanged(String albumName, String albumArtist, String albumArtName, Bitmap albumArt, String album, String title) {
        // albumNameView gets two values joined by " - ", while the albumName parameter goes to
        // titleView and album goes to playerNameView.
        albumNameView.setText(albumArtist + " - " + albumArtName);
        titleView.setText(albumName);
        playerNameView.setText(album);
        albumArtView.setImageBitmap(albumArt);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // 3 shows the pause icon, 9 the alert icon and 8 the stop icon; any other state shows the
        // play icon.
        int resId;
        switch (state) {
            case 3:
                resId = R.drawable.ic_music_pause_white;
                break;
            case 9:
                resId = R.drawable.ic_alert;
                break;
            case 8:
                resId = R.drawable.ic_music_stop;
                break;
            default:
                resId = R.drawable.ic_music_play_white;
        }
        playView.setImageResource(resId);
    }

    @Override
    public void onAvailabilityChanged(boolean isAvailable) {
        // An available provider has its app launched, and a failure to start it is ignored; in
        // either case the selector is then cleared.
        if (isAvailable) {
            try {
                startActivity(musicController.getLaunchIntent(getActivity()));
            } catch (Exception e) {

            }

        }

        if (tabHost != null) {
            tabHost.clear();
        }
    }

    @Override
    public void onTransportFlagsChanged(int transportControls) {
        setVisibilityByFlag(prevView, transportControls, 1);
        setVisibilityByFlag(nextView, transportControls, 128);
        // 60 covers several bits, so play shows if any of them is set. E.g. flags 4: 4&60 is
        // non-zero, so play is visible, while 4&1 and 4&128 are zero, so prev and next are
        // invisible.
        setVisibilityByFlag(playView, transportControls, 60);
    }

    //region Click handlers

    @OnClick(R.id.fragment_music_control_action_play) public void playPause() {
        // musicController becomes null in onDestroyView, so each transport click checks it first.
        if (musicController != null) {
            musicController.playPause();
        }
    }

    @OnClick(R.id.fragment_music_control_action_next) public void skipToNext() {
        if (musicController != null) {
            musicController.skipNext();
        }
    }

    @OnClick(R.id.fragment_music_control_action_prev) public void skipToPrev() {
        if (musicController != null) {
            musicController.skipPrevious();
        }
    }

    @OnClick(R.id.fragment_music_control_playlists) public void openPlaylists() {
        // playlists are only available for the Google Play Music source
        if(musicController.getSourceType() == 0) {
            ((GooglePlayMusicProvider) musicController).openPlaylist(getActivity());
        }
    }

    @OnClick(R.id.fragment_music_open_app) public void openMusicApp() {
        try {
            startActivity(musicController.getLaunchIntent(getActivity()));
        } catch (Exception e) {

        }
    }

    @OnClick(R.id.playback_control_player_name_container)
    public void changePlayer() {
        PopupMenu menu = new PopupMenu(getContext(), playerNameView);
        // The Google Play Music item is offered only when the current source is not type 0 and the
        // activity's MusicProviderHolder has an available provider; the activity must implement
        // that interface.
        if (!(musicController.getSourceType() == 0) && ((MusicProviderHolder) getActivity()).getProvider() != null
                && ((MusicProviderHolder) getActivity()).getProvider().isAvailable()) {
            menu.getMenu().add(Menu.NONE, 0, Menu.NONE, R.string.app_google_play_music);
        }
        if (!(musicController.getSourceType() == 1)) {
            new SpotifyPlayerController(getActivity()).initialize();
        }
        // The other-players item is added only when there are at least two players; the click
        // listener is attached in every case.
        if (SessionUtils.queryMusicPlayers(getActivity()).size() > 1) {
            menu.getMenu().add(Menu.NONE, 2, 2, R.string.music_other_players);
        }
            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Returns true to consume the click even after the view is gone and tabHost is
                    // null.
                    if (tabHost == null) {
                        return true;
                    }
                    switch (item.getItemId()) {
                        case 0:
                            tabHost.setTransportFlags(4);
                            break;
                        case 1:
                            tabHost.setState(4);
                            break;
                        case 2:
                            openOtherPlayers();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });

        // The icon shows whether this popup has any items; show() is called even on an empty menu.
        if(menu.getMenu().size()==0)
            spinnerDropdownIcon.setVisibility(View.GONE);
        else
            spinnerDropdownIcon.setVisibility(View.VISIBLE);
        menu.show();
    }


    public void openOtherPlayers() {
        // tabHost is set only between onViewCreated and onDestroyView, so this works only while
        // the view exists.
        tabHost.setRepeatMode(2);
    }
    //endregion
}
