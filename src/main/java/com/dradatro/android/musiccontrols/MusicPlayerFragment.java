package com.dradatro.android.musiccontrols;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.SessionUtils;

import java.util.List;

/**
 * The music tab of the session screen. Without a chosen player it shows the player choice
 * ({@link ChooseMusicPlayerFragment}); once a provider is selected it starts it and shows its
 * playback controls ({@link PlaybackControlFragment}). When the tab is shown it looks for a player
 * that is already playing ({@link ActiveMusicPlayerHelper}) and takes that one. Both child screens
 * talk to this fragment as their {@link MusicProviderSelector}.
 */
public class MusicPlayerFragment extends BaseFragment implements MusicProviderSelector
{
    private static final String TAG_CHILD = "musicPlayerChild";
    private static final int SESSION_ID_NONE = 4;

    private MusicProvider provider;
    private GooglePlayMusicProvider googlePlayMusicProvider;
    private ActiveMusicPlayerHelper activePlayerHelper;
    private int containerId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        FrameLayout frame = new FrameLayout(getActivity());
        if (containerId == 0)
        {
            containerId = View.generateViewId();
        }
        frame.setId(containerId);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        showChild();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (provider == null)
        {
            if (googlePlayMusicProvider == null)
            {
                googlePlayMusicProvider = new GooglePlayMusicProvider(getActivity());
                activePlayerHelper = new ActiveMusicPlayerHelper(getActivity(), googlePlayMusicProvider, this);
            }
            activePlayerHelper.setListening(true);
        }
    }

    @Override
    public void onPause()
    {
        if (activePlayerHelper != null)
        {
            activePlayerHelper.setListening(false);
        }
        super.onPause();
    }

    private void showChild()
    {
        if (getView() == null || !isAdded())
        {
            return;
        }
        Fragment child = provider == null
                ? ChooseMusicPlayerFragment.newInstance()
                : PlaybackControlFragment.newInstance(provider.getSourceType());
        getChildFragmentManager().beginTransaction().replace(containerId, child, TAG_CHILD).commitAllowingStateLoss();
    }

    @Override
    public void selectProvider(MusicProvider musicProvider, int sessionId)
    {
        if (provider != null && provider != musicProvider)
        {
            provider.stop();
        }
        provider = musicProvider;
        if (provider != null)
        {
            provider.start(sessionId);
        }
        showChild();
    }

    @Override
    public void clear()
    {
        if (provider != null)
        {
            provider.stop();
            provider = null;
        }
        showChild();
    }

    /**
     * Reported by the active player helper: 0 Google Play Music, 1 Spotify, 2 another player is
     * playing (the package says which), 3 none. A playing player is taken unless one is chosen.
     */
    @Override
    public void showMessage(int textId, String packageId)
    {
        if (provider != null || packageId == null || getActivity() == null)
        {
            return;
        }
        if (textId == 0 && googlePlayMusicProvider != null)
        {
            selectProvider(googlePlayMusicProvider, SESSION_ID_NONE);
        }
        else if (textId == 1 || textId == 2)
        {
            selectProvider(new GenericMusicProvider(getActivity(), packageId), SESSION_ID_NONE);
        }
    }

    /** Item 1 of the playback controls' player menu: Spotify, for the session id given. */
    @Override
    public void setState(int sessionId)
    {
        selectProvider(new SpotifyPlayerController(getActivity()), sessionId);
    }

    /** Item 0 of the playback controls' player menu: Google Play Music, for the session id given. */
    @Override
    public void setTransportFlags(int sessionId)
    {
        selectProvider(((MusicProviderHolder) getActivity()).getProvider(), sessionId);
    }

    /**
     * The other players: 1 takes the player chosen last, 2 (or no player chosen yet) offers the
     * installed players. The chosen one is stored as the last used player and selected.
     */
    @Override
    public void setRepeatMode(int repeatMode)
    {
        String lastUsed = SettingsManager.getGeneralSettings().lastUsedMusicPlayer.get();
        if (repeatMode == 1 && lastUsed != null)
        {
            selectPlayer(lastUsed);
            return;
        }
        final List<ResolveInfo> players = SessionUtils.queryMusicPlayers(getActivity());
        CharSequence[] labels = new CharSequence[players.size()];
        for (int i = 0; i < labels.length; i++)
        {
            labels[i] = players.get(i).loadLabel(getActivity().getPackageManager());
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.music_other_players)
                .setItems(labels, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        selectPlayer(players.get(which).activityInfo.packageName);
                    }
                })
                .show();
    }

    private void selectPlayer(String packageName)
    {
        SettingsManager.getGeneralSettings().lastUsedMusicPlayer.set(packageName);
        selectProvider(new GenericMusicProvider(getActivity(), packageName), SESSION_ID_NONE);
    }

    @Override
    public MusicProvider getProvider()
    {
        return provider;
    }

    /** Results of a player's sign-in (started by the child screens) go to the child shown. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment child = isAdded() ? getChildFragmentManager().findFragmentByTag(TAG_CHILD) : null;
        if (child != null)
        {
            child.onActivityResult(requestCode, resultCode, data);
        }
    }
}
