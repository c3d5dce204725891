/*
 * Shows the music part of session setup: a story-run row, a playlist row, a power-song row, a
 * horizontal list of fitness playlists and a promotion card. Views are bound in onCreateView and
 * released in onDestroyView, and onResume fills the rows from stored settings and the current
 * session model. Playlists load asynchronously. onViewCreated registers with the activity's
 * provider, and onReady either registers for onConnected or shows the promotion. onConnected then
 * builds the adapter and walks the media tree from the root to the working-out category. Picking
 * an item plays it through the shared media controller and leaves the screen, while the story-run
 * and playlist rows hand navigation to Callbacks.
 */
package com.dradatro.android.fragments.sessionsetup;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.fragment.BaseFragment;
import com.dradatro.android.common.fragment.TitleListener;
import com.dradatro.android.common.preferences.AppPreferences;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.permission.PermissionCallback;
import com.dradatro.android.common.util.permission.PermissionHelper;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.events.bolt.OpenSessionScreenEvent;
import com.dradatro.android.events.bolt.SessionSetupChangedEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.musiccontrols.ConnectedListener;
import com.dradatro.android.musiccontrols.FitnessPlaylistsAdapter;
import com.dradatro.android.musiccontrols.GooglePlayMusicProvider;
import com.dradatro.android.musiccontrols.MusicProviderHolder;
import com.dradatro.android.musiccontrols.PlaylistAdapter;
import com.dradatro.android.musiccontrols.ProviderReadyListener;
import com.dradatro.android.settings.AppSettings2;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.PowerSongNavigation;
import com.dradatro.android.util.SessionUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The host activity must implement MusicProviderHolder, because several methods cast getActivity()
 * to it without checking.
 */
public class SessionSetupMusicFragment extends BaseFragment<SessionSetupMusicFragment.Callbacks> implements PermissionCallback, ProviderReadyListener, ConnectedListener
{
    @Bind(R.id.fragment_session_setup_music_story_running_container) protected View storyRunningContainer;
    @Bind(R.id.fragment_session_setup_music_story_running_description) TextView storyRunDescription;
    @Bind(R.id.fragment_session_setup_music_story_run_remove) View storyRunRemove;

    @Bind(R.id.fragment_session_setup_music_playlist) View playlistContainer;
    @Bind(R.id.fragment_session_setup_music_playlist_default_icon) ImageView playlistDefaultIcon;
    @Bind(R.id.fragment_session_setup_music_playlist_title) TextView playlistTitle;
    @Bind(R.id.fragment_session_setup_music_playlist_description) TextView playlistSong;

    @Bind(R.id.fragment_session_setup_music_powersong_default_icon) ImageView powersongDefaultIcon;
    @Bind(R.id.fragment_session_setup_music_powersong_title) TextView powersongTitle;
    @Bind(R.id.fragment_session_setup_music_powersong_description) TextView powersongArtistTitle;

    @Bind(R.id.gpm_running_playlists_layout) RecyclerView fitnessPlaylistsLayout;
    @Bind(R.id.session_setup_fitness_playlists) CardView fitnessPlaylistsCardView;
    @Bind(R.id.running_playlists_title) TextView fitnessPlaylistsTitle;

    @Bind(R.id.fragment_session_setup_music_gpm_promotion) CardView gpmPromotionCardView;
    @Bind(R.id.fragment_session_setup_music_gpm_promotion_description) TextView promotionBannerDesc;
    @Bind(R.id.fragment_session_setup_music_subsrciption_terms) TextView promotionTerms;

    private LinearLayoutManager fitnessLayoutManager;
    /**
     * Set together with mediaBrowser by subscribeToRootMedia, so both are null until onConnected
     * has run; playMediaItem and the category taps depend on them.
     */
    MediaControllerCompat mediaController;
    MediaBrowserCompat mediaBrowser;
    /**
     * Replaced on every browsable tap with the adapter of that tap's dialog.
     */
    PlaylistAdapter playlistAdapter;
    FitnessPlaylistsAdapter fitnessPlaylistsAdapter;
    /**
     * Compared exactly against each root child's media id; only the matching child's children fill
     * the fitness list.
     */
    final String workingOutSituationId = "com.google.android.music.fitnessmode/root/working_out_situation";

