/*
 * Sets the preview map's bottom padding to the colour legend's height when the legend is shown,
 * else to 0, so map content is not covered.
 */
package com.dradatro.android.fragments;

class ColorLegendPaddingRunnable
        implements Runnable {
    final SessionPreviewFragment fragment;
    final boolean legendVisible;

    ColorLegendPaddingRunnable(SessionPreviewFragment fragment, boolean legendVisible) {
        this.fragment = fragment;
        this.legendVisible = legendVisible;
    }

    @Override
    public void run() {
        // Does nothing if either view is gone by the time this runs.
        if ((this.fragment.previewMapFragment == null) || (this.fragment.colorLegend == null)) {
            return;
        }
        this.fragment.previewMapFragment.setMapPadding(0, 0, 0, this.legendVisible ? this.fragment.colorLegend.getHeight() : 0);
    }
}
