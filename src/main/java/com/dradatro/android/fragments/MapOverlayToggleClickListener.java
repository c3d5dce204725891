/*
 * Each tap flips the preview fragment's overlay flag and then passes the new value to the preview
 * map's highlight, so the map always follows the flag.
 */
package com.dradatro.android.fragments;

import android.view.View;

class MapOverlayToggleClickListener
        implements View.OnClickListener {
    final SessionPreviewFragment fragment;

    MapOverlayToggleClickListener(SessionPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.mapOverlayVisible = (!this.fragment.mapOverlayVisible);
        this.fragment.previewMapFragment.setHighlightVisible(this.fragment.mapOverlayVisible);
    }
}
