package com.dradatro.android.fragments;

import android.view.View;

/**
 * Opens the map type popup on click.
 */
class SessionPreviewFragmentClosure10
        implements View.OnClickListener {
    final SessionPreviewFragment fragment;

    SessionPreviewFragmentClosure10(SessionPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.mapTypePopup.show();
    }
}
