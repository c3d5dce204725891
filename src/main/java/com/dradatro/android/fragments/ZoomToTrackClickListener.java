/*
 * Click listener that calls zoomToTrack on the session preview fragment's map and ignores the
 * clicked view.
 */
package com.dradatro.android.fragments;

import android.view.View;

class ZoomToTrackClickListener
        implements View.OnClickListener {
    final SessionPreviewFragment fragment;

    ZoomToTrackClickListener(SessionPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.previewMapFragment.zoomToTrack();
    }
}
