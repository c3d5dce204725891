package com.dradatro.android.tablet.fragments;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.view.View;

/**
 * Runs once, after the first layout, when the header, footer and action heights are known.
 */
class PreviewHeightsLayoutListener
implements ViewTreeObserver.OnGlobalLayoutListener {
    final SessionPreviewFragment fragment;

    PreviewHeightsLayoutListener(SessionPreviewFragment sessionPreviewFragment) {
        this.fragment = sessionPreviewFragment;
    }

    @Override
    public void onGlobalLayout() {
        // removeOnGlobalLayoutListener exists only from API 16. Older versions need the deprecated
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.fragment.headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            this.fragment.headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        // keep the map content clear of the header and footer overlays
        this.fragment.mapController.setMapPadding(0, this.fragment.headerView.getHeight(), 0, this.fragment.footerView.getHeight(), true);
        // The actions are made visible and then moved up by their own height so they start
        // hidden above their position.
        this.fragment.actions.setVisibility(View.VISIBLE);
        this.fragment.actions.setTranslationY(- this.fragment.actions.getHeight());
    }
}
