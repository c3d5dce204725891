/*
 * Click listener for the audio-trailer button that toggles preview playback. It first logs a
 * "prelisten" event with the story-run key. If the music player is playing, it stops it; if the
 * selected item's preview is already downloaded, it plays the local file; otherwise it starts a
 * preview download through the hosting activity's AmazonDownload. Broadcasts for that download
 * return through the fragment's receiver, which matches them by the preview file name.
 */
package com.dradatro.android.fragments;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.dradatro.android.activities.StoryRunningDetailsActivity;
import com.dradatro.android.amazon.download.AmazonDownload;
import com.dradatro.android.amazon.files.DownloadFile;
import com.dradatro.android.data.StoryRunItem;
import com.dradatro.android.music.DradatroMusicPlayer;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;

class StoryRunTrailerClickListener implements View.OnClickListener {
    final StoryRunningDetailsFragment fragment;

    StoryRunTrailerClickListener(StoryRunningDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DradatroTrackingHelper.getInstance().trackEvent((Context) this.fragment.getActivity(), "prelisten", this.fragment.storyRunKey, (Long) null);
        StoryRunItem selectedStoryRunItem = this.fragment.currentItem;
        // Any playback counts, not only this preview, so a click during playback always stops it
        // and never restarts it.
        if (DradatroMusicPlayer.getInstance(this.fragment.getActivity()).isPlaying()) {
            this.fragment.stopTrailerPlayback();
        } else if (selectedStoryRunItem.isAudioTrailerDownloaded(this.fragment.getActivity())) {
            this.fragment.playTrailer(selectedStoryRunItem.previewLocalFileName);
        } else {
            // The remote and local names are both parsed as URIs, while previewFileName becomes
            // the DownloadFile name that later broadcasts are compared against.
            Uri remoteUri = Uri.parse(this.fragment.currentItem.previewRemoteFileName);
            Uri localUri = Uri.parse(this.fragment.currentItem.previewLocalFileName);
            DownloadFile preview = new DownloadFile(remoteUri, localUri, this.fragment.currentItem.previewFileName);
            AmazonDownload download = ((StoryRunningDetailsActivity) this.fragment.getActivity()).amazonDownload;
            // With no download object the click changes nothing. Otherwise the trailer button goes
            // INVISIBLE, keeping its space, and an indeterminate spinner is shown before the
            // download starts.
            if (download != null) {
                this.fragment.audioTrailerButton.setVisibility(View.INVISIBLE);
                this.fragment.audioTrailerDownloadProgressBar.setIndeterminate(true);
                this.fragment.audioTrailerDownloadProgressBar.setVisibility(View.VISIBLE);
                ((StoryRunningDetailsActivity) this.fragment.getActivity()).startDownloadService(preview);
            }
        }
    }
}
