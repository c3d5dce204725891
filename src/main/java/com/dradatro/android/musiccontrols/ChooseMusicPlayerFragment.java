/*
 * Shows the music sources a user can pick from and hands the picked provider to the parent
 * fragment through MusicProviderSelector. These are a Spotify row, a Google Play Music row fed by
 * the activity's provider, and a third row for the last used other player. Spotify sign-in and the
 * GPM promotion both leave the app through startActivityForResult. onActivityResult only records
 * the outcome in a flag, and onResume, which runs after it, turns that flag into a selectPlayer
 * call. setupGpmSection must run before refreshThirdPlayer, which reads gpmSource; the provider
 * later calls onReady to toggle the promotion texts and push a subscription tag.
 */
package com.dradatro.android.musiccontrols;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.util.tracking.PushWooshHelper;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.events.model.ScreenView;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.SessionUtils;
import com.spotify.sdk.android.authentication.AuthenticationClient;
import com.spotify.sdk.android.authentication.AuthenticationRequest;
import com.spotify.sdk.android.authentication.AuthenticationResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChooseMusicPlayerFragment extends BaseFragment implements ProviderReadyListener {
    @Bind(R.id.fragment_choose_music_player_spotify_layout)
    LinearLayout spotifyLayout;
    @Bind(R.id.fragment_choose_music_player_spotify_icon)
    ImageView spotifyIcon;
    @Bind(R.id.fragment_choose_music_player_spotify_title)
    TextView spotifyTitle;
    @Bind(R.id.fragment_choose_music_player_gpm_layout)
    LinearLayout GPMLayout;
    @Bind(R.id.fragment_choose_music_player_gpm_icon)
    ImageView GPMIcon;
    @Bind(R.id.fragment_choose_music_player_gpm_title)
    TextView GPMTitle;

    @Bind(R.id.fragment_choose_music_player_third_player_title)
    TextView thirdPlayerTitle;
    @Bind(R.id.fragment_choose_music_player_third_player_layout)
    LinearLayout thirdPlayerLayout;
    @Bind(R.id.fragment_choose_music_player_third_player_icon)
    ImageView thirdPlayerIcon;
    @Bind(R.id.fragment_choose_music_player_more_players_button)
    ImageView otherPlayersBtn;

    @Bind(R.id.fragment_choose_music_player_choose_player_text)
    TextView choosePlayerTitle;

    @Bind(R.id.choose_player_subscribe_promotion)
    TextView subscriptionPromotionText;
    @Bind(R.id.choose_player_subscription_terms)
    TextView subscriptionTermsApply;

    /**
     * Created anew on each Spotify row tap and kept until a later onResume hands it to the parent
     * after sign-in returned a token.
     */
    private SpotifyPlayerController musicPlayerOption;
    /**
     * The parent fragment, cast in onViewCreated and cleared in onDestroyView; a selection made
     * while it is null would throw.
     */
    private MusicProviderSelector parentListener;

    /**
     * Set by onActivityResult when Spotify sign-in returns a token, and cleared by onResume as it
     * selects musicPlayerOption.
     */
    private boolean spotifyTokenReceived = false;
    /**
     * Set on any return from the GPM promotion page, whatever the result code, and consumed by
     * onResume. If both flags are set at one resume, Spotify is selected and this flag waits for
     * the next resume.
     */
    private boolean gpmReturnPending;

    /**
     * Provider taken from the host activity; refreshThirdPlayer and reportSubscriptionState both
     * read it, so it must be set before either runs.
     */
    private GooglePlayMusicProvider gpmSource;

    /**
     * Builds the fragment with an empty argument bundle; nothing in this class reads arguments.
     */
    public static ChooseMusicPlayerFragment newInstance() {
        Bundle args = new Bundle();

        ChooseMusicPlayerFragment fragment = new ChooseMusicPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_choose_music_player, container, false);
        ButterKnife.bind(this, v);


        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent fragment must implement MusicProviderSelector; any other parent fails this
        // cast with a ClassCastException.
        parentListener = (MusicProviderSelector) getParentFragment();
        // Runs before refreshThirdPlayer, which calls gpmSource.isAvailable() and would otherwise
        // hit a null provider.
        setupGpmSection();
        spotifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Spotify sign-in answers with request code 7768; a token selects this player.
                musicPlayerOption = new SpotifyPlayerController(getActivity());
                AuthenticationRequest request = new AuthenticationRequest.Builder(getString(R.string.spotify_client_id),
                        AuthenticationResponse.Type.TOKEN, getString(R.string.spotify_redirect_uri)).build();
                startActivityForResult(AuthenticationClient.createLoginActivityIntent(getActivity(), request), 7768);
            }
        });
        refreshThirdPlayer();
        EventBus.getDefault().post(new ScreenView("music_player_selection"));
    }

    @Override
    public void onResume() {
        // Re-reads the installed players and the last-used package on every resume, so a player
        // installed or chosen while away shows up on return.
        refreshThirdPlayer();
        if (spotifyTokenReceived) {
            spotifyTokenReceived = false;
            selectPlayer(musicPlayerOption);
        } else if (gpmReturnPending) {
            gpmReturnPending = false;
            selectPlayer(gpmSource);
        }

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        parentListener = null;
        super.onDestroyView();
    }

    /**
     * The second argument, 4, is passed unchanged to the parent for every provider chosen in this
     * fragment.
     */
    private void selectPlayer(final MusicProvider musicProvider) {
        parentListener.selectProvider(musicProvider, 4);
    }

    /**
     * Fills the third row from the last used player's package name and the list of installed
     * players. With no players it shows a no-player message and hides the chooser title and
     * overflow button. With no last-used package, or with GPM last used and available, the row
     * offers a generic choice. Otherwise the row shows the last-used app's label and icon, and an
     * overflow menu offers the generic choice.
     */
    public void refreshThirdPlayer() {
        final String category = SettingsManager.getGeneralSettings().lastUsedMusicPlayer.get();
        final List<ResolveInfo> players = SessionUtils.queryMusicPlayers(getActivity());

        if (players.size() > 0) {
            // category may be null here while GPM is unavailable, which is why the label below
            // still checks availability.
            if (category == null || ("com.google.android.music".equals(category) && gpmSource.isAvailable())) {
                otherPlayersBtn.setVisibility(View.GONE);
                if (!gpmSource.isAvailable()) {
                    thirdPlayerTitle.setText(getResources().getString(R.string.music_tap_to_choose));
                } else {
                    thirdPlayerTitle.setText(getResources().getString(R.string.music_other_players));
                }
                // Example: players holds only com.google.android.music and GPM is available, so a
                // generic row would only repeat the GPM row and is hidden.
                if (players.size() == 1 && "com.google.android.music".equals(players.get(0).activityInfo.packageName) && gpmSource.isAvailable()) {
                    thirdPlayerLayout.setVisibility(View.GONE);
                } else {
                    thirdPlayerLayout.setVisibility(View.VISIBLE);
                    thirdPlayerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_grey));
                    thirdPlayerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The generic choice passes 2 to the parent; the overflow menu item
                            // below makes the same call, while the named last-used row passes 1.
                            parentListener.setRepeatMode(2);
                        }
                    });
                }
            } else {
                CharSequence applicationLabel;
                PackageManager packageManager = getContext().getPackageManager();
                ApplicationInfo applicationInfo = null;
                try {
                    // category is used as a package name here; if that package is not installed,
                    // applicationInfo stays null and the generic label is used.
                    applicationInfo = packageManager.getApplicationInfo(category, 0);
                } catch (PackageManager.NameNotFoundException e1) {
                    // falls back to the generic label below
                }
                if (applicationInfo != null) {
                    applicationLabel = packageManager.getApplicationLabel(applicationInfo);
                } else {
                    applicationLabel = getResources().getString(R.string.music_other_players);
                }

                thirdPlayerTitle.setText(applicationLabel);

                // The icon lookup can fail on its own, apart from the label lookup, so it has its
                // own fallback to the grey music icon.
                try {
                    thirdPlayerIcon.setImageDrawable(packageManager.getApplicationIcon(category));
                } catch (PackageManager.NameNotFoundException e) {
                    thirdPlayerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_grey));
                }
                thirdPlayerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        parentListener.setRepeatMode(1);
                    }
                });
                otherPlayersBtn.setVisibility(View.VISIBLE);
                otherPlayersBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu holds a single item, and a click on it takes the same path as
                        // the generic row.
                        PopupMenu menu = new PopupMenu(getContext(), otherPlayersBtn);
                        PopupMenu.OnMenuItemClickListener listener = new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                parentListener.setRepeatMode(2);
                                return true;
                            }
                        };
                        menu.getMenu().add(getResources().getString(R.string.music_other_players));
                        menu.setOnMenuItemClickListener(listener);
                        menu.show();
                    }
                });
            }
        } else {
            // With no players installed, only the message is left in the row.
            otherPlayersBtn.setVisibility(View.GONE);
            choosePlayerTitle.setVisibility(View.GONE);
            thirdPlayerTitle.setText(R.string.no_player_installed);
        }
    }

    /**
     * The host activity must implement MusicProviderHolder. Registering this fragment as a ready
     * listener means onReady may arrive later, even after the view is gone, which onReady checks
     * for. When GPM is unavailable, both the GPM row and the terms link are hidden.
     */
    public void setupGpmSection() {
        gpmSource = ((MusicProviderHolder) getActivity()).getProvider();
        gpmSource.addReadyListener(this);
        if (gpmSource.isAvailable()) {
            GPMIcon.setImageDrawable(gpmSource.getIcon());
            GPMTitle.setText(gpmSource.getAppLabel());
            GPMLayout.setVisibility(View.VISIBLE);
            GPMLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A working-out provider is selected at once. Otherwise the user goes to the
                    // promotion URL under request code 476, and the return through
                    // onActivityResult and onResume selects GPM afterwards.
                    if (gpmSource.isWorkingOut()) {
                        selectPlayer(gpmSource);
                    } else {
                        // select GooglePlayMusic when it becomes available
                        TrackingReporterProvider.getTrackingReporter2().reportEvent(getContext(), "google_play_music", "gpm_mainscreen_promo_clicked", null, null);
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(gpmSource.getPromotionUrl()));
                        startActivityForResult(browserIntent, 476);
                    }
                }
            });
        } else {
            GPMLayout.setVisibility(View.GONE);
            subscriptionTermsApply.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs before onResume on return, so it only records results in flags for onResume to
        // act on. Response types other than TOKEN and ERROR change nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7768) {
            AuthenticationResponse response = AuthenticationClient.getResponse(resultCode, data);
            switch (response.getType()) {
            case TOKEN:
                // The token inside the response is not kept here; only the fact that one arrived
                // is recorded.
                spotifyTokenReceived = true;
                break;
            case ERROR:
                Log.d("CMusicPlayerFragment", "Spotify Authentication Error: " + response.getError());
                break;
            }
        } else if (requestCode == 476) {
            gpmReturnPending = true;
        }
    }

    @Override
    public void onReady(GooglePlayMusicProvider gpmProvider, boolean isDjEnabled) {
        // The provider may report after the fragment is detached or its view destroyed; without a
        // view the bound texts cannot be updated, so the call is dropped.
        if (getActivity() == null || getView() == null) {
            return;
        }
        // With DJ enabled, the promotion and terms are hidden; otherwise the promotion text is
        // read from gpmSource rather than from the gpmProvider argument.
        if (isDjEnabled){
            subscriptionPromotionText.setVisibility(View.GONE);
            subscriptionTermsApply.setVisibility(View.GONE);
        } else {
            subscriptionPromotionText.setVisibility(View.VISIBLE);
            subscriptionPromotionText.setText(gpmSource.getPromotionText());
            subscriptionTermsApply.setVisibility(View.VISIBLE);
        }
        reportSubscriptionState();
    }

    /**
     * Sends one tag whose value is a single-element list: google_play when the provider is working
     * out, none otherwise.
     */
    private void reportSubscriptionState() {
        Map<String, Object> tags = new HashMap<>();
        List<String> subscriptions = new ArrayList<>();
        if (gpmSource.isWorkingOut())
            subscriptions.add("google_play");
        else
            subscriptions.add("none");
        tags.put("connected_music_subscriptions", subscriptions);
        PushWooshHelper.sendTags(tags);
    }

    /**
     * Also reached through the generated binder's debounced click listener on the terms view.
     */
    @OnClick(R.id.choose_player_subscription_terms)
    public void onTermsClicked() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.fitnessapp.example/blog/en/technology/google-play-music-promo-terms-and-conditions/")));
    }
}
