/*
 * Lets the user pick a provider playlist to play during a session. onCreate binds the views and
 * starts a GooglePlayMusicProvider. The provider's onReady callback switches between a promotion
 * card and the playlist sections, then calls loadPlaylists. loadPlaylists subscribes to the media
 * browser root and, for each recognised category, subscribes once more to fill the personal grid
 * or the horizontal fitness row, dropping each subscription after its first result. Picking an
 * item starts playback through the shared media controller, posts a sticky
 * SessionSetupChangedEvent on the next metadata change, and finishes the activity.
 */
package com.dradatro.android.musiccontrols;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.activities.base.StatsFooterActivity;
import com.dradatro.android.common.util.tracking.TrackingProvider;
import com.dradatro.android.events.bolt.SessionSetupChangedEvent;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.events.model.ScreenView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the provider's ready and connected listener, but only onReady does any work;
 * onConnected is empty.
 */
public class GPMPlaylistActivity extends StatsFooterActivity implements MusicProviderHolder, ProviderReadyListener, ConnectedListener
{

    private static final String TAG = "GPMPlaylistActivity";

    @Bind(R.id.activity_gpm_playlist_personal_list)
    RecyclerView personalPlaylistsGrid;

    @Bind(R.id.gpm_running_playlists_layout)
    RecyclerView fitnessPlaylistsLayout;

    @Bind(R.id.activity_gpm_playlist_running_playlists)
    CardView  fitnessPlaylistsCardView;

    @Bind(R.id.running_playlists_title)
    TextView  fitnessPlaylistsTitle;

    @Bind(R.id.activity_gpm_playlist_personal_title)
    TextView personalPlaylistsTitle;

    @Bind(R.id.activity_gpm_playlist_toolbar)
    Toolbar toolbar;

    @Bind(R.id.activity_gpm_promotion)
    CardView promotionCardview;

    @Bind(R.id.activity_gpm_playlist_subscription_terms)
    TextView promotionTerms;

    @Bind(R.id.fragment_session_setup_music_gpm_promotion_description)
    TextView promotionBannerDesc;

    /**
     * Both adapters are rebuilt whenever their category's children arrive, so neither can be used
     * before the first delivery.
     */
    private PlaylistAdapter personalPlaylistsAdapter;

    private FitnessPlaylistsAdapter fitnessPlaylistsAdapter;

    private GooglePlayMusicProvider presenter;

    /**
     * Browser and controller are copied from the presenter in loadPlaylists. Every click handler
     * that plays or expands an item therefore depends on onReady having run first.
     */
    private MediaBrowserCompat mediaBrowser;

