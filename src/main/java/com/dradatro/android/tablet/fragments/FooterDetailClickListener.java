/*
 * Opens the session detail from the preview's footer when the footer is clicked.
 */
package com.dradatro.android.tablet.fragments;

import android.view.View;

class FooterDetailClickListener
implements View.OnClickListener {
    final SessionPreviewFragment fragment;

    FooterDetailClickListener(SessionPreviewFragment sessionPreviewFragment) {
        this.fragment = sessionPreviewFragment;
    }

    @Override
    public void onClick(View view) {
        // The click does nothing while no action handler is attached or selectedSessionId still
        // holds -1.
        if (this.fragment.actionHandler != null && this.fragment.selectedSessionId != -1) {
            this.fragment.actionHandler.openSessionDetail();
        }
    }
}
