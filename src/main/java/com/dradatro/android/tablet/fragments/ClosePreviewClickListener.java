/*
 * Closes the session preview when its view is clicked, by passing the click to the preview
 * fragment's action handler.
 */
package com.dradatro.android.tablet.fragments;

import android.view.View;

class ClosePreviewClickListener
implements View.OnClickListener {
    final SessionPreviewFragment fragment;

    ClosePreviewClickListener(SessionPreviewFragment sessionPreviewFragment) {
        this.fragment = sessionPreviewFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.actionHandler.closePreview();
    }
}
