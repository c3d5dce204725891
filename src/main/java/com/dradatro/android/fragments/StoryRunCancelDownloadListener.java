/*
 * Cancel-download listener that restores the idle download controls and then cancels the hosting
 * activity's download.
 */
package com.dradatro.android.fragments;

import android.view.View;

import com.dradatro.android.activities.StoryRunningDetailsActivity;
import com.dradatro.android.mountainbike.pro.R;

class StoryRunCancelDownloadListener implements View.OnClickListener {
    final StoryRunningDetailsFragment fragment;

    StoryRunCancelDownloadListener(StoryRunningDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The container is set to GONE and the action button becomes a visible Download button
        // wired to downloadListener before the cancel. getDownload() is dereferenced without a
        // check, so a download object must exist whenever this view can be clicked.
        this.fragment.downloadContainer.setVisibility(View.GONE);
        this.fragment.actionButton.setVisibility(View.VISIBLE);
        this.fragment.actionButton.setText(R.string.download);
        this.fragment.actionButton.setOnClickListener(this.fragment.startDownloadListener);
        StoryRunningDetailsActivity parent = (StoryRunningDetailsActivity) this.fragment.getActivity();
        parent.cancelDownload();
    }
}
