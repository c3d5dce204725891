/*
 * On a click, has the preview fragment's map controller toggle the type of map it shows.
 */
package com.dradatro.android.tablet.fragments;

import android.view.View;

class MapTypeToggleClickListener
implements View.OnClickListener {
    final SessionPreviewFragment fragment;

    MapTypeToggleClickListener(SessionPreviewFragment sessionPreviewFragment) {
        this.fragment = sessionPreviewFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.mapController.toggleMapType();
    }
}
