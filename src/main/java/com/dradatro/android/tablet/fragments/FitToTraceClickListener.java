/*
 * On a click, asks the preview fragment's map controller to fit the map to the trace it shows.
 */
package com.dradatro.android.tablet.fragments;

import android.view.View;

class FitToTraceClickListener
implements View.OnClickListener {
    final SessionPreviewFragment fragment;

    FitToTraceClickListener(SessionPreviewFragment sessionPreviewFragment) {
        this.fragment = sessionPreviewFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.mapController.fitToTrace();
    }
}
