/*
 * Runnable that sets the preview map's visibility to the value fixed at construction and always
 * hides the bolt map, whatever that value is.
 */
package com.dradatro.android.fragments;

class PreviewMapVisibilityRunnable
        implements Runnable {
    final SessionPreviewFragment fragment;
    final boolean visible;

    PreviewMapVisibilityRunnable(SessionPreviewFragment fragment, boolean visible) {
        this.fragment = fragment;
        this.visible = visible;
    }

    @Override
    public void run() {
        this.fragment.previewMapFragment.setMapVisible(this.visible);
        this.fragment.boltMapFragment.setMapVisible(false);
    }
}
