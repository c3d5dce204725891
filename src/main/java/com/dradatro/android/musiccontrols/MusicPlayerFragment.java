package com.dradatro.android.musiccontrols;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dradatro.android.common.avatar.base.BaseFragment;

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
    private int state;
    private int transportFlags;
    private int repeatMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        FrameLayout frame = new FrameLayout(getActivity());
        containerId = View.generateViewId();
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

    @Override
    public void setState(int state)
    {
        this.state = state;
    }

    @Override
    public void setTransportFlags(int flags)
    {
        this.transportFlags = flags;
    }

    @Override
    public void setRepeatMode(int repeatMode)
    {
        this.repeatMode = repeatMode;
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
