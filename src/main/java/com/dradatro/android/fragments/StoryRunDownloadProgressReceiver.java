/*
 * Broadcast receiver that routes download progress to the fragment. Each intent carries a
 * DownloadFile under the "downloadFile" extra. Its file name is compared with the selected item's
 * preview file name and full file name, and the intent's action and progress go to
 * handlePreviewDownloadEvent or handleDownloadEvent.
 */
package com.dradatro.android.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradatro.android.amazon.files.DownloadFile;

class StoryRunDownloadProgressReceiver extends BroadcastReceiver {
    final StoryRunningDetailsFragment fragment;

    StoryRunDownloadProgressReceiver(StoryRunningDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        Activity parent = this.fragment.getActivity();
        // Events are dropped while the fragment is detached, its activity is finishing, or
        // dataLoaded is false, because selectedItem is read below.
        if (parent != null && !parent.isFinishing() && this.fragment.currentItem != null) {
            String action = intent.getAction();
            DownloadFile downloadFile = (DownloadFile) intent.getParcelableExtra("downloadFile");
            if (downloadFile != null) {
                if (downloadFile.getName().equals(this.fragment.currentItem.previewFileName)) {
                    this.fragment.handlePreviewDownloadEvent(action, downloadFile.getDownloadProgress());
                }
                // This is not an else branch: a file whose name matches both fields is passed to
                // both handlers.
                if (downloadFile.getName().equals(this.fragment.currentItem.fileName)) {
                    this.fragment.handleDownloadEvent(action, downloadFile.getDownloadProgress());
                }
            }
        }
    }
}
