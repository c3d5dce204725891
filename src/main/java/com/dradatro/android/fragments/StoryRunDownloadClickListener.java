/*
 * Click listener that only forwards the click to the fragment's startDownload, which holds all of
 * the download logic.
 */
package com.dradatro.android.fragments;

import android.view.View;

class StoryRunDownloadClickListener implements View.OnClickListener {
    final StoryRunningDetailsFragment fragment;

    StoryRunDownloadClickListener(StoryRunningDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.startDownload();
    }
}