    private MediaControllerCompat mediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpmplaylist);

        // Binding has to follow setContentView, because the binder looks up views in the layout
        // that call inflates.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        presenter = new GooglePlayMusicProvider(this);
        // The ready listener is registered whether or not the provider is available. start and the
        // connected listener are only set up when isAvailable returns true.
        presenter.addReadyListener(this);
        if (presenter.isAvailable())
        {
            presenter.start(3);
            presenter.setConnectedListener(this);
        }

        // Posted on every creation, including one caused by recreating the activity.
        EventBus.getDefault().post(new ScreenView("music_player_playlists"));
    }

    private void setupFitnessPlaylists()
    {
        fitnessPlaylistsAdapter = new FitnessPlaylistsAdapter(this, new PlaylistAdapter.PlaylistItemListener()
        {
            @Override
            public void onItemClick(final MediaBrowserCompat.MediaItem item)
            {
                // Playable items start at once, and browsable items open their children in a
                // dialog. An item that is neither does nothing on click.
                if (item.isPlayable())
                {
                    playMediaItem(item);
                }
                else if (item.isBrowsable())
                {
                    // The subscription for a browsable category is dropped after its first
                    // delivery, so each click opens a single dialog.
                    mediaBrowser.subscribe(item.getMediaId(), new MediaBrowserCompat.SubscriptionCallback()
                    {
                        @Override
                        public void onChildrenLoaded(@NonNull final String parentId, final List<MediaBrowserCompat.MediaItem> children)
                        {
                            super.onChildrenLoaded(parentId, children);
                            // The dialog is built from the first delivery, and the unsubscribe
                            // that follows keeps later changes from opening more dialogs.
                            showCategoryDialog(children, item);
                            mediaBrowser.unsubscribe(parentId);
                        }
                    });
                }
            }
        });

        fitnessPlaylistsLayout.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fitnessPlaylistsLayout.setAdapter(fitnessPlaylistsAdapter);
    }

    private void showCategoryDialog(List<MediaBrowserCompat.MediaItem> children, MediaBrowserCompat.MediaItem item)
    {
        final String categoryName = item.getDescription().getTitle().toString();
        PlaylistAdapter adapter = new PlaylistAdapter(new PlaylistAdapter.PlaylistItemListener()
        {
            @Override
            public void onItemClick(MediaBrowserCompat.MediaItem item)
            {
                playMediaItem(item);
            }
        });
        adapter.addItems(children);

        // Full-screen dialog with its own toolbar. Its back arrow dismisses only the dialog and
        // leaves the activity open.
        final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
        dialog.setContentView(R.layout.dialog_fitness_category_playlists);

        Toolbar toolbar = (Toolbar) dialog.findViewById(R.id.gpm_fitness_category_playlists_toolbar);
        toolbar.setTitle(categoryName);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        final RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.gpm_fitness_category_playlists_gridview);
        // Uses the same column count as the personal grid, so both grids look alike.
        int columns = getSpanCount();
        LinearLayoutManager layoutManager = new GridLayoutManager(this, columns);
        recyclerView.setLayoutManager(layoutManager);
        // Fixed size is safe here because the adapter is filled before the dialog shows. The
        // personal grid uses false instead, because its items arrive in batches.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        dialog.show();
    }

    private void setupPersonalPlaylists()
    {
        personalPlaylistsAdapter = new PlaylistAdapter(new PlaylistAdapter.PlaylistItemListener()
        {
            @Override
            public void onItemClick(MediaBrowserCompat.MediaItem item)
            {
                playMediaItem(item);
            }
        });

        // The layout manager is attached before the adapter, so the grid lays out in columns from
        // its first pass.
        setupPersonalPlaylistsGrid();

        personalPlaylistsGrid.setAdapter(personalPlaylistsAdapter);
    }

    public void setupPersonalPlaylistsGrid()
    {
        int columns = getSpanCount();
        LinearLayoutManager layoutManager = new GridLayoutManager(this, columns);
        personalPlaylistsGrid.setLayoutManager(layoutManager);
        personalPlaylistsGrid.setHasFixedSize(false);
        personalPlaylistsGrid.setNestedScrollingEnabled(false);
    }

    private int getSpanCount()
    {
        // Columns of 155dp are converted to pixels for this screen. For example, at density 2.0 a
        // column is 310px, and on a 1080px-wide screen 1080/310 = 3.48 is truncated to 3 columns.
        float columnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 155, getResources()
                .getDisplayMetrics());
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        return (int) (screenWidth / columnWidth);
    }

    private void loadPlaylists()
    {
        mediaBrowser = presenter.getMediaBrowser();
        mediaController = presenter.getMediaController();

        // Subscribes to the browser root. Its children are sorted into the personal and fitness
        // sections by exact media id match.
        mediaBrowser.subscribe(mediaBrowser.getRoot(), new MediaBrowserCompat.SubscriptionCallback()
        {
            @Override
            public void onChildrenLoaded(@NonNull String parentId, List<MediaBrowserCompat.MediaItem> children)
            {
                // Rebuilding and clearing the personal adapter here keeps a repeated root delivery
                // from duplicating items.
                setupPersonalPlaylists();
                personalPlaylistsAdapter.clearItems();
                for (final MediaBrowserCompat.MediaItem item : children)
                {
                    if (isPersonalCategory(item))
                    {
                        mediaBrowser.subscribe(item.getMediaId(), new MediaBrowserCompat.SubscriptionCallback()
                        {

                            @Override
                            public void onChildrenLoaded(@NonNull String parentId, List<MediaBrowserCompat.MediaItem> children)
                            {
                                // Both personal categories append into the same adapter, so
                                // playlists and recents appear mixed in one grid in the order they
                                // arrive. The title and grid become visible once any batch is
                                // non-empty and are never hidden again here.
                                personalPlaylistsAdapter.addItems(children);
                                if (!children.isEmpty())
                                {
                                    personalPlaylistsTitle.setVisibility(View.VISIBLE);
                                    personalPlaylistsGrid.setVisibility(View.VISIBLE);
                                }
                                mediaBrowser.unsubscribe(parentId);
                            }
                        });
                    }
                    else if (isFitnessCategory(item))
                    {
                        // The section title is set from the category title as soon as the root
                        // lists it, before that category's children load.
                        fitnessPlaylistsTitle.setText(item.getDescription().getTitle());
                        mediaBrowser.subscribe(item.getMediaId(), new MediaBrowserCompat.SubscriptionCallback()
                        {
                            @Override
                            public void onChildrenLoaded(@NonNull final String parentId, final List<MediaBrowserCompat.MediaItem> children)
                            {
                                // A non-empty fitness list hides the promotion card and terms even
                                // if onReady showed them, while an empty list hides only the
                                // fitness card.
                                setupFitnessPlaylists();
                                fitnessPlaylistsAdapter.clearItems();
                                if (!children.isEmpty())
                                {
                                    fitnessPlaylistsCardView.setVisibility(View.VISIBLE);
                                    promotionCardview.setVisibility(View.GONE);
                                    promotionTerms.setVisibility(View.GONE);
                                    fitnessPlaylistsAdapter.addItems(children);
                                    fitnessPlaylistsAdapter.notifyDataSetChanged();
                                }
                                else
                                {
                                    fitnessPlaylistsCardView.setVisibility(View.GONE);
                                }
                                mediaBrowser.unsubscribe(parentId);
                            }
                        });
                    }
                }
                // The root is dropped once every child subscription has been issued, so changes to
                // the root do not re-run this sorting.
                mediaBrowser.unsubscribe(parentId);
            }

            @Override
            public void onError(@NonNull String id)
            {
                super.onError(id);
                Log.e(TAG, "onError: Loading children failed for " + id);
            }
        });
    }

    /**
     * Compares the item's own media id with a single fixed id.
     */
    private boolean isFitnessCategory(MediaBrowserCompat.MediaItem item)
    {
        return "com.google.android.music.fitnessmode/root/working_out_situation".equals(item.getMediaId());
    }

    /**
     * Compares the description's media id with two fixed ids; either one counts as personal.
     */
    private boolean isPersonalCategory(MediaBrowserCompat.MediaItem item)
    {
        return "com.google.android.music.fitnessmode/root/playlist".equals(item.getDescription().getMediaId()) || "com.google.android.music.fitnessmode/root/recents"
                .equals(item.getDescription().getMediaId());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    private void playMediaItem(MediaBrowserCompat.MediaItem item)
    {
        // The play request goes out before the callback is registered. The callback posts the
        // sticky event on the first metadata change and then removes itself. finish does not wait
        // for that callback.
        mediaController.getTransportControls().playFromMediaId(item.getMediaId(), null);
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
        finish();
    }

    @OnClick(R.id.activity_gpm_playlist_launch_app)
    void onLaunchGooglePlayMusicClicked()
    {
        // getLaunchIntentForPackage returns null when the package is not installed, and in that
        // case the click does nothing.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.google.android.music");
        if (launchIntent != null)
        {
            startActivity(launchIntent);
        }
    }

    @OnClick(R.id.activity_gpm_promotion)
    public void onGooglePlayMusicSubscribeClicked()
    {
        // The click is tracked first. A separate provider instance is created only to read the
        // promotion address, which then opens in a viewer for a result. The sticky session event
        // is posted right away, without waiting for that result.
        TrackingProvider.getInstance().trackEvent(this, "google_play_music", "gpm_playlist_selection_promo_clicked", null, null);
        GooglePlayMusicProvider provider = new GooglePlayMusicProvider(this);
        Intent promoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(provider.getPromotionUrl()));
        startActivityForResult(promoIntent, 476);
        EventBus.getDefault().postSticky(new SessionSetupChangedEvent(10));
    }

    @OnClick(R.id.activity_gpm_playlist_subscription_terms)
    public void onTermsClicked()
    {
        Intent promoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.fitness-app.example/blog/en/technology/google-play-music-promo-terms-and-conditions/"));
        // Opens a fixed terms page in whichever app handles ACTION_VIEW for web addresses.
        startActivity(promoIntent);
    }

    @Override
    public GooglePlayMusicProvider getProvider()
    {
        return presenter;
    }

    @Override
    protected void onDestroy()
    {
        // The provider is stopped before the field is cleared. Any callback that reads presenter
        // after this point would find null.
        presenter.stop();
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void onReady(GooglePlayMusicProvider provider, boolean connected)
    {
        // A ready callback that arrives while the activity is finishing is ignored, so no views
        // are updated and no subscriptions start.
        if (isFinishing())
        {
            return;
        }
        //Music provider is ready, so load playlists
        promotionCardview.setVisibility(connected ? View.GONE : View.VISIBLE);
        promotionTerms.setVisibility(connected ? View.GONE : View.VISIBLE);
        // The promotion and fitness sections always take opposite visibility. loadPlaylists can
        // later override this depending on whether the fitness category has children.
        fitnessPlaylistsCardView.setVisibility(!connected ? View.GONE : View.VISIBLE);

        // When connected, the banner text is emptied rather than hidden, while the promotion card
        // itself is hidden above.
        String bannerDescriptionString = connected ? "" : provider.getBannerDescription();
        promotionBannerDesc.setText(bannerDescriptionString);
        loadPlaylists();
    }

    @Override
    public void onConnected()
    {
    }
}
