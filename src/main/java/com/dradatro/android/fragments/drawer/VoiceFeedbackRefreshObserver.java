/*
 * Observer that refreshes the owning DrawerSessionFragment through updatePowerSongMenuItem whenever
 * voice-feedback playback changes. The fragment is held in a final field that the constructor sets
 * once.
 */
package com.dradatro.android.fragments.drawer;

import com.dradatro.android.common.viewmodel.VoiceFeedbackObservable;

import minezo.binding.IObservable;
import minezo.binding.Observer;

import java.util.Collection;

class VoiceFeedbackRefreshObserver
    implements Observer
{

    VoiceFeedbackRefreshObserver(DrawerSessionFragment drawerSessionFragment)
    {
        fragment = drawerSessionFragment;
    }

    @Override
    public void onPropertyChanged(IObservable<?> iobservable, Collection<Object> collection)
    {
        if (iobservable instanceof VoiceFeedbackObservable)
        {
            VoiceFeedbackObservable.PlaybackState playbackState = ((VoiceFeedbackObservable)iobservable).getPlaybackState();
            // Only POWERSONG, PLAY and STOP trigger the refresh. Every other playback state is
            // ignored, and so is any observable that is not a VoiceFeedbackObservable.
            switch (playbackState)
            {
            case POWERSONG:
            case PLAY:
            case STOP:
                DrawerSessionFragment.updatePowerSongMenuItem(fragment);
                break;
            default:
                break;
            }
        }
    }

    final DrawerSessionFragment fragment;
}
