/*
 * Toggles the description between a four-line preview and its full length, swapping the arrow icon
 * to match.
 */
package com.dradatro.android.fragments;

import android.view.View;

import com.dradatro.android.mountainbike.pro.R;

class StoryRunDescriptionToggleListener implements View.OnClickListener {
    final StoryRunningDetailsFragment fragment;

    StoryRunDescriptionToggleListener(StoryRunningDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The flag is flipped first, so the branches test the new state. Collapsing sets 4 lines
        // and a down arrow; expanding sets descriptionLineCount lines and an up arrow, so that
        // count must hold the full number of lines before the first expand.
        this.fragment.descriptionExpanded = !this.fragment.descriptionExpanded;
        if (!this.fragment.descriptionExpanded) {
            this.fragment.description.setMaxLines(4);
            this.fragment.expandArrow.setImageResource(R.drawable.ic_more_arrow_down);
            return;
        }
        this.fragment.description.setMaxLines(this.fragment.descriptionLineCount);
        this.fragment.expandArrow.setImageResource(R.drawable.ic_more_arrow_up);
    }
}
