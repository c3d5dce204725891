/*
 * Binds seven views of the story-run share layout into the matching package-private fields of
 * StoryRunningShareFragment, and clears them again. inject looks up each id through the finder,
 * throws IllegalStateException naming the field if the lookup returns null, and otherwise casts
 * the view and assigns it. reset sets the same seven fields to null. The fragment's rootView is
 * neither bound nor cleared here.
 */
package com.dradatro.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Views;

import com.dradatro.android.mountainbike.pro.R;

public class StoryRunningShareFragment$$ViewInjector {
  /**
   * Lookups run in a fixed order, and the first missing id stops the method. Fields assigned
   * before that point keep their views, and later fields are left untouched. Each cast throws
   * ClassCastException if the view with that id has a different type.
   */
  public static void inject(Views.Finder finder, final com.dradatro.android.fragments.StoryRunningShareFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.fragment_story_running_share_congratulation_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131296827" + "' for field 'congratulationText' was not found. If this field binding is optional add '@Optional'.");
    }
    // The field is typed TextView, so the view found under this id must be a TextView or one of
    // its subclasses.
    target.congratulationText = (TextView) view;

    view = finder.findById(source, R.id.fragment_story_running_share_done_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131296845" + "' for field 'doneButton' was not found. If this field binding is optional add '@Optional'.");
    }
    target.doneButton = (TextView) view;

    view = finder.findById(source, R.id.fragment_story_running_share_share_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131296841" + "' for field 'shareContainer' was not found. If this field binding is optional add '@Optional'.");
    }
    // The four containers share one RelativeLayout cast, so changing any of their layout types
    // means changing both the field and this cast.
    target.shareContainer = (RelativeLayout) view;

    view = finder.findById(source, R.id.fragment_story_running_share_facebook_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131296833" + "' for field 'facebookContainer' was not found. If this field binding is optional add '@Optional'.");
    }
    target.facebookContainer = (RelativeLayout) view;

    view = finder.findById(source, R.id.fragment_story_running_share_gplus_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131296829" + "' for field 'gplusContainer' was not found. If this field binding is optional add '@Optional'.");
    }
    target.gplusContainer = (RelativeLayout) view;

    view = finder.findById(source, R.id.fragment_story_running_share_twitter_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131296837" + "' for field 'twitterContainer' was not found. If this field binding is optional add '@Optional'.");
    }
    target.twitterContainer = (RelativeLayout) view;

    view = finder.findById(source, R.id.fragment_story_running_share_header_image);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131296825" + "' for field 'headerImage' was not found. If this field binding is optional add '@Optional'.");
    }
    target.headerImage = (ImageView) view;
  }

  /**
   * Clears only the fields that inject sets, dropping the fragment's references to the bound
   * views. Calling it before inject simply leaves them null.
   */
  public static void reset(com.dradatro.android.fragments.StoryRunningShareFragment target) {
    target.congratulationText = null;
    target.doneButton = null;
    target.shareContainer = null;
    target.facebookContainer = null;
    target.gplusContainer = null;
    target.twitterContainer = null;
    target.headerImage = null;
  }
}