    public static SessionSetupMusicFragment newInstance()
    {
        return new SessionSetupMusicFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_session_setup_music, container, false);
        ButterKnife.bind(this, v);

        // Hiding the container removes the whole story-run row, remove button included.
        // getTitleResId checks the same flag, so the title matches what is shown.
        if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isStoryRunningFeatureAvailable())
        {
            storyRunningContainer.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ((MusicProviderHolder) getActivity()).getProvider().addReadyListener(this);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "music_selection");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        enableElevation();
        // Runs on every resume, so choices made on the playlist, power-song or story-run screens
        // appear when the user comes back.
        refreshSummary();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        disableElevation();
    }

    @Override
    public void onDestroyView()
    {
        // Bound fields are cleared before the base teardown. Later asynchronous callbacks test
        // getView() rather than these fields before using them.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    private void registerMusicListener()
    {
        GooglePlayMusicProvider provider = ((MusicProviderHolder) getActivity()).getProvider();
        // The connected listener is only set when the provider reports itself available. Otherwise
        // onConnected is never called and the fitness playlists stay empty.
        if (provider.isAvailable())
        {
            provider.setConnectedListener(this);
        }
    }

    /**
     * Builds the horizontal adapter. A tap on a playable item plays it, and a tap on a browsable
     * one subscribes to its children and shows them in a fullscreen grid dialog. Items only arrive
     * through subscribeToRootMedia, which sets mediaBrowser first, so mediaBrowser is set by the
     * time a tap reads it.
     */
    private void setupFitnessPlaylists()
    {
        fitnessPlaylistsAdapter = new FitnessPlaylistsAdapter(getActivity(), new PlaylistAdapter.PlaylistItemListener()
        {
            @Override
            public void onItemClick(final MediaBrowserCompat.MediaItem mediaItem)
            {
                if (mediaItem.isPlayable())
                {
                    playMediaItem(mediaItem);
                }
                else if (mediaItem.isBrowsable())
                {
                    mediaBrowser.subscribe(mediaItem.getMediaId(), new MediaBrowserCompat.SubscriptionCallback()
                    {
                        @Override
                        public void onChildrenLoaded(@NonNull final String parentId, final List<MediaBrowserCompat.MediaItem> children)
                        {
                            // The subscription is dropped after its first delivery, so each tap
                            // opens a single dialog.
                            mediaBrowser.unsubscribe(parentId);
                            // The children may arrive after the activity is gone or finishing, or
                            // after the view was destroyed. Building a dialog then would need an
                            // activity that no longer exists.
                            if (getActivity() == null || getActivity().isFinishing() || getView() == null)
                            {
                                return;
                            }

                            super.onChildrenLoaded(parentId, children);


                            // The dialog's item listener plays the choice and dismisses the
                            // dialog. playMediaItem also presses back on the activity, so the
                            // setup screen closes as well.
                            final Dialog playlistDialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
                            playlistAdapter = new PlaylistAdapter(new PlaylistAdapter.PlaylistItemListener()
                            {
                                @Override
                                public void onItemClick(final MediaBrowserCompat.MediaItem item)
                                {
                                    playMediaItem(item);
                                    playlistDialog.dismiss();
                                }
                            });
                            playlistAdapter.addItems(children);
                            playlistDialog.setContentView(R.layout.dialog_fitness_category_playlists);

                            Toolbar toolbar = (Toolbar) playlistDialog.findViewById(R.id.gpm_fitness_category_playlists_toolbar);

                            toolbar.setNavigationOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(final View v)
                                {
                                    playlistDialog.dismiss();
                                }
                            });
                            // The toolbar shows the title of the category that was tapped, not
                            // that of any child.
                            toolbar.setTitle(mediaItem.getDescription().getTitle().toString());

                            RecyclerView recyclerView = (RecyclerView) playlistDialog.findViewById(R.id.gpm_fitness_category_playlists_gridview);

                            // Get the width of the screen in pixels
                            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                            float dpWidth = displayMetrics.widthPixels;
                            // Transform the width of each grid item to pixels
                            float gridItemWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 155, getResources().getDisplayMetrics());
                            // Both widths are in pixels, so the cast gives how many whole 155dp
                            // items fit. For example, a 1080 px screen at density 3 gives 1080 /
                            // 465 = 2.32, which yields 2 columns.
                            int columns = (int) (dpWidth / gridItemWidth);

                            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columns));
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setNestedScrollingEnabled(false);
                            recyclerView.setAdapter(playlistAdapter);

                            playlistDialog.show();
                        }
                    });
                }
            }
        });
        fitnessLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        fitnessPlaylistsLayout.setLayoutManager(fitnessLayoutManager);
        fitnessPlaylistsLayout.setAdapter(fitnessPlaylistsAdapter);
    }

    /**
     * Starts playback by media id, then waits for the first metadata change to post a sticky
     * SessionSetupChangedEvent, which subscribers registering later still receive. The callback
     * unregisters itself, so each play posts once.
     */
    private void playMediaItem(final MediaBrowserCompat.MediaItem mediaItem)
    {
        mediaController.getTransportControls().playFromMediaId(mediaItem.getMediaId(), null);
        mediaController.registerCallback(new MediaControllerCompat.Callback()
        {
            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata)
            {
                super.onMetadataChanged(metadata);
                EventBus.getDefault().postSticky(new SessionSetupChangedEvent(10));
                mediaController.unregisterCallback(this);
            }
        });
        // Leaves the screen right away without waiting for the metadata callback, which stays
        // registered on the controller.
        getActivity().onBackPressed();
    }

    /**
     * Root children arrive once: the root subscription is dropped after they are scanned. The
     * subscription to the working-out category is kept, so a further delivery for it reloads the
     * list.
     */
    private void subscribeToRootMedia(GooglePlayMusicProvider provider)
    {
        mediaBrowser = provider.getMediaBrowser();
        mediaController = provider.getMediaController();
        mediaBrowser.subscribe(mediaBrowser.getRoot(), new MediaBrowserCompat.SubscriptionCallback()
        {
            @Override
            public void onChildrenLoaded(@NonNull final String parentId, final List<MediaBrowserCompat.MediaItem> children)
            {
                // Same guard as in the category dialog: without an activity or view the bound
                // fields below cannot be used.
                if (getActivity() == null || getActivity().isFinishing() || getView() == null)
                {
                    return;
                }
                for (MediaBrowserCompat.MediaItem child : children)
                {
                    if (workingOutSituationId.equals(child.getMediaId()))
                    {
                        // The card title comes from the media item, not from a string resource.
                        fitnessPlaylistsTitle.setText(child.getDescription().getTitle());

                        mediaBrowser.subscribe(child.getMediaId(), new MediaBrowserCompat.SubscriptionCallback()
                        {
                            @Override
                            public void onChildrenLoaded(@NonNull final String parentId, final List<MediaBrowserCompat.MediaItem> grandchildren)
                            {
                                if (getActivity() == null || getActivity().isFinishing() || getView() == null)
                                {
                                    return;
                                }
                                // Clearing first makes a repeated delivery replace the list
                                // instead of appending to it. An empty category hides the whole
                                // card.
                                fitnessPlaylistsAdapter.clearItems();
                                if (!grandchildren.isEmpty())
                                {
                                    fitnessPlaylistsCardView.setVisibility(View.VISIBLE);
                                    fitnessPlaylistsAdapter.addItems(grandchildren);
                                }
                                else
                                {
                                    fitnessPlaylistsCardView.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
                mediaBrowser.unsubscribe(parentId);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_session_setup_music, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.menu_session_setup_music_player);
        Drawable player = getPlayerIcon();
        // getPlayerIcon returns null when no single player resolves, and the generic music icon is
        // used then.
        item.setIcon(player == null ? getResources().getDrawable(R.drawable.ic_action_music) : player);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_session_setup_music_player)
        {
            SessionUtils.launchMusicPlayer(getActivity());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resolves the music-player intent, limited to the last used player's package when one is
     * stored. If several apps match and none is the default, resolveActivity returns the system
     * chooser. That result is rejected by its class name, so the chooser's icon is never shown.
     */
    private Drawable getPlayerIcon()
    {
        PackageManager pm = getActivity().getPackageManager();
        Intent musicIntent = new Intent();
        String lastUsedMusicPlayer = SettingsManager.getGeneralSettings().lastUsedMusicPlayer.get();
        if (lastUsedMusicPlayer != null)
        {
            musicIntent.setPackage(lastUsedMusicPlayer);
        }
        musicIntent.setAction(MediaStore.INTENT_ACTION_MUSIC_PLAYER);

        ResolveInfo resolveInfo = pm.resolveActivity(musicIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null && !resolveInfo.activityInfo.name.equals("com.android.internal.app.ResolverActivity"))
        {
            return resolveInfo.loadIcon(pm);
        }
        return null;
    }

    private void refreshSummary()
    {
        AppSettings2 generalSettings = SettingsManager.getGeneralSettings();
        CurrentSessionModel currentSessionModel = CurrentSessionModel.getInstance();

        final AppPreferences settings = SettingsManager.getSettings();
        long playlistId = settings.playlistId.get();
        String playlistName = settings.playlistName.get();

        // When the named package is not installed, the playlist row is hidden. Otherwise a stored
        // id of -1 or an empty name means no playlist is chosen and a prompt is shown.
        if (!CommonUtils.isPackageInstalled(getActivity(), "com.dradatro.android.music"))
        {
            playlistContainer.setVisibility(View.GONE);
        }
        else if (playlistId != -1 && !TextUtils.isEmpty(playlistName))
        {
            playlistSong.setText(playlistName);
        }
        else
        {
            playlistSong.setText(R.string.select_playlist);
        }

        String title = generalSettings.powerSongTitle.get();
        String artist = generalSettings.powerSongArtistName.get();

        // With title and artist both set, the row reads "title - artist". With only one set, it
        // shows that one. With neither set, it shows the selection prompt.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(artist))
        {
            powersongArtistTitle.setText(title + " - " + artist);
        }
        else if (TextUtils.isEmpty(title) && TextUtils.isEmpty(artist))
        {
            powersongArtistTitle.setText(R.string.session_setup_select_powersong);
        }
        else
        {
            powersongArtistTitle.setText(!TextUtils.isEmpty(title) ? title : artist);
        }

        // A non-zero session count means a story run is chosen: its tag text is shown and the
        // remove button appears. At zero, the button is hidden.
        if (currentSessionModel.sessionCount.get() != 0)
        {
            storyRunDescription.setText(currentSessionModel.tagText.get());
            storyRunRemove.setVisibility(View.VISIBLE);
        }
        else
        {
            storyRunDescription.setText(R.string.no_story_run_selected);
            storyRunRemove.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.fragment_session_setup_music_story_running_container)
    public void selectStoryRun()
    {
        getCallbacks().openStoryRunSelection();
    }

    @OnClick(R.id.fragment_session_setup_music_story_run_remove)
    public void removeStoryRun()
    {
        // Resets the count that refreshSummary tests, then posts OpenSessionScreenEvent. Within
        // this fragment the row is only redrawn by refreshSummary, which runs on the next
        // onResume.
        CurrentSessionModel.getInstance().resetSessionCount();
        EventBus.getDefault().post(new OpenSessionScreenEvent(true, 6));
    }

    @OnClick(R.id.fragment_session_setup_music_playlist)
    public void selectPlaylist()
    {
        getCallbacks().openPlaylistSelection();
    }

    @OnClick(R.id.fragment_session_setup_music_powersong)
    public void selectPowersong()
    {
        PermissionHelper permissionHelper = PermissionHelper.getInstance();
        // Request code 11 is also the code onPermissionGranted matches. A grant obtained through
        // the request therefore opens the power-song settings just as an already granted
        // permission does.
        if (permissionHelper.isPermissionGranted(getActivity(), 11))
        {
            PowerSongNavigation.openPowerSongSettings(getActivity());
        }
        else
        {
            permissionHelper.requestPermission(this, 11, false);
        }
    }

    @Override
    public int getTitleResId()
    {
        // Uses the same configuration flag as onCreateView, so the title names story running only
        // when its row is visible.
        if (((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isStoryRunningFeatureAvailable())
        {
            return R.string.music_and_storyrunning;
        }
        else
        {
            return R.string.music;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode)
    {
        if (requestCode == 11)
        {
            PowerSongNavigation.openPowerSongSettings(getActivity());
        }
    }

    /**
     * A denial leaves the screen unchanged.
     */
    @Override
    public void onPermissionDenied(int requestCode)
    {
    }

    @Override
    public void onConnected()
    {
        // The provider may connect after the fragment lost its activity or view. The adapter setup
        // and the bound fields below need both.
        if (getActivity() == null || getView() == null)
        {
            return;
        }
        final GooglePlayMusicProvider provider = ((MusicProviderHolder) getActivity()).getProvider();
        // Order matters here: the adapter must exist before the category callback inside
        // subscribeToRootMedia calls clearItems and addItems on it.
        setupFitnessPlaylists();
        subscribeToRootMedia(provider);
    }

    @Override
    public void onReady(GooglePlayMusicProvider provider, boolean success)
    {
        // On success the fragment registers for onConnected; otherwise the promotion card takes
        // the place of the fitness playlists.
        if (getActivity() != null && getView() != null)
        {
            if (success)
            {
                registerMusicListener();
            }
            else
            {
                showGpmPromotion();
            }
        }
    }

    /**
     * Shows the promotion card and its terms link, hides the fitness card, and takes the banner
     * text from the provider.
     */
    private void showGpmPromotion()
    {
        GooglePlayMusicProvider provider = ((MusicProviderHolder) getActivity()).getProvider();

        gpmPromotionCardView.setVisibility(View.VISIBLE);
        promotionTerms.setVisibility(View.VISIBLE);
        fitnessPlaylistsCardView.setVisibility(View.GONE);

        promotionBannerDesc.setText(provider.getBannerDescription());
    }

    @OnClick(R.id.fragment_session_setup_music_gpm_promotion)
    public void onGooglePlayMusicSubscribeClicked()
    {

        // The click is reported before the provider's promotion page is opened. The same sticky
        // SessionSetupChangedEvent that playback posts follows it.
        TrackingReporterProvider.getTrackingReporter2().reportEvent(getContext(), "google_play_music", "gpm_session_setup_promo_clicked", null, null);

        GooglePlayMusicProvider provider = ((MusicProviderHolder) getActivity()).getProvider();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(provider.getPromotionUrl()));

        startActivityForResult(intent, 476);
        EventBus.getDefault().postSticky(new SessionSetupChangedEvent(10));
    }

    @OnClick(R.id.fragment_session_setup_music_subsrciption_terms)
    public void onTermsClicked()
    {
        // Opens the terms page with whatever app handles ACTION_VIEW for that address.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.fitness-app.example/blog/en/technology/google-play-music-promo-terms-and-conditions/"));
        startActivity(intent);
    }

    /**
     * Navigation the fragment leaves to its host: the story-run and playlist rows call these on
     * click, through getCallbacks().
     */
    public interface Callbacks extends TitleListener
    {

        void openStoryRunSelection();

        void openPlaylistSelection();

    }

}
