/*
 * Click listener on the language flags that switches the selected story run to another language.
 * The clicked view's tag holds the language key. The switch happens only for a different language
 * that has an entry in itemsByLanguage, and only while the current item's file is not being
 * downloaded. It then saves the choice for this story run through StoryRunHelper and refreshes
 * the language views.
 */
package com.dradatro.android.fragments;

import android.view.View;

import com.dradatro.android.activities.StoryRunningDetailsActivity;
import com.dradatro.android.amazon.download.AmazonDownload;
import com.dradatro.android.util.StoryRunHelper;

class StoryRunLanguageClickListener implements View.OnClickListener {
    final StoryRunningDetailsFragment fragment;

    StoryRunLanguageClickListener(StoryRunningDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String language = (String) view.getTag();
        // A missing tag, the language already selected, or a language with no item leaves all
        // state unchanged.
        if (language != null && !this.fragment.currentItem.language.equals(language) && this.fragment.storyRunItems.containsKey(language)) {
            // Playback stops even when the download check below then blocks the switch.
            this.fragment.stopTrailerPlayback();
            AmazonDownload currentDownload = ((StoryRunningDetailsActivity) this.fragment.getActivity()).amazonDownload;
            // the language may only be switched while its story run is not being downloaded
            if (currentDownload == null || !currentDownload.isPending(this.fragment.currentItem.fileName)) {
                // selectedItem is replaced before the language is saved and the views refresh, so
                // the saved value and every listener that reads selectedItem see the new item.
                this.fragment.currentItem = this.fragment.storyRunItems.get(language);
                this.fragment.selectedLanguage = language;
                StoryRunHelper.setSelectedLanguage(this.fragment.getActivity(), this.fragment.storyRunId, this.fragment.currentItem.language);
                this.fragment.updateActionButton();
            }
        }
    }
}
