/*
 * Opens the session detail when the preview's snapshot is clicked, through the fragment's action
 * handler.
 */
package com.dradatro.android.tablet.fragments;

import android.view.View;

class SnapshotDetailClickListener
implements View.OnClickListener {
    final SessionPreviewFragment fragment;

    SnapshotDetailClickListener(SessionPreviewFragment sessionPreviewFragment) {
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
