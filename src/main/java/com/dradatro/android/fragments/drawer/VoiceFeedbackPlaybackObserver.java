/*
 * Observer that refreshes the power song menu item when a voice feedback observable reports a
 * POWERSONG, PLAY or STOP playback state.
 */
package com.dradatro.android.fragments.drawer;

import com.dradatro.android.common.viewmodel.VoiceFeedbackObservable;

import minezo.binding.IObservable;
import minezo.binding.Observer;

import java.util.Collection;

class VoiceFeedbackPlaybackObserver implements Observer {
    final DrawerSessionFragment fragment;

    VoiceFeedbackPlaybackObserver(DrawerSessionFragment drawerSessionFragment) {
        this.fragment = drawerSessionFragment;
    }

    @Override
    public void onPropertyChanged(IObservable<?> iObservable, Collection<Object> collection) {
        // Changes from any other observable are ignored.
        if (iObservable instanceof VoiceFeedbackObservable) {
            switch (((VoiceFeedbackObservable) iObservable).getPlaybackState()) {
                case POWERSONG:
                case PLAY:
                // STOP falls through into default, which only returns, so each of these three
                // states refreshes once and any other state returns without refreshing.
                case STOP:
                    DrawerSessionFragment.updatePowerSongMenuItem(fragment);
                default:
                    return;
            }
        }
    }
}
