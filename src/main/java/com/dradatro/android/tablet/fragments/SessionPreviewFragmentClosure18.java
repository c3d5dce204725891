package com.dradatro.android.tablet.fragments;

import android.view.View;

/**
 * Flips the fullscreen flag and hands the new state to the map.
 */
class SessionPreviewFragmentClosure18
implements View.OnClickListener {
    final SessionPreviewFragment fragment;

    SessionPreviewFragmentClosure18(SessionPreviewFragment sessionPreviewFragment) {
        this.fragment = sessionPreviewFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.fullscreen = !this.fragment.fullscreen;
        this.fragment.mapController.setFullscreen(this.fragment.fullscreen);
    }
}
