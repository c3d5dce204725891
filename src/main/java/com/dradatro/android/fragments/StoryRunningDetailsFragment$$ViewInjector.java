/*
 * Binds fourteen views of the story-running details layout to fields of
 * StoryRunningDetailsFragment, and later clears them, using ButterKnife's Views.Finder to look up
 * each id in the given source. inject must run after the layout exists in source and before any
 * fragment code reads those fields. reset drops every reference that inject set, so the fragment
 * stops holding the views once the layout is discarded. Every lookup is required: the first
 * missing id stops inject with an IllegalStateException. The fields bound before that point stay
 * assigned and the later ones keep their old values.
 */
package com.dradatro.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Views;

import com.dradatro.android.mountainbike.pro.R;

/**
 * Has only static methods; it writes the fragment's fields directly, so those fields cannot be
 * private.
 */
public class StoryRunningDetailsFragment$$ViewInjector {
    /**
     * Looks up the views in a fixed order and casts each one to its field's type. A view of the
     * wrong class fails with a ClassCastException at its cast, not with the IllegalStateException
     * used for a missing view. source is passed unchanged to finder.findById for every lookup.
     */
    public static void inject(Views.Finder finder, StoryRunningDetailsFragment target, Object source) {
        View view = finder.findById(source, R.id.fragment_story_running_details_title);
        if (view == null) {
            // The names quoted in these messages are binding names and can differ from the Java
            // field assigned. For example, 'title' fills titleView, 'audioTrailerButton' fills
            // previewButton and 'cancelDownload' fills trailerView, so trace a failure by its R.id
            // constant.
            throw new IllegalStateException("Required view with id '2131362272' for field 'title' was not found. If this field binding is optional add '@Optional'.");
        }
        target.title = (TextView) view;
        View view2 = finder.findById(source, R.id.fragment_story_running_details_sub_title);
        if (view2 == null) {
            throw new IllegalStateException("Required view with id '2131362273' for field 'subTitle' was not found. If this field binding is optional add '@Optional'.");
        }
        target.subTitle = (TextView) view2;
        View view3 = finder.findById(source, R.id.fragment_story_running_details_duration);
        if (view3 == null) {
            throw new IllegalStateException("Required view with id '2131362282' for field 'duration' was not found. If this field binding is optional add '@Optional'.");
        }
        target.duration = (TextView) view3;
        View view4 = finder.findById(source, R.id.fragment_story_running_details_genre);
        if (view4 == null) {
            throw new IllegalStateException("Required view with id '2131362281' for field 'genre' was not found. If this field binding is optional add '@Optional'.");
        }
        target.genre = (TextView) view4;
        View view5 = finder.findById(source, R.id.fragment_story_running_details_description);
        if (view5 == null) {
            throw new IllegalStateException("Required view with id '2131362284' for field 'description' was not found. If this field binding is optional add '@Optional'.");
        }
        target.description = (TextView) view5;
        View view6 = finder.findById(source, R.id.fragment_story_running_description_handle);
        if (view6 == null) {
            throw new IllegalStateException("Required view with id '2131362285' for field 'descriptionHandle' was not found. If this field binding is optional add '@Optional'.");
        }
        target.expandArrow = (ImageView) view6;
        View view7 = finder.findById(source, R.id.fragment_story_running_details_action);
        if (view7 == null) {
            throw new IllegalStateException("Required view with id '2131362274' for field 'actionButton' was not found. If this field binding is optional add '@Optional'.");
        }
        target.actionButton = (TextView) view7;
        View view8 = finder.findById(source, R.id.fragment_story_running_details_audio_trailer);
        if (view8 == null) {
            throw new IllegalStateException("Required view with id '2131362279' for field 'audioTrailerButton' was not found. If this field binding is optional add '@Optional'.");
        }
        target.audioTrailerButton = (TextView) view8;
        View view9 = finder.findById(source, R.id.fragment_story_running_details_audio_trailer_progress);
        if (view9 == null) {
            throw new IllegalStateException("Required view with id '2131362280' for field 'audioTrailerDownloadProgressBar' was not found. If this field binding is optional add '@Optional'.");
        }
        target.audioTrailerDownloadProgressBar = (ProgressBar) view9;
        View view10 = finder.findById(source, R.id.fragment_story_running_details_language_container);
        if (view10 == null) {
            throw new IllegalStateException("Required view with id '2131362283' for field 'languageContainer' was not found. If this field binding is optional add '@Optional'.");
        }
        target.flagContainer = (LinearLayout) view10;
        View view11 = finder.findById(source, R.id.fragment_story_running_details_download_container);
        if (view11 == null) {
            throw new IllegalStateException("Required view with id '2131362276' for field 'downloadContainer' was not found. If this field binding is optional add '@Optional'.");
        }
        // downloadContainer is kept as a plain View, so no cast is made and a view of any type
        // with this id is accepted.
        target.downloadContainer = view11;
        View view12 = finder.findById(source, R.id.fragment_story_running_details_download_progress);
        if (view12 == null) {
            throw new IllegalStateException("Required view with id '2131362277' for field 'downloadProgress' was not found. If this field binding is optional add '@Optional'.");
        }
        target.downloadProgress = (ProgressBar) view12;
        View view13 = finder.findById(source, R.id.fragment_story_running_details_download_cancel);
        if (view13 == null) {
            throw new IllegalStateException("Required view with id '2131362278' for field 'cancelDownload' was not found. If this field binding is optional add '@Optional'.");
        }
        // The cancel-download view is stored in trailerView, also without a cast.
        target.cancelDownload = view13;
        View view14 = finder.findById(source, R.id.fragment_story_running_details_progress);
        if (view14 == null) {
            throw new IllegalStateException("Required view with id '2131362275' for field 'verifyingProgress' was not found. If this field binding is optional add '@Optional'.");
        }
        target.verifyingProgress = (ProgressBar) view14;
    }

    /**
     * Nulls exactly the fourteen fields that inject assigns. A field added to inject needs a
     * matching line here, or the fragment keeps a reference to that view after reset.
     */
    public static void reset(StoryRunningDetailsFragment target) {
        target.title = null;
        target.subTitle = null;
        target.duration = null;
        target.genre = null;
        target.description = null;
        target.expandArrow = null;
        target.actionButton = null;
        target.audioTrailerButton = null;
        target.audioTrailerDownloadProgressBar = null;
        target.flagContainer = null;
        target.downloadContainer = null;
        target.downloadProgress = null;
        target.cancelDownload = null;
        target.verifyingProgress = null;
    }
}
