/*
 * When the open animation ends, the preview map's padding is cleared. After 150 ms the track is
 * fitted and the overlay is switched on. If the fragment is resumed, visible and has a non-empty
 * GPS trace, the preview map and legend are shown. The cleared camera-moved state is set at the
 * end.
 */
package com.dradatro.android.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class OpenAnimationEndListener
        extends AnimatorListenerAdapter {
    final SessionPreviewFragment fragment;

    OpenAnimationEndListener(SessionPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if ((this.fragment.previewMapFragment == null) || (this.fragment.getActivity() == null) || (this.fragment.getActivity().isFinishing())) {
            return;
        }
        this.fragment.previewMapFragment.setMapPaddingAnimated(0, 0, 0, 0, false);
        // The delayed step repeats the same guards, because the fragment or activity may be gone
        // by the time 150 ms have passed.
        this.fragment.rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((fragment.previewMapFragment == null) || (fragment.getActivity() == null) || (fragment.getActivity().isFinishing())) {
                    return;
                }
                fragment.previewMapFragment.fitTrackAnimated(350);
                fragment.mapOverlayVisible = true;
                fragment.previewMapFragment.setHighlightVisible(fragment.mapOverlayVisible);
            }
        }, 150L);
        // Without session data, or with an empty trace, the map and legend stay hidden, but the
        // delayed fit above still runs.
        if ((this.fragment.resumed) && (this.fragment.isVisible()) && (this.fragment.sessionData != null) && (this.fragment.sessionData.gpsTrace.size() > 0)) {
            this.fragment.showPreviewMap();
            this.fragment.showLegendPanel();
        }
        SessionPreviewFragment.clearCameraMoved(this.fragment, false);
    }
}
