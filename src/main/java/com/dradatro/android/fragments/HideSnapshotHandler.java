/*
 * Lets the preview fragment hide its snapshot by sending this Handler a message, run on the
 * Handler's looper; what the message holds is not read.
 */
package com.dradatro.android.fragments;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * On any message, hides the snapshot image.
 */
class HideSnapshotHandler
        extends Handler {
    final SessionPreviewFragment fragment;

    HideSnapshotHandler(SessionPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        // The view may be gone by the time the message arrives; then nothing happens.
        if (this.fragment.snapshotView == null) {
            return;
        }
        this.fragment.snapshotView.setVisibility(View.GONE);
    }
}
