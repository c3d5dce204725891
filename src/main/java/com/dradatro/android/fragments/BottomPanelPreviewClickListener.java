/*
 * Opens the selected session from the preview's bottom panel by calling the fragment's listener.
 */
package com.dradatro.android.fragments;

import android.view.View;

class BottomPanelPreviewClickListener
        implements View.OnClickListener {
    final SessionPreviewFragment fragment;

    BottomPanelPreviewClickListener(SessionPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A selectedSessionId of -1 means no session is chosen; the click is then dropped, as it
        // is with no listener.
        if ((this.fragment.listener == null) || (this.fragment.selectedSessionId == -1)) {
            return;
        }
        this.fragment.listener.onSessionPreviewClicked();
    }
}
