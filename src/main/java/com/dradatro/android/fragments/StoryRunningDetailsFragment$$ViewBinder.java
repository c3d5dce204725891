/*
 * Looks up each view of the story-run details screen by resource id inside the given source and
 * stores it in the matching field of the fragment, and unbind later sets those same fields back to
 * null. bind needs the fragment's layout to exist already, because every lookup here is required
 * and fails when its id is missing. unbind drops the view references so the fragment holds none
 * once its view is gone.
 */
package com.dradatro.android.fragments;

import com.dradatro.android.mountainbike.pro.R;

/**
 * The type bound T lets this class write the fragment's fields directly, so those fields must stay
 * non-private and in this package's reach.
 */
public class StoryRunningDetailsFragment$$ViewBinder<T extends com.dradatro.android.fragments.StoryRunningDetailsFragment> implements butterknife.ButterKnife.ViewBinder<T> {

  @Override 
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {

    // findRequiredView throws when the id is absent from the layout, and castView throws when the
    // found view is not of the field's declared type.
    target.title = finder.castView((android.view.View) finder.findRequiredView(source, R.id.fragment_story_running_details_title, "field 'title'"), R.id.fragment_story_running_details_title, "field 'title'");

    target.subTitle = finder.castView((android.view.View) finder.findRequiredView(source, R.id.fragment_story_running_details_sub_title, "field 'subTitle'"), R.id.fragment_story_running_details_sub_title, "field 'subTitle'");

    target.duration = finder.castView((android.view.View) finder.findRequiredView(source, R.id.fragment_story_running_details_duration, "field 'duration'"), R.id.fragment_story_running_details_duration, "field 'duration'");

    target.genre = finder.castView((android.view.View) finder.findRequiredView(source, R.id.fragment_story_running_details_genre, "field 'genre'"), R.id.fragment_story_running_details_genre, "field 'genre'");

    target.lengthTextView = finder.castView((android.view.View) finder.findRequiredView(source, R.id.fragment_story_running_details_length_textview, "field 'lengthTextView'"), R.id.fragment_story_running_details_length_textview, "field 'lengthTextView'");

    target.languageTextView = finder.castView((android.view.View) finder.findRequiredView(source, R.id.fragment_story_running_details_set_language_textview, "field 'languageTextView'"), R.id.fragment_story_running_details_set_language_textview, "field 'languageTextView'");

    target.genreTextView = finder.castView((android.view.View) finder.findRequiredView(source, R.id.fragment_story_running_details_genre_textview, "field 'genreTextView'"), R.id.fragment_story_running_details_genre_textview, "field 'genreTextView'");

    target.description = finder.castView((android.view.View) finder.findRequiredView(source, R.id.fragment_story_running_details_description, "field 'description'"), R.id.fragment_story_running_details_description, "field 'description'");

    target.actionButton = finder.castView((android.view.View) finder.findRequiredView(source, R.id.fragment_story_running_details_action, "field 'actionButton'"), R.id.fragment_story_running_details_action, "field 'actionButton'");

    target.audioTrailerButton = finder.castView((android.view.View) finder.findRequiredView(source, R.id.fragment_story_running_details_audio_trailer, "field 'audioTrailerButton'"), R.id.fragment_story_running_details_audio_trailer, "field 'audioTrailerButton'");

    target.audioTrailerIcon = finder.castView((android.view.View) finder.findRequiredView(source, R.id.fragment_story_running_details_audio_trailer_icon, "field 'audioTrailerIcon'"), R.id.fragment_story_running_details_audio_trailer_icon, "field 'audioTrailerIcon'");

    target.audioTrailerDownloadProgressBar = finder.castView((android.view.View) finder.findRequiredView(source, R.id.fragment_story_running_details_audio_trailer_progress, "field 'audioTrailerDownloadProgressBar'"), R.id.fragment_story_running_details_audio_trailer_progress, "field 'audioTrailerDownloadProgressBar'");

    // downloadContainer is declared as a plain View, so it skips the castView type check;
    // cancelDownload below is handled the same way.
    target.downloadContainer = (android.view.View) finder.findRequiredView(source, R.id.fragment_story_running_details_download_container, "field 'downloadContainer'");

    target.downloadProgress = finder.castView((android.view.View) finder.findRequiredView(source, R.id.fragment_story_running_details_download_progress, "field 'downloadProgress'"), R.id.fragment_story_running_details_download_progress, "field 'downloadProgress'");

    target.cancelDownload = (android.view.View) finder.findRequiredView(source, R.id.fragment_story_running_details_download_cancel, "field 'cancelDownload'");

    // This field uses the bare details_progress id, which is separate from the download and
    // audio-trailer progress ids above.
    target.verifyingProgress = finder.castView((android.view.View) finder.findRequiredView(source, R.id.fragment_story_running_details_progress, "field 'verifyingProgress'"), R.id.fragment_story_running_details_progress, "field 'verifyingProgress'");

    target.buttonContainer = finder.castView((android.view.View) finder.findRequiredView(source, R.id.fragment_story_running_details_button_container, "field 'buttonContainer'"), R.id.fragment_story_running_details_button_container, "field 'buttonContainer'");

    target.languageSpinner = finder.castView((android.view.View) finder.findRequiredView(source, R.id.fragment_story_running_details_language_spinner, "field 'languageSpinner'"), R.id.fragment_story_running_details_language_spinner, "field 'languageSpinner'");

  }

  @Override 
  public void unbind(T target) {

    target.title = null;

    target.subTitle = null;

    target.duration = null;

    target.genre = null;

    target.lengthTextView = null;

    target.languageTextView = null;

    target.genreTextView = null;

    target.description = null;

    target.actionButton = null;

    target.audioTrailerButton = null;

    target.audioTrailerIcon = null;

    target.audioTrailerDownloadProgressBar = null;

    target.downloadContainer = null;

    target.downloadProgress = null;

    target.cancelDownload = null;

    target.verifyingProgress = null;

    target.buttonContainer = null;

    target.languageSpinner = null;

  }

}
