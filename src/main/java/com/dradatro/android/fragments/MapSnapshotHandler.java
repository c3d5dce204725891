/*
 * Any message starts a snapshot of the bolt map. When the bitmap is ready, it goes into the
 * snapshot view, the preview map is hidden and the fragment's listener, if set, hears
 * onSnapshotTaken. No message content is read, and without a bolt map the message is dropped.
 */
package com.dradatro.android.fragments;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.maps.GoogleMap;

class MapSnapshotHandler
        extends Handler {
    final SessionPreviewFragment fragment;

    MapSnapshotHandler(SessionPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (this.fragment.boltMapFragment == null) {
            return;
        }
        this.fragment.boltMapFragment.takeSnapshot(new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                // The snapshot arrives later, so the bitmap is discarded if the activity is gone
                // or finishing or the fragment is no longer resumed.
                if ((fragment.getActivity() == null) || (fragment.getActivity().isFinishing()) || (!fragment.resumed)) {
                    return;
                }
                fragment.snapshotView.setImageBitmap(bitmap);
                fragment.hidePreviewMap();
                if (fragment.listener != null) {
                    fragment.listener.onSnapshotTaken();
                }
            }
        });
    }
}
