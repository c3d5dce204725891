package com.dradatro.android.tablet.fragments;

import android.view.View;

/**
 * Switches the map type on every click.
 */
class SessionPreviewFragmentClosure2
implements View.OnClickListener {
    final SessionPreviewFragment fragment;

    SessionPreviewFragmentClosure2(SessionPreviewFragment sessionPreviewFragment) {
        this.fragment = sessionPreviewFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.mapController.toggleMapType();
    }
}
