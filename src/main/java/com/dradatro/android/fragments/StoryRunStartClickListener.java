/*
 * Click listener that starts the selected story run through StoryRunHelper.showResumeDialog. It
 * passes the fragment's story-run id, duration and title, plus the selected item's last progress,
 * language, local file name and key. selectedItem must be set before any click, and the hosting
 * activity must be a DradatroBaseFragmentActivity, or the cast fails.
 */
package com.dradatro.android.fragments;

import android.view.View;

import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.util.StoryRunHelper;

class StoryRunStartClickListener implements View.OnClickListener {
    final StoryRunningDetailsFragment fragment;

    StoryRunStartClickListener(StoryRunningDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        StoryRunHelper.showResumeDialog((DradatroBaseFragmentActivity) this.fragment.getActivity(), this.fragment.storyRunId, this.fragment.durationMillis, this.fragment.titleText, this.fragment.getFragmentManager(), this.fragment.currentItem.lastProgress, this.fragment.currentItem.language, this.fragment.currentItem.localFileName, this.fragment.currentItem.storyRunKey);
    }
}
