/*
 * Starts the earth view for the preview's selected session; the id is read at click time, so it
 * follows later selections.
 */
package com.dradatro.android.fragments;

import android.view.View;

import com.dradatro.android.util.DradatroUtils;

class EarthViewClickListener
        implements View.OnClickListener {
    final SessionPreviewFragment fragment;

    EarthViewClickListener(SessionPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DradatroUtils.startEarthView(this.fragment.getActivity(), (long) this.fragment.selectedSessionId);
    }
}
