/*
 * Runnable that asks the preview map to fit the track with animation, passing 350, and then hides
 * the fragment's legend panel.
 */
package com.dradatro.android.fragments;

class ZoomToTraceRunnable
        implements Runnable {
    final SessionPreviewFragment fragment;

    ZoomToTraceRunnable(SessionPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.previewMapFragment.fitTrackAnimated(350);
        this.fragment.hideLegendPanel();
    }
}
