/*
 * Switches the preview between fullscreen and normal on each click.
 */
package com.dradatro.android.tablet.fragments;

import android.view.View;

class FullscreenToggleClickListener
implements View.OnClickListener {
    final SessionPreviewFragment fragment;

    FullscreenToggleClickListener(SessionPreviewFragment sessionPreviewFragment) {
        this.fragment = sessionPreviewFragment;
    }

    @Override
    public void onClick(View view) {
        // The flag is kept on the fragment so the next click flips from the new state, and the map
        // controller gets that same value.
        this.fragment.fullscreen = !this.fragment.fullscreen;
        this.fragment.mapController.setFullscreen(this.fragment.fullscreen);
    }
}
