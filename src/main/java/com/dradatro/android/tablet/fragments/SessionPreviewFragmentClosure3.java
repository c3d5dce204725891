package com.dradatro.android.tablet.fragments;

import android.view.View;

/**
 * Fits the map view to the session trace.
 */
class SessionPreviewFragmentClosure3
implements View.OnClickListener {
    final SessionPreviewFragment fragment;

    SessionPreviewFragmentClosure3(SessionPreviewFragment sessionPreviewFragment) {
        this.fragment = sessionPreviewFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.mapController.fitToTrace();
    }
}
