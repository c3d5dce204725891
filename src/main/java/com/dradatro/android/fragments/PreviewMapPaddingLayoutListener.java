/*
 * One-shot layout listener. On the first global layout it unregisters itself, then pads the
 * preview map by the measured heights of the top and bottom panels and shows the legend panel.
 */
package com.dradatro.android.fragments;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.view.View;

class PreviewMapPaddingLayoutListener
        implements ViewTreeObserver.OnGlobalLayoutListener {
    final SessionPreviewFragment fragment;

    PreviewMapPaddingLayoutListener(SessionPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first stops this from running on every later layout pass; below Jelly
        // Bean only the older method name exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.fragment.topPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            this.fragment.topPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        int topHeight = this.fragment.topPanel.getHeight();
        int bottomHeight = this.fragment.bottomPanel.getHeight();
        // Panel heights are only real after layout, which is why this waits for onGlobalLayout;
        // for example, a 120 px top and a 200 px bottom give padding (0, 120, 0, 200).
        this.fragment.previewMapFragment.setMapPaddingAnimated(0, topHeight, 0, bottomHeight, true);
        // The legend panel is made visible and then shifted up by its own
        // height, placing it just above its laid-out position.
        this.fragment.colorLegendPanel.setVisibility(View.VISIBLE);
        this.fragment.colorLegendPanel.setTranslationY(-this.fragment.colorLegendPanel.getHeight());
    }
}
