/*
 * Click handler that tells the preview fragment's listener the preview was clicked; it does
 * nothing when no listener is set or selectedSessionId is -1.
 */
package com.dradatro.android.fragments;

import android.view.View;

class SnapshotPreviewClickListener
        implements View.OnClickListener {
    final SessionPreviewFragment fragment;

    SnapshotPreviewClickListener(SessionPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if ((this.fragment.listener == null) || (this.fragment.selectedSessionId == -1)) {
            return;
        }
        this.fragment.listener.onSessionPreviewClicked();
    }
}
