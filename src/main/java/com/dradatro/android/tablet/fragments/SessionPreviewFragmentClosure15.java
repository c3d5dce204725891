package com.dradatro.android.tablet.fragments;

import android.view.View;

/**
 * Closes the preview. This assumes actionHandler is set.
 */
class SessionPreviewFragmentClosure15
implements View.OnClickListener {
    final SessionPreviewFragment fragment;

    SessionPreviewFragmentClosure15(SessionPreviewFragment sessionPreviewFragment) {
        this.fragment = sessionPreviewFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.actionHandler.closePreview();
    }
}
