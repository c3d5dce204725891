/*
 * Click handler that only shows the preview fragment's map-type popup; it keeps no state of its
 * own.
 */
package com.dradatro.android.fragments;

import android.view.View;

class MapTypePopupClickListener
        implements View.OnClickListener {
    final SessionPreviewFragment fragment;

    MapTypePopupClickListener(SessionPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.mapTypePopup.show();
    }
}
